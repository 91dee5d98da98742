package com.fennoto.csc.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.feed.MarketConfig;

class SettingTradeParameterInquiryListener  implements MenuItemListener{

	final SettingTradeParameterActivity settingActivity;
	
	SettingTradeParameterInquiryListener(SettingTradeParameterActivity settingActivity){
		this.settingActivity = settingActivity;
	}
	
	@Override
	public void onItemSelected(int itemId) {
		if(itemId==MarketConfig.getResourceId(settingActivity.resources, "inquiry_text", "string")){// 在线咨询
			Intent intent = new Intent();
			intent.setClass(settingActivity, InquiryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			settingActivity.startActivity(intent);
		}
	}

}
