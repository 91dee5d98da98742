package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import android.view.View;

import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;

class OrderListHistoryTypeListener implements ToolBarMember.OnTabClickListener{

	final OrderList orderList;
	
	OrderListHistoryTypeListener(OrderList orderList){
		this.orderList = orderList;
	}
	
	@Override
	public void onTabClick(int itemId) {
		orderList.dataTable.setCellValues(null);
		orderList.dataTable.setInteractive(false);
		if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_history_order", "string")){
			orderList.orderType = 4;
			orderList.historyOrderView.setVisibility(View.VISIBLE);
			orderList.historyTradeView.setVisibility(View.GONE);
			orderList.historyCurrencyView.setVisibility(View.GONE);
		}else if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_history_tradeorder", "string")){
			orderList.orderType = 7;
			orderList.historyTradeView.setVisibility(View.VISIBLE);
			orderList.historyOrderView.setVisibility(View.GONE);
			orderList.historyCurrencyView.setVisibility(View.GONE);
		}else if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_history_currency_access", "string")){
			orderList.orderType = 8;
			orderList.historyTradeView.setVisibility(View.GONE);
			orderList.historyOrderView.setVisibility(View.GONE);
			orderList.historyCurrencyView.setVisibility(View.VISIBLE);
		}
		orderList.reload();
	}

}
