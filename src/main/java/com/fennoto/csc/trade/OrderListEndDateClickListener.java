/*
 * Opens the date picker with type 1, seeded from orderList.currencyTo; confirming calls
 * setCurrencyTo, and a null field opens on today.
 */
package com.fennoto.csc.trade;

import android.view.View;

class OrderListEndDateClickListener implements View.OnClickListener{

	final OrderList orderList;
	
	OrderListEndDateClickListener(OrderList orderList){
		this.orderList = orderList;
	}
	
	@Override
	public void onClick(View v) {
		TradeDatePickerDialog dialog = new TradeDatePickerDialog(orderList, 1, orderList.currencyTo);
		dialog.show();
	}

}
