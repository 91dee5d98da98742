package com.fennoto.csc.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.feed.MarketConfig;

/**
 * Same behaviour as InquiryActionListener: the inquiry item opens InquiryActivity.
 */
class InquiryAlertListener implements MenuItemListener {
  final BuyOrSaleActivity activity;
  
  InquiryAlertListener(BuyOrSaleActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onMenuItem(int paramInt) {
    if (paramInt == MarketConfig.getResId(activity.resources, "inquiry_text", "string")) {
      Intent localIntent = new Intent();
      localIntent.setClass(activity, InquiryActivity.class);
      // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT.
      localIntent.setFlags(131072);
      activity.startActivity(localIntent);
    }
  }
}
