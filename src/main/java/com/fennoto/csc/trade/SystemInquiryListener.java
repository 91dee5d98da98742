/*
 * Opens the inquiry screen from the system screen's toolbar when the inquiry tab is clicked,
 * ignoring every other id.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import android.content.Intent;

import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;
import com.fennoto.common.market.InquiryActivity;

class SystemInquiryListener implements ToolBarMember.OnTabClickListener{

	final SystemActivity systemActivity;
	
	SystemInquiryListener(SystemActivity systemActivity){
		this.systemActivity = systemActivity;
	}
	
	@Override
	public void onTabClick(int itemId) {
		if(itemId==GlobalUtil.getResourcesID(systemActivity.res, "inquiry_text", "string")){// 在线咨询
			Intent intent = new Intent();
			intent.setClass(systemActivity, InquiryActivity.class);
			// REORDER_TO_FRONT brings a running InquiryActivity forward rather than starting
			// another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			systemActivity.startActivity(intent);
		}
	}

}
