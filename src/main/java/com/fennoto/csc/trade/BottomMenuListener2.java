/*
 * Routes taps on the bottom tool bar of the order screen. Each tab id is compared with a string
 * resource id looked up by name, and the first match opens another screen, refreshes quotes or
 * steps back. The back tab works in layers: it closes the key table first, then the price scroll,
 * and only then clears an UPDATE form or leaves for the main screen.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;

import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;
import com.fennoto.common.market.MainActivity;

class BottomMenuListener2 implements ToolBarMember.OnTabClickListener {
	BottomMenuListener2(BuyOrSaleActivity buyOrSaleActivity) {
		this.activity = buyOrSaleActivity;
	}
final BuyOrSaleActivity activity;

	@Override
	public void onTabClick(int id) {
		if (id
				== GlobalUtil.getResourcesID(
					activity.resources, "bottom_menu_position", "string")) {

				Intent i = new Intent();
				i.setClass(activity, FundsActivity.class);
				// REORDER_TO_FRONT brings an existing instance of the screen forward instead of
				// stacking a new one.
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(i);
			} else if (id
					== GlobalUtil.getResourcesID(
					activity.resources, "bottom_menu_order", "string")) {

				Intent tIntent = new Intent();
				// The order tab reopens the order screen with type "B" as a string extra.
				tIntent.putExtra("type", "B");
				tIntent.setClass(activity, BuyOrSaleActivity.class);
				tIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(tIntent);
			} else if (id
					== GlobalUtil.getResourcesID(
					activity.resources, "bottom_menu_query", "string")) {
				Intent i = new Intent();
				i.setClass(activity, OrderList.class);
				Bundle params = new Bundle();
				// The query screen gets type 1 as an int inside a bundle, unlike the string extra
				// used for the order tab.
				params.putInt("type", 1);
				i.putExtras(params);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(i);
			} else if (id
					== GlobalUtil.getResourcesID(
					activity.resources, "bottom_menu_setting", "string")) {
				Intent i = new Intent();
				i.setClass(activity, SystemActivity.class);
				activity.startActivity(i);
			} else if (id
					== GlobalUtil.getResourcesID(
					activity.resources, "bottom_menu_refresh", "string")) {
				// Refresh shows loading only while actionType equals updateDataType; in any other
				// mode the tap does nothing.
				if (activity.updateDataType.equals(activity.actionType)) {
					activity.showLoading();
				}
			} else if (id
					== GlobalUtil.getResourcesID(
					activity.resources, "bottom_menu_back", "string")) {

				TableLayout tLayout = (TableLayout) activity.findViewById(
						GlobalUtil.getResourcesID(
						activity.resources, "keyTableLayout", "id"));
				// Each back tap closes just one layer: the key table if it is visible, else the
				// price scroll, else the form or the screen.
				if (tLayout.getVisibility() == View.VISIBLE) {
					tLayout.setVisibility(View.GONE);
				} else {
					if (activity.clickPriceScroll.getVisibility() == View.VISIBLE) {
						activity.clickPriceScroll.setVisibility(View.GONE);
					} else {
						if ("UPDATE".equals(activity.actionType)) {
							activity.pendingType = activity.updateDataType;
							activity.stockCodeInput.setText("");
							activity.stockPriceInput.setText("");
							activity.stockNumberInput.setText("");
							activity.stockNameView.setText("- -");
							activity.maxView.setText("- -");
							activity.totalView.setText("- -");
							activity.priceButton.setText("...");


							activity.clearQuote();

							// The quote channel is released with 0 before stockInfo is nulled,
							// because the call needs its reqCode; with no stock loaded this step
							// is skipped.
							if (activity.stockInfo != null) {
								activity.quoteService.requestItemChannel(activity.stockInfo.reqCode, 0, 3);

								activity.stockInfo = null;
							}

							activity.priceLadder = null;
							activity.pendingQuote = null;

							// onResume is called directly so the emptied form reloads as if the
							// screen had just come back.
							activity.onResume();
						} else {
							Intent i = new Intent();
							i.setClass(activity, MainActivity.class);
							activity.startActivity(i);
						}
					}
				}
			}
		}



}
