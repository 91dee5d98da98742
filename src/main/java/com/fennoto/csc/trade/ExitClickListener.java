/*
 * Handles the exit button of the kick-out dialog. It sets the trade login state to -1 and resets
 * gateway instance 0 on a background thread. It clears the server version, account type, trade
 * code and login name, stores an empty UserInfo as the session and returns to MainActivity.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.MainActivity;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.model.UserInfo;

class ExitClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	ExitClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GlobalUtil.tradeLoginState = -1;
		// The reset thread is not joined, so the reset may still be running after MainActivity is
		// started.
		new Thread(new ExitCleanupTask(this)).start();
		GlobalUtil.tradeLoginState = -1;
		TradeConfig.serverVersion = null;
		TradeConfig.accountType = null;
		TradeConfig.tradeCode = null;
		TradeConfig.loginName = null;
		TradeConfig.session = new UserInfo();
		Intent intent = new Intent();
		intent.setClass(this.activity, MainActivity.class);
		intent.setFlags(131072);
		this.activity.startActivity(intent);
	}
}
