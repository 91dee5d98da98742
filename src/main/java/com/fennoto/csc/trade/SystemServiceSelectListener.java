package com.fennoto.csc.trade;

import android.content.DialogInterface;
import android.text.Html;

import com.fennoto.common.market.feed.MarketConfig;

class SystemServiceSelectListener implements DialogInterface.OnClickListener{

	final SystemActivity systemActivity;
	
	SystemServiceSelectListener(SystemActivity systemActivity){
		this.systemActivity = systemActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String sql="update initInfo set startcount='"+which+"' where classname='clickPriceServicesSelectIndex'";
		systemActivity.quoteHelper.execute(sql);
		systemActivity.priceServiceView.setText(Html.fromHtml("<u>" + MarketConfig.priceServices.get(which).label + "\u25BC</u>"));
		MarketConfig.priceServiceIndex = which;
	}

}
