/*
 * Routes taps on the TradeListActivity bottom toolbar. Each tapped id is compared with a string
 * resource id looked up by name. A match opens the funds, order, settings or main screen, or
 * refreshes the list.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import android.content.Intent;

import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;
import com.fennoto.common.market.MainActivity;

class BottomMenuListener implements ToolBarMember.OnTabClickListener {

	final TradeListActivity activity;

	BottomMenuListener(TradeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabClick(int item) {
		// Resource ids are looked up again on every tap. The first matching branch wins, and an id
		// matching no tab is ignored.
		if (item == GlobalUtil.getResourcesID(this.activity.res, "bottom_menu_position", "string")) {
			Intent intent = new Intent();
			intent.setClass(this.activity, FundsActivity.class);
			intent.setFlags(131072);
			this.activity.startActivity(intent);
		}

		else if (item == GlobalUtil.getResourcesID(this.activity.res, "bottom_menu_order", "string")) {
			Intent intent = new Intent();
			// BuyOrSaleActivity gets the extra type "B", the same value FundsBottomMenuListener
			// sends for its order tab.
			intent.putExtra("type", "B");
			intent.setClass(this.activity, BuyOrSaleActivity.class);
			intent.setFlags(131072);
			this.activity.startActivity(intent);
		}

		else if (item == GlobalUtil.getResourcesID(this.activity.res, "bottom_menu_query", "string")) {
			// The query tab does nothing on this screen.
			return;
		}

		else if (item == GlobalUtil.getResourcesID(this.activity.res, "bottom_menu_setting", "string")) {
			Intent intent = new Intent();
			intent.setClass(this.activity, SystemActivity.class);
			intent.setFlags(131072);
			this.activity.startActivity(intent);
		}

		else if (item == GlobalUtil.getResourcesID(this.activity.res, "bottom_menu_refresh", "string")) {
			// Refresh stays on this screen and calls refresh2 instead of starting an activity.
			this.activity.refresh2();
		} else if (item == GlobalUtil.getResourcesID(this.activity.res, "bottom_menu_back", "string")) {
			Intent intent = new Intent();
			intent.setClass(this.activity, MainActivity.class);
			intent.setFlags(131072);
			this.activity.startActivity(intent);
		}
	}
}
