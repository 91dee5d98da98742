/*
 * Toolbar handler for the login screen. A tab whose id equals the prev_back string resource id
 * calls backToPrevActivity with false; any other tab is ignored.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;

class LoginBackListener implements ToolBarMember.OnTabClickListener {
	final LoginActivity activity;

	LoginBackListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabClick(int itemId) {
		if (itemId == GlobalUtil.getResourcesID(activity.resources,
				"prev_back", "string"))
			activity.backToPrevActivity(false);
	}
}
