/*
 * Opens the date picker with type 3, seeded from orderList.cashTo; confirming passes the chosen
 * day to setCashTo, and a null field opens on today.
 */
package com.fennoto.csc.trade;

import android.view.View;

class OrderListHistoryEndDateClickListener implements View.OnClickListener{

	final OrderList orderList;
	
	OrderListHistoryEndDateClickListener(OrderList orderList){
		this.orderList = orderList;
	}
	
	@Override
	public void onClick(View v) {
		TradeDatePickerDialog dialog = new TradeDatePickerDialog(orderList, 3, orderList.cashTo);
		dialog.show();
	}

}
