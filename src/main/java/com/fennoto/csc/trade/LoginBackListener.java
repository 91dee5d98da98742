package com.fennoto.csc.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.feed.MarketConfig;

class LoginBackListener implements MenuItemListener {
	final LoginActivity activity;

	LoginBackListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItem(int itemId) {
		if (itemId == MarketConfig.getResourceId(activity.resources,
				"prev_back", "string"))
			activity.navigateBack(false);
	}
}
