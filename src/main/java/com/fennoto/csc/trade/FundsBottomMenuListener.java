package com.fennoto.csc.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.feed.MarketConfig;

/**
 * Bottom menu of the funds screen; flag 131072 brings an existing screen to the front.
 */
class FundsBottomMenuListener implements MenuItemListener {

	final FundsActivity activity;

	FundsBottomMenuListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItem(int item) {
		// The position item is this screen, so it is ignored.
		if (item == MarketConfig.getIdentifier(this.activity.resources, "bottom_menu_position", "string")) {
			return;
		}

		if (item == MarketConfig.getIdentifier(this.activity.resources, "bottom_menu_order", "string")) {
			Intent intent = new Intent();
			intent.putExtra("type", "B");
			intent.setClass(this.activity, BuyOrSaleActivity.class);
			intent.setFlags(131072);
			this.activity.startActivity(intent);
		} else if (item == MarketConfig.getIdentifier(this.activity.resources, "bottom_menu_query", "string")) {
			Intent intent = new Intent();
			intent.setClass(this.activity, OrderList.class);
			intent.setFlags(131072);
			this.activity.startActivity(intent);
		} else if (item == MarketConfig.getIdentifier(this.activity.resources, "bottom_menu_setting", "string")) {
			Intent intent = new Intent();
			intent.setClass(this.activity, SystemActivity.class);
			intent.setFlags(131072);
			this.activity.startActivity(intent);
		} else if (item == MarketConfig.getIdentifier(this.activity.resources, "bottom_menu_refresh", "string")) {
			this.activity.refresh();
		} else if (item == MarketConfig.getIdentifier(this.activity.resources, "bottom_menu_back", "string")) {
			Intent intent = new Intent();
			intent.setClass(this.activity, MainActivity.class);
			intent.setFlags(131072);
			this.activity.startActivity(intent);
		}
	}
}
