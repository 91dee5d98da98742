/*
 * Maps bottom-menu taps on the trade detail screen to refresh, previous-page and next-page
 * actions.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;

class TradeMenuListener2 implements ToolBarMember.OnTabClickListener{

	final TradeDetailActivity tradeActivity;
	
	TradeMenuListener2(TradeDetailActivity tradeActivity){
		this.tradeActivity = tradeActivity;
	}
	
	@Override
	public void onTabClick(int itemId) {
		// The id returned by getBackButtonText triggers onRefresh; it is checked first, so it wins
		// even if it equals the prev or next id.
		if(itemId==tradeActivity.getBackButtonText()){
			tradeActivity.onRefresh();
		}else if(itemId==GlobalUtil.getResourcesID(tradeActivity.res, "menu_prev", "string")){
			tradeActivity.onPageHidden();
		}else if(itemId==GlobalUtil.getResourcesID(tradeActivity.res, "menu_next", "string")){
			tradeActivity.onPageShown();
		}
	}

}
