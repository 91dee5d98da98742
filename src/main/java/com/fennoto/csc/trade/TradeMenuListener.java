package com.fennoto.csc.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.feed.MarketConfig;

/**
 * Top menu of the trade list; items are matched by string resource id.
 */
class TradeMenuListener implements MenuItemListener {

	final TradeListActivity activity;

	TradeMenuListener(TradeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItem(int item) {
		// The activity's own button text acts as a fetch command, so it is checked before the
		// fixed items.
		if (item == this.activity.getButtonTextRes()) {
			this.activity.fetchData();
		} else if (item == MarketConfig.getIdentifier(this.activity.resources, "menu_prev", "string")) {
			this.activity.selectPreviousRow();
		} else if (item == MarketConfig.getIdentifier(this.activity.resources, "menu_next", "string")) {
			this.activity.selectNextRow();
		}
	}
}
