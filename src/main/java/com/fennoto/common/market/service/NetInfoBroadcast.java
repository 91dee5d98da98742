/*
 * Tracks one shared connection status and pushes each change to the foreground activity when that
 * activity implements NetInfoReceiver. A status change into the disconnected, failed, interrupted
 * or timeout states also closes the data service's socket and marks the user logged out. A daemon
 * timer polls network availability for the current activity. It tells the receiver once when the
 * network is lost and once when it returns, and while logged in it asks the data service to check
 * its socket after ten seconds without activity.
 */
package com.fennoto.common.market.service;

import android.app.Activity;
import android.util.Log;

import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class NetInfoBroadcast {
	public static final int NET_STATUS_CONNECTING = 0x01;
	public static final int NET_STATUS_CONNECT_SUCCESS = 0x02;
	public static final int NET_STATUS_CONNECT_FAILED = 0x03;
	public static final int NET_STATUS_CONNECT_INTERRUPTED = 0x04;
	public static final int NET_STATUS_CONNECT_TIMEOUT = 0x05;
	
	/**
	 * The checking task sends these negative codes straight to a receiver without storing them in
	 * netStatus.
	 */
	public static final int NET_STATUS_NO_AVAILABLE_NETWORK = -1;
	public static final int NET_STATUS_NETWORK_RESUMED = -2;	
	public static final int NET_STATUS_NOT_CONNECTED = 0x00;

	public static final String LOG_TAG = "NetInfoBroadcast";
	
	private static NetInfoBroadcast netInfoBroadcast;
	/**
	 * Static so the no-network message reaches a receiver only once per outage; onNetworkResume
	 * clears it.
	 */
	private static boolean isNetEverInterrupted = false;
	
	private int netStatus = NET_STATUS_NOT_CONNECTED;
	private Timer checkTimer;
	
	private NetInfoBroadcast() {
		
	}
	
	public static NetInfoBroadcast getInstance() {
		if (netInfoBroadcast == null) {
			netInfoBroadcast = new NetInfoBroadcast();
		}
		return netInfoBroadcast;
	}
	
	public synchronized int getNetStatus() {		
		return netStatus;
	}
	
	/**
	 * Returns true only when the status differs, e.g. CONNECT_SUCCESS then CONNECT_SUCCESS again
	 * returns false and broadcasts nothing.
	 */
	public synchronized boolean setNetStatus(int status) {
		boolean stateChange = false;
		
		if (netStatus != status) {
			switch (status) {
			case NET_STATUS_NOT_CONNECTED:
			case NET_STATUS_CONNECT_FAILED:
			case NET_STATUS_CONNECT_INTERRUPTED:
			case NET_STATUS_CONNECT_TIMEOUT:				
				// Each of these four states closes the socket of service 0 and sets loginSucc to
				// -1, so a new login is required.
				DataService serv = DataService.getInstance(0);
				if (serv != null && serv.conn != null) {	// 关闭Socket
					serv.conn.closeAll();
				}
				GlobalUtil.loginSucc = -1;
				break;
			}
			
			netStatus = status;
			// The receiver is called inside this synchronized method, on whichever thread called
			// setNetStatus.
			broadcastToCurrentActivity();
			stateChange = true;
		}
		
		return stateChange;
	}
	
	private boolean broadcastToCurrentActivity() {
		boolean handled = false;
		
		Activity activity = BaseActivity.getCurrentActivity();
		if (activity != null && activity instanceof NetInfoReceiver) {
			NetInfoReceiver receiver = (NetInfoReceiver)activity;
			receiver.receiveNetMessage(netStatus);
			handled = true;
		}
		
		return handled;
	}
	
	private void onNetworkResume(NetInfoReceiver receiver) {
		isNetEverInterrupted = false;

		if (receiver != null) {
			receiver.receiveNetMessage(NET_STATUS_NETWORK_RESUMED);
		}
	}
	
	/**
	 * Logged in (loginSucc 0) maps to INTERRUPTED, otherwise NOT_CONNECTED; both close the socket,
	 * but the receiver hears NO_AVAILABLE_NETWORK only on the first failed poll.
	 */
	private void onNetworkDisabed(NetInfoReceiver receiver) {
		if (GlobalUtil.loginSucc == 0) {
			setNetStatus(NET_STATUS_CONNECT_INTERRUPTED);
		} else {
			setNetStatus(NET_STATUS_NOT_CONNECTED);
		}

		if (receiver != null && !isNetEverInterrupted) {
			receiver.receiveNetMessage(NET_STATUS_NO_AVAILABLE_NETWORK);
		}
		
		isNetEverInterrupted = true;
	}
	
	public void stopCheckTimer() {
		Log.i(LOG_TAG, this.getClass().getSimpleName() + ".stopCheckTimer()");
		
		if (checkTimer != null) {
			checkTimer.cancel();
			checkTimer = null;
		}
	}

	public void startCheckTimer() {
		startCheckTimer(0, 1000);
	}
	
	/**
	 * Does nothing while a timer exists; e.g. (-5, 20) is clamped to delay 0 and period 100 ms.
	 */
	public void startCheckTimer(long delay, long peroid) {		
		if (checkTimer == null) {
			checkTimer = new Timer("NetworkCheckingTimer", true);
			
			if (delay < 0) {
				delay = 0;
			}
			
			if (peroid < 100) {
				peroid = 100;
			}
			
			checkTimer.schedule(new NetworkCheckingTask(), delay, peroid);
			
			Log.i(LOG_TAG, this.getClass().getSimpleName() + ".startCheckTimer() delay="
					+ delay + " peroid=" + peroid);
		}
	}
	
	private class NetworkCheckingTask extends TimerTask {
		@Override
		public void run() {			
			Activity activity = BaseActivity.getCurrentActivity();	// 当前Activity
			NetInfoReceiver receiver = null;
			if (activity != null && activity instanceof NetInfoReceiver) {
				receiver = (NetInfoReceiver)activity;
			}
			
			// With no current activity the network check is skipped, but the socket check below
			// still runs.
			if (activity != null) {	// 网络检查
				boolean available = Tools.checkNetWorkStatus(activity);
				if (!available) {	// 网络不通
					onNetworkDisabed(receiver);
					// Returning here skips the socket check while the network is down.
					return;
				} else {
					Tools.cancelNetSettingDialog();
					if (isNetEverInterrupted) {
						onNetworkResume(receiver);
					}
				}
			}

			if (GlobalUtil.loginSucc == 0) {// 已登录， 检查Socket连接状态	
				long time = System.currentTimeMillis();
				// Exceptions are caught so that one failing check does not end the Timer's thread
				// and stop later checks.
				if (time - DataService.getInstance(0).activeTime > 10000) {
					try {
						DataService.getInstance(0).checkSocket(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}	
}
