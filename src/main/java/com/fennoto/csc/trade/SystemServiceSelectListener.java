/*
 * Applies the quote-service choice from a list dialog. It closes the dialog, saves the index in
 * initInfo, relabels the service view and updates the global selected index.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.content.DialogInterface;
import android.text.Html;


class SystemServiceSelectListener implements DialogInterface.OnClickListener{

	final SystemActivity systemActivity;
	
	SystemServiceSelectListener(SystemActivity systemActivity){
		this.systemActivity = systemActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String sql="update initInfo set startcount='"+which+"' where classname='clickPriceServicesSelectIndex'";
		systemActivity.quoteHelper.execSQL(sql);
		// The label is the server name of entry which in GlobalUtil.clickPriceServicesList,
		// underlined and followed by an arrow character; which must be a valid index into that
		// list.
		systemActivity.priceServiceView.setText(Html.fromHtml("<u>" + SystemActivity.serverName(GlobalUtil.clickPriceServicesList.get(which)) + "\u25BC</u>"));
		GlobalUtil.clickPriceServiceSelectIndex = which;
	}

}
