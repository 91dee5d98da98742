package com.fennoto.csc.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.feed.MarketConfig;

class OrderDetailMenuListener implements MenuItemListener 
{
	final OrderDetailActivity activity;

	OrderDetailMenuListener(OrderDetailActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onMenuItem(int item) 
	{
		if (item == MarketConfig.getResourceId(activity.resources,
				"menu_prev", "string"))
			this.activity.showPrevious();
		else if (item == MarketConfig.getResourceId(activity.resources,
				"menu_next", "string"))
			this.activity.showNext();
		else if (item == MarketConfig.getResourceId(activity.resources,
				"bottom_menu_back", "string"))
			this.activity.navigateBack(false);
	}
}
