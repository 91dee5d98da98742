package com.fennoto.csc.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.feed.MarketConfig;

class StockDetailMenuListener implements MenuItemListener{

	final StockDetailActivity stockDetailActivity;
	
	StockDetailMenuListener(StockDetailActivity stockDetailActivity){
		this.stockDetailActivity = stockDetailActivity;
	}
	
	@Override
	public void onItemSelected(int itemId) {
		if(itemId==MarketConfig.getResourceId(stockDetailActivity.context, "menu_prev", "string")){
			stockDetailActivity.showPrevious();
		}else if(itemId==MarketConfig.getResourceId(stockDetailActivity.context, "menu_next", "string")){
			stockDetailActivity.showNext();
		}else if(itemId==MarketConfig.getResourceId(stockDetailActivity.context, "menu_sell", "string")){//卖出
			stockDetailActivity.sell();
		}else if(itemId==MarketConfig.getResourceId(stockDetailActivity.context, "bottom_menu_back", "string")){//返回
			stockDetailActivity.close(false);
		}
	}

}
