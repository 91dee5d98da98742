/*
 * Keeps one process-wide network status code and reacts to each change. The singleton is made
 * lazily by getInstance. SocketConnection reports codes 1 to 4 through setNetStatus. Codes 0, 3, 4
 * and 5 close the TradeClient's connection and reset GlobalUtil.tradeLoginState. Every real change
 * is then pushed to the foreground Activity if it implements NetStatusListener.
 */
package com.fennoto.csc.trade.client;

import com.fennoto.common.market.service.GlobalUtil;
import android.app.Activity;
import android.util.Log;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.service.DataService;
import com.fennoto.csc.trade.core.TradeGateway;

import java.util.Timer;

public class NetStatusManager {

	private int netStatus = 0;

	private Timer checkTimer;

	private static NetStatusManager instance;

	private NetStatusManager() {
	}

	public static NetStatusManager getInstance() {
		if (instance == null)
			instance = new NetStatusManager();
		return instance;
	}

	/**
	 * Returns false when there is no current Activity or it does not implement NetStatusListener,
	 * so status changes can go unseen while such a screen is not in front.
	 */
	private boolean notifyListener() {
		Activity activity = BaseActivity.getCurrentActivity();
		if ((activity == null) || (!(activity instanceof NetStatusListener)))
			return false;
		((NetStatusListener) activity).onNetStatusChanged(this.netStatus);
		return true;
	}

	/**
	 * Returns false and notifies nobody when the status is unchanged, so repeated failure reports
	 * close the connection only once; it is synchronized so concurrent reports are handled one
	 * after another.
	 */
	public synchronized boolean setNetStatus(int status) {
		if (netStatus == status) {
			return false;
		}

		// Codes 1 and 2 only record and notify; the listed codes also tear down the trade client's
		// socket before the new value is stored.
		switch (status) {
		case 4:
		case 5:
		case 3:
		case 0:
			TradeClient client = (TradeClient) TradeGateway.create(0);
			if ((client != null) && (client.connection != null)) {
				client.connection.closeAll();
			}

			GlobalUtil.tradeLoginState = -1;

			Log.e("TradeNetInfoBroadcast", "old netStatus:" + this.netStatus + ">>>new netStatus:" + status);
		}

		this.netStatus = status;
		notifyListener();
		return true;
	}

	/**
	 * Safe to call repeatedly: the null check makes a second call a no-op after the timer is
	 * cancelled and cleared.
	 */
	public void stopCheckTimer() {
		Log.i("TradeNetInfoBroadcast", getClass().getSimpleName() + ".stopCheckTimer()");
		if (this.checkTimer != null) {
			this.checkTimer.cancel();
			this.checkTimer = null;
		}
	}

}
