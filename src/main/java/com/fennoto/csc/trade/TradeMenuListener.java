/*
 * Handles the TradeListActivity top toolbar. The tab whose id equals getButtonTextRes fetches
 * data, and the previous and next tabs move the row selection; other ids are ignored.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;

class TradeMenuListener implements ToolBarMember.OnTabClickListener {

	final TradeListActivity activity;

	TradeMenuListener(TradeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabClick(int item) {
		if (item == this.activity.getButtonTextRes()) {
			this.activity.fetchData();
		} else if (item == GlobalUtil.getResourcesID(this.activity.res, "menu_prev", "string")) {
			this.activity.selectPreviousRow();
		} else if (item == GlobalUtil.getResourcesID(this.activity.res, "menu_next", "string")) {
			this.activity.selectNextRow();
		}
	}
}
