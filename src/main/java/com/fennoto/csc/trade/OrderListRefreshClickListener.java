/*
 * Calls initTopBar on the order list when its refresh view is clicked.
 */
package com.fennoto.csc.trade;

import android.view.View;

class OrderListRefreshClickListener implements View.OnClickListener{

	final OrderList orderList;
	
	OrderListRefreshClickListener(OrderList orderList){
		this.orderList = orderList;
	}
	
	@Override
	public void onClick(View v) {
		orderList.initTopBar();
	}

}
