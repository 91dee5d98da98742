/*
 * Maps the today-orders filter tabs to listType 1 (all), 2 (finished) or 3 (unfinished), then
 * calls initTopBar.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;

class OrderListStatusFilterListener implements ToolBarMember.OnTabClickListener{

	final OrderList orderList;
	
	OrderListStatusFilterListener(OrderList orderList){
		this.orderList = orderList;
	}
	
	@Override
	public void onTabClick(int itemId) {
		// An id that matches none of the three keeps the previous listType. Unlike the history
		// type listener, this one does not clear the table first.
		if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_all_orders", "string")){
			orderList.listType = 1;
		}else if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_finished_orders", "string")){
			orderList.listType = 2;
		}else if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_unfinished_orders", "string")){
			orderList.listType = 3;
		}
		orderList.initTopBar();
	}

}
