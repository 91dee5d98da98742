/*
 * Shows one info alert whose text comes from the message field, through a single shared Handler
 * that is rebound to whichever activity last asked for it. Any message posted to the instance
 * builds and shows the dialog on the activity bound at that moment.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;


public class AlertHandler extends Handler {

	private static AlertHandler instance;
	private String message;
	Activity activity;
	String text;
	
	private AlertHandler(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * A null activity never replaces a bound one. A first call with null still creates the
	 * instance unbound, and handleMessage then skips the dialog until a later call supplies an
	 * activity.
	 */
	public static AlertHandler getInstance(Activity activity) {
		if(instance == null) {
			instance = new AlertHandler(activity);
		} else if(activity != null) {
			instance.activity = activity;
		}
		return instance;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(activity != null) {
			Resources resources = activity.getResources();
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			AlertDialog dialog = alert.setTitle(GlobalUtil.getResourcesID(resources, "alert_info", "string"))
			.setMessage(message)
			.setPositiveButton(GlobalUtil.getResourcesID(resources, "dialog_ok", "string"), new ExitToMainClickListener(this))
			.create();
			dialog.show();
		}
	}
}
