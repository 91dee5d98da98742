/*
 * Switches the history sub-list when one of its tabs is clicked. Each of three tab ids maps to a
 * listType code, and only the date row that belongs to that list is shown. The table is emptied
 * first so rows from the previous list do not stay on screen while initTopBar runs for the new
 * one.
 */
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
		// Clearing the table and calling initTopBar happen even for an unmatched id, which keeps
		// the current listType and row visibility.
		orderList.dataTable.setCellValues(null);
		orderList.dataTable.initUI(false);
		if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_history_order", "string")){
			orderList.listType = 4;
			orderList.currencyDateRow.setVisibility(View.VISIBLE);
			orderList.cashDateRow.setVisibility(View.GONE);
			orderList.orderDateRow.setVisibility(View.GONE);
		}else if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_history_tradeorder", "string")){
			orderList.listType = 7;
			orderList.cashDateRow.setVisibility(View.VISIBLE);
			orderList.currencyDateRow.setVisibility(View.GONE);
			orderList.orderDateRow.setVisibility(View.GONE);
		}else if(itemId==GlobalUtil.getResourcesID(orderList.res, "trade_history_currency_access", "string")){
			orderList.listType = 8;
			orderList.cashDateRow.setVisibility(View.GONE);
			orderList.currencyDateRow.setVisibility(View.GONE);
			orderList.orderDateRow.setVisibility(View.VISIBLE);
		}
		orderList.initTopBar();
	}

}
