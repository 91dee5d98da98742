package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import android.view.View;

import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;

class OrderListTabListener implements ToolBarMember.OnTabClickListener{

	final OrderList orderList;
	
	OrderListTabListener(OrderList orderList){
		this.orderList = orderList;
	}
	
	@Override
	public void onTabClick(int itemId) {
		int lastType = orderList.orderType;
		if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_today_order", "string")){
			if(orderList.historySelector!=null){
				orderList.historySelector.setVisibility(View.GONE);
			}
			if(orderList.todaySelector!=null){
				orderList.todaySelector.setVisibility(View.VISIBLE);
			}
			// today's orders: 1 = all, 2 = finished, 3 = unfinished
			if(lastType!=1 && lastType!=2 && lastType!=3){
				orderList.orderType = 1;
			}
			switch(orderList.orderType){
			case 1:
				orderList.todaySelector.setSelectResourceID(GlobalUtil.getResourcesID(orderList.res, "trade_all_orders", "string"));
				break;
			case 2:
				orderList.todaySelector.setSelectResourceID(GlobalUtil.getResourcesID(orderList.res, "trade_finished_orders", "string"));
				break;
			case 3:
				orderList.todaySelector.setSelectResourceID(GlobalUtil.getResourcesID(orderList.res, "trade_unfinished_orders", "string"));
				break;
			}
			orderList.mainPanel.setVisibility(View.VISIBLE);
			orderList.historyPanel.setVisibility(View.GONE);
		}else if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_today_tradeorder", "string")){
			orderList.orderType = 6;
			orderList.mainPanel.setVisibility(View.GONE);
			orderList.historyPanel.setVisibility(View.GONE);
		}else if(itemId==GlobalUtil.getResourcesID(orderList.res, "csc_trade_history_order_msg", "string")){
			if(orderList.historySelector!=null){
				orderList.historySelector.setVisibility(View.VISIBLE);
			}
			if(orderList.todaySelector!=null){
				orderList.todaySelector.setVisibility(View.GONE);
			}
			// history: 4 = orders, 7 = trades, 8 = currency access
			if(lastType!=4 
					&& lastType!=7 
					&& lastType!=8){
				orderList.orderType = 4;
			}
			switch(orderList.orderType){
			case 4:
				orderList.historySelector.setSelectResourceID(GlobalUtil.getResourcesID(orderList.res, "trade_history_order", "string"));
				orderList.historyOrderView.setVisibility(View.VISIBLE);
				orderList.historyTradeView.setVisibility(View.GONE);
				orderList.historyCurrencyView.setVisibility(View.GONE);
				break;
			case 7:
				orderList.historySelector.setSelectResourceID(GlobalUtil.getResourcesID(orderList.res, "trade_history_tradeorder", "string"));
				orderList.historyTradeView.setVisibility(View.VISIBLE);
				orderList.historyOrderView.setVisibility(View.GONE);
				orderList.historyCurrencyView.setVisibility(View.GONE);
				break;
			case 8:
				orderList.historySelector.setSelectResourceID(GlobalUtil.getResourcesID(orderList.res, "trade_history_currency_access", "string"));
				orderList.historyTradeView.setVisibility(View.GONE);
				orderList.historyOrderView.setVisibility(View.GONE);
				orderList.historyCurrencyView.setVisibility(View.VISIBLE);
				break;
			}
			orderList.mainPanel.setVisibility(View.VISIBLE);
			orderList.historyPanel.setVisibility(View.VISIBLE);
		}else if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_today_currency_access", "string")){
			orderList.orderType = 11;
			orderList.mainPanel.setVisibility(View.GONE);
			orderList.historyPanel.setVisibility(View.GONE);
		}
		orderList.actionButton.setButtonText(orderList.getButtonText());
		orderList.reload();
	}

}
