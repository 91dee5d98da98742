/*
 * Routes taps on menu views to activities by comparing the tapped view's ID with IDs looked up by
 * name. Three entries start a fixed activity class with FLAG_ACTIVITY_REORDER_TO_FRONT, while the
 * inquiry entry goes through StartForDetail instead.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.fennoto.common.market.service.GlobalUtil;

public class MenuClickListener implements View.OnClickListener{
	
	private Activity activity;
	
	public MenuClickListener(Activity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		Resources res = activity.getResources();
		if(id == GlobalUtil.getResourcesID(res, "Menu_Choice", "id")){
			intent.setClass(activity, ChoiceList.class);
		}else if(id == GlobalUtil.getResourcesID(res, "Menu_Rank", "id")){
			intent.setClass(activity, RankList.class);
		}else if(id == GlobalUtil.getResourcesID(res, "Menu_Inquiry", "id")){
			StartForDetail start = new StartForDetail();
			start.foward(activity, "EHSI", null, DetailTrend.class, false);
			// navigation is handled by StartForDetail; the empty intent must not be started
			return;
		}else if(id == GlobalUtil.getResourcesID(res, "Menu_Index", "id")){
			intent.setClass(activity, IndexList.class);
		}
		// REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
}
