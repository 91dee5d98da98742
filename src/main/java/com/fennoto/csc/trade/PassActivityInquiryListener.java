package com.fennoto.csc.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.feed.MarketConfig;

class PassActivityInquiryListener implements MenuItemListener{

	final PassActivity passActivity;
	
	PassActivityInquiryListener(PassActivity passActivity){
		this.passActivity = passActivity;
	}
	
	@Override
	public void onItemSelected(int itemId) {
		if(itemId==MarketConfig.getResourceId(passActivity.resources, "inquiry_text", "string")){
			passActivity.clearInputs();
			Intent intent = new Intent();
			intent.setClass(passActivity, InquiryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			passActivity.startActivity(intent);
		}
	}

}
