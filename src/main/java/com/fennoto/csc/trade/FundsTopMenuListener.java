package com.fennoto.csc.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.feed.MarketConfig;

/**
 * Only the exit item acts; previous and next are accepted but do nothing here.
 */
class FundsTopMenuListener implements MenuItemListener {

	final FundsActivity activity;

	FundsTopMenuListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItem(int item) {
		if (item == MarketConfig.getIdentifier(this.activity.resources, "trade_exit", "string")) {
			this.activity.showExitDialog();
		} else if (item == MarketConfig.getIdentifier(this.activity.resources, "menu_prev", "string")) {
		} else if (item == MarketConfig.getIdentifier(this.activity.resources, "menu_next", "string")) {
		}
	}
}
