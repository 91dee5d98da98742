/*
 * Opens the inquiry screen when the inquiry tab is clicked, clearing the password fields first;
 * every other tab id is ignored.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import android.content.Intent;

import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;
import com.fennoto.common.market.InquiryActivity;

class PassActivityInquiryListener implements ToolBarMember.OnTabClickListener{

	final PassActivity passActivity;
	
	PassActivityInquiryListener(PassActivity passActivity){
		this.passActivity = passActivity;
	}
	
	@Override
	public void onTabClick(int itemId) {
		if(itemId==GlobalUtil.getResourcesID(passActivity.resources, "inquiry_text", "string")){
			passActivity.clearInputs();
			Intent intent = new Intent();
			intent.setClass(passActivity, InquiryActivity.class);
			// REORDER_TO_FRONT brings a running InquiryActivity forward instead of stacking a new
			// copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			passActivity.startActivity(intent);
		}
	}

}
