/*
 * Logs out from FundsActivity: it resets gateway instance 0 on a background thread and sets the
 * trade login state to -1. It stops the network check timer, replaces the session with an empty
 * UserInfo and returns to MainActivity.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.MainActivity;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.model.UserInfo;
import com.fennoto.csc.trade.client.NetStatusManager;

class LogoutClickListener implements DialogInterface.OnClickListener {

	final FundsActivity activity;

	LogoutClickListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Unlike ExitClickListener, this leaves tradeCode, loginName and the other TradeConfig
		// fields as they are.
		new Thread(new LogoutCleanupTask(this)).start();
		GlobalUtil.tradeLoginState = -1;
		NetStatusManager.getInstance().stopCheckTimer();
		TradeConfig.session = new UserInfo();
		Intent intent = new Intent();
		intent.setClass(this.activity, MainActivity.class);
		intent.setFlags(131072);
		this.activity.startActivity(intent);
	}
}
