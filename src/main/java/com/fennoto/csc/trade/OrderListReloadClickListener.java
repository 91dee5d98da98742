/*
 * Calls initTopBar on the order list when its reload view is clicked.
 */
package com.fennoto.csc.trade;

import android.view.View;

class OrderListReloadClickListener implements View.OnClickListener{

	final OrderList orderList;
	
	OrderListReloadClickListener(OrderList orderList){
		this.orderList = orderList;
	}
	
	@Override
	public void onClick(View v) {
		orderList.initTopBar();
	}

}
