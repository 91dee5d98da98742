/*
 * Calls initTopBar on the order list when its update view is clicked.
 */
package com.fennoto.csc.trade;

import android.view.View;

class OrderListUpdateClickListener implements View.OnClickListener{

	final OrderList orderList;
	
	OrderListUpdateClickListener(OrderList orderList){
		this.orderList = orderList;
	}
	
	@Override
	public void onClick(View v) {
		orderList.initTopBar();
	}

}
