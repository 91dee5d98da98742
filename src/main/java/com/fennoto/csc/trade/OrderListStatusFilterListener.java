package com.fennoto.csc.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.feed.MarketConfig;

class OrderListStatusFilterListener implements MenuItemListener{

	final OrderList orderList;
	
	OrderListStatusFilterListener(OrderList orderList){
		this.orderList = orderList;
	}
	
	@Override
	public void onItemSelected(int itemId) {
		if(itemId==MarketConfig.getResourceId(orderList.context, "trade_all_orders", "string")){
			orderList.orderType = 1;
		}else if(itemId==MarketConfig.getResourceId(orderList.context, "trade_finished_orders", "string")){
			orderList.orderType = 2;
		}else if(itemId==MarketConfig.getResourceId(orderList.context, "trade_unfinished_orders", "string")){
			orderList.orderType = 3;
		}
		orderList.reload();
	}

}
