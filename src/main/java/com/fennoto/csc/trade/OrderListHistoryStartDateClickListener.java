/*
 * Opens the date picker with type 2, seeded from orderList.cashFrom; confirming passes the chosen
 * day to setCashFrom, and a null field opens one week back.
 */
package com.fennoto.csc.trade;

import android.view.View;

class OrderListHistoryStartDateClickListener implements View.OnClickListener{

	final OrderList orderList;
	
	OrderListHistoryStartDateClickListener(OrderList orderList){
		this.orderList = orderList;
	}
	
	@Override
	public void onClick(View v) {
		TradeDatePickerDialog dialog = new TradeDatePickerDialog(orderList, 2, orderList.cashFrom);
		dialog.show();
	}

}
