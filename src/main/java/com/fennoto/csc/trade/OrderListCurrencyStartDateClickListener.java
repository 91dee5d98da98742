/*
 * Opens the date picker with type 6, seeded from orderList.orderFrom; confirming calls
 * setOrderFrom, and a null field opens one week back.
 */
package com.fennoto.csc.trade;

import android.view.View;

class OrderListCurrencyStartDateClickListener implements View.OnClickListener{

	final OrderList orderList;
	
	OrderListCurrencyStartDateClickListener(OrderList orderList){
		this.orderList = orderList;
	}
	
	@Override
	public void onClick(View v) {
		TradeDatePickerDialog dialog = new TradeDatePickerDialog(orderList, 6, orderList.orderFrom);
		dialog.show();
	}

}
