/*
 * Routes taps on the FundsActivity bottom toolbar by comparing the tapped id with string resource
 * ids looked up by name. A match opens the order, query, settings or main screen, or refreshes the
 * funds view; unmatched ids are ignored.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import android.content.Intent;

import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;
import com.fennoto.common.market.MainActivity;

class FundsBottomMenuListener implements ToolBarMember.OnTabClickListener {

	final FundsActivity activity;

	FundsBottomMenuListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabClick(int item) {
		// The position tab is a no-op here and returns before the other resource lookups run.
		if (item == GlobalUtil.getResourcesID(this.activity.res, "bottom_menu_position", "string")) {
			return;
		}

		if (item == GlobalUtil.getResourcesID(this.activity.res, "bottom_menu_order", "string")) {
			Intent intent = new Intent();
			// The order tab opens BuyOrSaleActivity with type "B", as the list screen's toolbar
			// does.
			intent.putExtra("type", "B");
			intent.setClass(this.activity, BuyOrSaleActivity.class);
			intent.setFlags(131072);
			this.activity.startActivity(intent);
		} else if (item == GlobalUtil.getResourcesID(this.activity.res, "bottom_menu_query", "string")) {
			Intent intent = new Intent();
			intent.setClass(this.activity, OrderList.class);
			intent.setFlags(131072);
			this.activity.startActivity(intent);
		} else if (item == GlobalUtil.getResourcesID(this.activity.res, "bottom_menu_setting", "string")) {
			Intent intent = new Intent();
			intent.setClass(this.activity, SystemActivity.class);
			intent.setFlags(131072);
			this.activity.startActivity(intent);
		} else if (item == GlobalUtil.getResourcesID(this.activity.res, "bottom_menu_refresh", "string")) {
			// Refresh reloads in place through FundsActivity.refresh rather than starting an
			// activity.
			this.activity.refresh();
		} else if (item == GlobalUtil.getResourcesID(this.activity.res, "bottom_menu_back", "string")) {
			Intent intent = new Intent();
			intent.setClass(this.activity, MainActivity.class);
			intent.setFlags(131072);
			this.activity.startActivity(intent);
		}
	}
}
