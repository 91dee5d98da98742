/*
 * Maps stock-detail bottom-menu taps to actions on the activity: previous and next call its page
 * hooks, sell opens a sell order, and back returns to the previous screen.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;

class StockDetailMenuListener implements ToolBarMember.OnTabClickListener{

	final StockDetailActivity stockDetailActivity;
	
	StockDetailMenuListener(StockDetailActivity stockDetailActivity){
		this.stockDetailActivity = stockDetailActivity;
	}
	
	@Override
	public void onTabClick(int itemId) {
		// The prev item calls onPageHidden and the next item calls onPageShown.
		if(itemId==GlobalUtil.getResourcesID(stockDetailActivity.res, "menu_prev", "string")){
			stockDetailActivity.onPageHidden();
		}else if(itemId==GlobalUtil.getResourcesID(stockDetailActivity.res, "menu_next", "string")){
			stockDetailActivity.onPageShown();
		}else if(itemId==GlobalUtil.getResourcesID(stockDetailActivity.res, "menu_sell", "string")){//卖出
			stockDetailActivity.openSellOrder();
		}else if(itemId==GlobalUtil.getResourcesID(stockDetailActivity.res, "bottom_menu_back", "string")){//返回
			// backToPrevActivity is called with false; ids matching none of the four items are
			// ignored.
			stockDetailActivity.backToPrevActivity(false);
		}
	}

}
