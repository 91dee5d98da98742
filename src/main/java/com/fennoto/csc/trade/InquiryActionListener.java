/*
 * Opens InquiryActivity when the toolbar reports the tab whose id equals the inquiry_text string
 * resource id. Every other tab id is ignored.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import android.content.Intent;

import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;
import com.fennoto.common.market.InquiryActivity;

class InquiryActionListener implements ToolBarMember.OnTabClickListener {
  final BuyOrSaleActivity activity;
  
  InquiryActionListener(BuyOrSaleActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTabClick(int paramInt) {
    if (paramInt == GlobalUtil.getResourcesID(activity.resources, "inquiry_text", "string")) {
      Intent localIntent = new Intent();
      localIntent.setClass(activity, InquiryActivity.class);
      // setFlags replaces rather than adds, so this value is the only flag the intent carries.
      localIntent.setFlags(131072);
      activity.startActivity(localIntent);
    }
  }
}
