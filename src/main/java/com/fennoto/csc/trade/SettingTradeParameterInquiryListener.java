/*
 * Opens the inquiry screen from the parameter-settings toolbar when the inquiry tab is clicked,
 * ignoring every other id.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import android.content.Intent;

import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;
import com.fennoto.common.market.InquiryActivity;

class SettingTradeParameterInquiryListener  implements ToolBarMember.OnTabClickListener{

	final SettingTradeParameterActivity settingActivity;
	
	SettingTradeParameterInquiryListener(SettingTradeParameterActivity settingActivity){
		this.settingActivity = settingActivity;
	}
	
	@Override
	public void onTabClick(int itemId) {
		if(itemId==GlobalUtil.getResourcesID(settingActivity.resources, "inquiry_text", "string")){// 在线咨询
			Intent intent = new Intent();
			intent.setClass(settingActivity, InquiryActivity.class);
			// REORDER_TO_FRONT reuses a running InquiryActivity by bringing it to the front rather
			// than starting another.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			settingActivity.startActivity(intent);
		}
	}

}
