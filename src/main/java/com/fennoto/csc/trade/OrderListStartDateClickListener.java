/*
 * Opens the date picker with type 0, seeded from orderList.currencyFrom; confirming calls
 * setCurrencyFrom, and a null field opens one week back.
 */
package com.fennoto.csc.trade;

import android.view.View;

class OrderListStartDateClickListener implements View.OnClickListener{

	final OrderList orderList;
	
	OrderListStartDateClickListener(OrderList orderList){
		this.orderList = orderList;
	}
	
	@Override
	public void onClick(View v) {
		TradeDatePickerDialog dialog = new TradeDatePickerDialog(orderList, 0, orderList.currencyFrom);
		dialog.show();
	}

}
