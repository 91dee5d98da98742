package com.fennoto.csc.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.feed.MarketConfig;

class SystemInquiryListener implements MenuItemListener{

	final SystemActivity systemActivity;
	
	SystemInquiryListener(SystemActivity systemActivity){
		this.systemActivity = systemActivity;
	}
	
	@Override
	public void onItemSelected(int itemId) {
		if(itemId==MarketConfig.getResourceId(systemActivity.resources, "inquiry_text", "string")){// 在线咨询
			Intent intent = new Intent();
			intent.setClass(systemActivity, InquiryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			systemActivity.startActivity(intent);
		}
	}

}
