/*
 * Handles the FundsActivity top toolbar by resource id: the exit tab opens the exit dialog. The
 * previous and next tabs match but do nothing, and any other id is ignored.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;

class FundsTopMenuListener implements ToolBarMember.OnTabClickListener {

	final FundsActivity activity;

	FundsTopMenuListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabClick(int item) {
		if (item == GlobalUtil.getResourcesID(this.activity.res, "trade_exit", "string")) {
			this.activity.showExitDialog();
		} else if (item == GlobalUtil.getResourcesID(this.activity.res, "menu_prev", "string")) {
		} else if (item == GlobalUtil.getResourcesID(this.activity.res, "menu_next", "string")) {
		}
	}
}
