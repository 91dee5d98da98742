package com.fennoto.csc.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.feed.MarketConfig;

class TradeMenuListener2 implements MenuItemListener{

	final TradeDetailActivity tradeActivity;
	
	TradeMenuListener2(TradeDetailActivity tradeActivity){
		this.tradeActivity = tradeActivity;
	}
	
	@Override
	public void onItemSelected(int itemId) {
		if(itemId==tradeActivity.getBackButtonText()){
			tradeActivity.onRefresh();
		}else if(itemId==MarketConfig.getResourceId(tradeActivity.context, "menu_prev", "string")){
			tradeActivity.showPrevious();
		}else if(itemId==MarketConfig.getResourceId(tradeActivity.context, "menu_next", "string")){
			tradeActivity.showNext();
		}
	}

}
