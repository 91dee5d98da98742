/*
 * Resets BuyOrSaleActivity's order form when a toolbar tab is chosen. It picks the pending order
 * type from the tab's string id, clears the inputs and labels, and drops the current stock, price
 * ladder and pending quote. It then calls onResume to rebuild the screen.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;

class DialogResetListener implements ToolBarMember.OnTabClickListener {
  final BuyOrSaleActivity activity;
  
  DialogResetListener(BuyOrSaleActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTabClick(int what) {
    // An unmatched id leaves pendingType as it was, but the reset below still runs.
    if (what == GlobalUtil.getResourcesID(activity.resources, "trade_buy_alert_ok", "string"))
      this.activity.pendingType = this.activity.buyType;
    else if (what == GlobalUtil.getResourcesID(activity.resources, "trade_sale_alert_ok", "string"))
      this.activity.pendingType = this.activity.saleType;
    else if (what == GlobalUtil.getResourcesID(activity.resources, "trade_bottom_change", "string"))
      this.activity.pendingType = this.activity.updateDataType;

    this.activity.stockNumberInput.setText("");
    this.activity.totalView.setText("");
    this.activity.stockPriceInput.setText("");

    this.activity.stockNameView.setText("- -");
    this.activity.maxView.setText("- -");
    this.activity.totalView.setText("- -");
    this.activity.priceButton.setText(">");

    this.activity.clearQuote();
    // The channel request needs stockInfo.reqCode, so it must run before stockInfo is cleared.
    if (this.activity.stockInfo != null) {
      this.activity.quoteService.requestItemChannel(this.activity.stockInfo.reqCode, 0, 3);
      this.activity.stockInfo = null;
    }
    this.activity.priceLadder = null;
    this.activity.pendingQuote = null;

    this.activity.onResume();
  }
}
