/*
 * Keeps one shared trade network status and reacts when it changes. On a switch to any
 * disconnected, failed, interrupted or timed-out state, setNetStatus closes the trade service
 * socket and clears the trade login state. It then stores the code and passes it to the current
 * Activity. A daemon timer can be started and stopped separately to run a checking task.
 */
package com.fennoto.csc.trade.rsaservice;

import android.app.Activity;
import android.util.Log;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.csc.trade.service.TradeDataService;

import java.util.Timer;
import java.util.TimerTask;

public class TradeNetInfoBroadcast {
	public static final String LOG_TAG = "TradeNetInfoBroadcast";
	public static final int NET_STATUS_NOT_CONNECTED = 0;
	public static final int NET_STATUS_CONNECTING = 1;
	public static final int NET_STATUS_CONNECT_SUCCESS = 2;
	public static final int NET_STATUS_CONNECT_FAILED = 3;
	public static final int NET_STATUS_CONNECT_INTERRUPTED = 4;
	public static final int NET_STATUS_CONNECT_TIMEOUT = 5;
	private int netStatus = 0;	
	/**检查网络是否连通的定时器*/
	private Timer checkTimer;
	
	private static TradeNetInfoBroadcast netInfoBroadcast;

	private TradeNetInfoBroadcast() {
	}

	public static TradeNetInfoBroadcast getInstance() {
		if (netInfoBroadcast == null) {
			netInfoBroadcast = new TradeNetInfoBroadcast();
		}
		return netInfoBroadcast;
	}

	
	
	public synchronized int getNetStatus() {
		return netStatus;
	}



	public synchronized boolean setNetStatus(int netStatus) {
		boolean isChanged = false;
		// Setting the current status again does nothing and returns false.
		if (this.netStatus != netStatus) {		

			switch(netStatus) {
			case NET_STATUS_NOT_CONNECTED:
			case NET_STATUS_CONNECT_FAILED:
			case NET_STATUS_CONNECT_INTERRUPTED:
			case NET_STATUS_CONNECT_TIMEOUT:
				//关闭连接
				RSADataServiceImpl tradeDataService = (RSADataServiceImpl)TradeDataService.getInstance(0);
				if (tradeDataService != null) {
					if (tradeDataService.socket_conn != null) {
						tradeDataService.socket_conn.closeAll();
					}
				}
				
				//释放交易登录状态
				GlobalUtil.tradeLoginState = -1;
				
				// this.netStatus still holds the old value here because the assignment follows the
				// switch.
				Log.e(LOG_TAG, "old netStatus:" + this.netStatus 
						+ ">>>new netStatus:" + netStatus);
				break;
			}
			
			// Stored before notifying, so a receiver calling getNetStatus sees the new value.
			this.netStatus = netStatus;
			
			//通知当前界面
			broadcastToCurrentActivity();
			isChanged = true;
		}
		return isChanged;
	}	
	
	private boolean broadcastToCurrentActivity() {
		boolean isBroadcasted = false;
		Activity curActivity = BaseActivity.getCurrentActivity();
		if (curActivity != null && (curActivity instanceof TradeNetInfoReceiver)) {
			TradeNetInfoReceiver receiver = (TradeNetInfoReceiver)curActivity;
			receiver.receiveTradeNetMessage(netStatus);
			isBroadcasted = true;
		}
		return isBroadcasted;
	}
	
	/**停止检查网络连接定时器*/
	public void stopCheckTimer() {
		Log.i(LOG_TAG, getClass().getSimpleName() + ".stopCheckTimer()");
		
		if (checkTimer != null) {
			// A cancelled Timer cannot be rescheduled, so the field is cleared to let
			// startCheckTimer create a new one.
			checkTimer.cancel();
			checkTimer = null;
		}
	}
	
	/**启动网络连接检查定时器 delay默认为0，peroid默认为30000毫秒*/
	public void startCheckTimer() {
		startCheckTimer(0, 30000);
	}
	
	/**启动网络连接检查定时器*/
	public void startCheckTimer(long delay, long peroid) {
		// Does nothing while a timer exists; call stopCheckTimer first to restart with new
		// timings.
		if (checkTimer == null) {
			checkTimer = new Timer("NetworkCheckingTimer", true);
			
			// Clamps the inputs, so startCheckTimer(-5, 50) runs with delay 0 and a 100 ms period.
			if (delay < 0) delay = 0;
			if (peroid < 100) peroid = 100;
			
			checkTimer.schedule(new NetworkCheckingTask(), delay, peroid);
			Log.i(LOG_TAG, getClass().getSimpleName()
					+ ".startCheckTimer() delay="
					+ delay
					+ " peroid="
					+ peroid);
		}		
	}
	
	/**检查网络连通性*/
	private class NetworkCheckingTask extends TimerTask {
		public void run() {
			if (GlobalUtil.tradeLoginState == 0) {
			}
		}
	}
}
