/*
 * Handles the top-level query tabs. It picks the listType for the chosen tab, shows the
 * sub-toolbar, switch menus and date row that go with it, then refreshes the button text and the
 * top bar. Today's orders and history each remember their own sub-filter: the previous listType is
 * kept when it already belongs to that group, and otherwise the group's first filter is chosen.
 */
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
		// Read before any branch changes listType, so the group checks below see the list that was
		// showing when the tab was clicked.
		int lastType = orderList.listType;
		if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_today_order", "string")){
			if(orderList.historyToolBar!=null){
				orderList.historyToolBar.setVisibility(View.GONE);
			}
			if(orderList.allOrdersToolBar!=null){
				orderList.allOrdersToolBar.setVisibility(View.VISIBLE);
			}
			// today's orders: 1 = all, 2 = finished, 3 = unfinished
			if(lastType!=1 && lastType!=2 && lastType!=3){
				orderList.listType = 1;
			}
			// Highlights the sub-tab for the kept or defaulted code. For example, returning from
			// history with listType 7 resets the code to 1 and highlights all orders.
			switch(orderList.listType){
			case 1:
				orderList.allOrdersToolBar.setSelectResourceID(GlobalUtil.getResourcesID(orderList.res, "trade_all_orders", "string"));
				break;
			case 2:
				orderList.allOrdersToolBar.setSelectResourceID(GlobalUtil.getResourcesID(orderList.res, "trade_finished_orders", "string"));
				break;
			case 3:
				orderList.allOrdersToolBar.setSelectResourceID(GlobalUtil.getResourcesID(orderList.res, "trade_unfinished_orders", "string"));
				break;
			}
			// Today's orders show the status switch menu but not the history one.
			orderList.switchMenu2.setVisibility(View.VISIBLE);
			orderList.switchMenu3.setVisibility(View.GONE);
		}else if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_today_tradeorder", "string")){
			// Today's trades (6) and today's currency access (11) use fixed codes with no
			// sub-filter, so both switch menus are hidden.
			orderList.listType = 6;
			orderList.switchMenu2.setVisibility(View.GONE);
			orderList.switchMenu3.setVisibility(View.GONE);
		}else if(itemId==GlobalUtil.getResourcesID(orderList.res, "csc_trade_history_order_msg", "string")){
			if(orderList.historyToolBar!=null){
				orderList.historyToolBar.setVisibility(View.VISIBLE);
			}
			if(orderList.allOrdersToolBar!=null){
				orderList.allOrdersToolBar.setVisibility(View.GONE);
			}
			// history: 4 = orders, 7 = trades, 8 = currency access
			if(lastType!=4 
					&& lastType!=7 
					&& lastType!=8){
				orderList.listType = 4;
			}
			// For example, coming from today's finished orders (2), the code is not 4, 7 or 8, so
			// it becomes 4 and only the currency date row is shown. The row rules match those in
			// the history type listener.
			switch(orderList.listType){
			case 4:
				orderList.historyToolBar.setSelectResourceID(GlobalUtil.getResourcesID(orderList.res, "trade_history_order", "string"));
				orderList.currencyDateRow.setVisibility(View.VISIBLE);
				orderList.cashDateRow.setVisibility(View.GONE);
				orderList.orderDateRow.setVisibility(View.GONE);
				break;
			case 7:
				orderList.historyToolBar.setSelectResourceID(GlobalUtil.getResourcesID(orderList.res, "trade_history_tradeorder", "string"));
				orderList.cashDateRow.setVisibility(View.VISIBLE);
				orderList.currencyDateRow.setVisibility(View.GONE);
				orderList.orderDateRow.setVisibility(View.GONE);
				break;
			case 8:
				orderList.historyToolBar.setSelectResourceID(GlobalUtil.getResourcesID(orderList.res, "trade_history_currency_access", "string"));
				orderList.cashDateRow.setVisibility(View.GONE);
				orderList.currencyDateRow.setVisibility(View.GONE);
				orderList.orderDateRow.setVisibility(View.VISIBLE);
				break;
			}
			orderList.switchMenu2.setVisibility(View.VISIBLE);
			orderList.switchMenu3.setVisibility(View.VISIBLE);
		}else if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_today_currency_access", "string")){
			orderList.listType = 11;
			orderList.switchMenu2.setVisibility(View.GONE);
			orderList.switchMenu3.setVisibility(View.GONE);
		}
		// Runs after every branch, including an unmatched id, so the button text and the top bar
		// follow the final listType.
		orderList.topToolBar.setButtonText(orderList.getButtonTextRes());
		orderList.initTopBar();
	}

}
