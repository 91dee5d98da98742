/*
 * Opens the date picker with type 7, seeded from orderList.orderTo; confirming passes the chosen
 * day to setOrderTo, and a null field opens on today.
 */
package com.fennoto.csc.trade;

import android.view.View;

class OrderListCurrencyEndDateClickListener implements View.OnClickListener{

	final OrderList orderList;
	
	OrderListCurrencyEndDateClickListener(OrderList orderList){
		this.orderList = orderList;
	}
	
	@Override
	public void onClick(View v) {
		TradeDatePickerDialog dialog = new TradeDatePickerDialog(orderList, 7, orderList.orderTo);
		dialog.show();
	}

}
