/*
 * Starts InquiryActivity from the activity when the tapped tab's id matches the inquiry_text
 * string resource id. Any other id does nothing.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import android.content.Intent;

import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;
import com.fennoto.common.market.InquiryActivity;

class InquiryAlertListener implements ToolBarMember.OnTabClickListener {
  final BuyOrSaleActivity activity;
  
  InquiryAlertListener(BuyOrSaleActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTabClick(int paramInt) {
    if (paramInt == GlobalUtil.getResourcesID(activity.resources, "inquiry_text", "string")) {
      Intent localIntent = new Intent();
      localIntent.setClass(activity, InquiryActivity.class);
      // setFlags overwrites the intent's flag set, so this raw value becomes its sole flag.
      localIntent.setFlags(131072);
      activity.startActivity(localIntent);
    }
  }
}
