/*
 * Base class for trade screens that turns connection status codes into listener callbacks and can
 * retry the trade login in the background. receiveTradeNetMessage posts each code to a Handler,
 * which calls the registered TradeNetInfoListener. By default that listener is the activity
 * itself, whose empty callbacks subclasses override. The listener is set in onCreate and cleared
 * in onDestroy. tradeAutoConnect checks global flags in GlobalUtil and GlobalUtilTrade, then runs
 * login attempts on a new thread under a static lock, sharing one failure counter with every other
 * call.
 */
package com.fennoto.csc.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.csc.trade.model.BaseModel;
import com.fennoto.csc.trade.model.UserInfo;
import com.fennoto.csc.trade.rsaservice.RSADataServiceImpl;
import com.fennoto.csc.trade.rsaservice.TradeNetInfoListener;
import com.fennoto.csc.trade.rsaservice.TradeNetInfoReceiver;
import com.fennoto.csc.trade.service.GlobalUtilTrade;
import com.fennoto.csc.trade.service.TradeDataService;

import java.util.concurrent.TimeUnit;

public class TradeBaseActivity extends BaseActivity implements
		TradeNetInfoListener, TradeNetInfoReceiver {

	/**
	 * Static, so retry threads started from any trade activity run one after another rather than
	 * logging in at the same time.
	 */
	private static final Object tradeAutoConnectLock = new Object();

	@Override
	public void onNetworkResumed() {
		super.onNetworkResumed();
	}

	@Override
	public void onNetworkDisabled() {
		super.onNetworkDisabled();
	}

	private TradeNetInfoListener tradeNetInfoListener;

	/**
	 * Created without a Looper argument while the activity is being constructed, so it is bound to
	 * the main thread and the callbacks run there. Codes 1 to 5 map to a callback, and any other
	 * value is dropped.
	 */
	private Handler tradeNetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The listener is null after onDestroy, so messages still queued at that point are
			// ignored.
			if (tradeNetInfoListener != null) {
				switch (msg.what) {
				case 1:// 连接中
					tradeNetInfoListener.onTradeConnecting();
					break;
				case 2:// 已连接
					tradeNetInfoListener.onTradeConnected();
					break;
				case 3:// 连接失败
					tradeNetInfoListener.onTradeConnectFailed();
					break;
				case 4:// 被打断
					tradeNetInfoListener.onTradeInterrupted();
					break;
				case 5:// 重连超时
					tradeNetInfoListener.onTradeConnectTimeout();
					break;
				}
			}
		}
	};

	@Override
	public void onTradeConnecting() {

	}

	@Override
	public void onTradeConnected() {

	}

	@Override
	public void onTradeConnectFailed() {

	}

	@Override
	public void onTradeConnectTimeout() {

	}

	@Override
	public void onTradeInterrupted() {
		Log.e(LOG_TAG, "onTradeInterrupted!!!" + GlobalUtil.tradeLoginState);
	}

	@Override
	public void onTradeDisconnecting() {

	}

	@Override
	public void onTradeDisconnected() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity acts as its own listener until a subclass registers another.
		registerTradeNetInfoListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		removeTradeNetInfoListener();
		super.onDestroy();
	}

	public void registerTradeNetInfoListener(
			TradeNetInfoListener tradeNetInfoListener) {
		this.tradeNetInfoListener = tradeNetInfoListener;
	}

	public void removeTradeNetInfoListener() {
		this.tradeNetInfoListener = null;
	}

	@Override
	public void receiveTradeNetMessage(int netStatus) {
		// Posting rather than calling directly moves the callback onto the handler's main thread,
		// whatever thread delivered the status.
		tradeNetHandler.sendEmptyMessage(netStatus);
	}

	public void pushData(Class<?> clazz) {

	}

	/**
	 * 交易接口自动重连
	 * 
	 * @param interval
	 *            重连间隔时间(毫秒)
	 * @param times
	 *            重连次数
	 */
	public void tradeAutoConnect(final long interval, final int times) {
		// The same conditions are tested again in the loop, so a retry stops as soon as a dialog
		// shows, login state turns 0 or the flag is cleared. Example with times=5, interval=2000
		// and the counter at 0: attempts 1 to 3 fail and raise it to 3. The thread still sleeps
		// 2000 ms after the third, then the loop test fails and ends it.
		if (GlobalUtilTrade.autoConnectFaildTimes < 3
				&& !GlobalUtil.isNetErrDialogShow
				&& !GlobalUtil.isShutdownGuestDialogShow
				&& GlobalUtil.tradeLoginState != 0
				&& GlobalUtilTrade.tradeAutoConnectFlag) {
			if (Tools.checkNetWorkStatus(TradeBaseActivity.this)) {
				Log.e(LOG_TAG, "tradeAutoConnect() interval=" + interval
						+ ", times=" + times);
				new Thread() {
					public void run() {
						synchronized (tradeAutoConnectLock) {
							boolean flag = false;
							int count = 0;
							while (GlobalUtilTrade.autoConnectFaildTimes < 3
									&& !GlobalUtil.isNetErrDialogShow
									&& !GlobalUtil.isShutdownGuestDialogShow
									&& GlobalUtil.tradeLoginState != 0
									&& GlobalUtilTrade.tradeAutoConnectFlag
									&& !flag
									&& count < times
									&& Tools.checkNetWorkStatus(TradeBaseActivity.this)) {
								// The cast requires getInstance(0) to return an
								// RSADataServiceImpl; any other type throws ClassCastException on
								// this thread.
								TradeDataService.dataService = null;
								RSADataServiceImpl dataServiceRSA = (RSADataServiceImpl) TradeDataService
										.getInstance(0);
								if (dataServiceRSA != null
										&& GlobalUtilTrade.tradeUserInfo != null) {
									// Replays the stored login id and password. Only a result of
									// "1" counts as success.
									UserInfo userInfo = dataServiceRSA
											.login(
													GlobalUtilTrade.tradeLoginId,
													GlobalUtilTrade.tradeLoginPwd,
													"");
									if (userInfo != null
											&& "1".equals(userInfo.result)) {
										flag = true;
									}
								}
								count++;
								if (flag) {
									break;
								} else {
									// The counter is global and kept between calls, so three
									// failures across any number of calls block further retries
									// until a success resets it.
									GlobalUtilTrade.autoConnectFaildTimes++;
									Log.e(LOG_TAG,
											"trade autoConnectFaildTimes="
													+ GlobalUtilTrade.autoConnectFaildTimes);
									// After the last of the times attempts the loop breaks without
									// sleeping. An interrupt only cuts the current wait short.
									if (count < times) {
										try {
											TimeUnit.MILLISECONDS
													.sleep(interval);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									} else {
										break;
									}
								}
							}
							if (!flag) {
								// Inside the anonymous Thread, this is the thread, so the log
								// shows the thread rather than the activity.
								Log.e(LOG_TAG, this
										+ " trade auto connect unsuccessfully!"
										+ count);
							} else {
								// Only a success resets the shared failure counter, re-enabling
								// future retries.
								GlobalUtilTrade.autoConnectFaildTimes = 0;
								Log.e(LOG_TAG, this
										+ " trade auto connect successfully!"
										+ count);
							}
						}
					}
				}.start();
			}
		}
	}
	
	/**
	 * 子类处理交易查询接口超时异常需覆写本方法
	 */
	public boolean handleTradeQueryTimeout(BaseModel baseModel) {
		// By default the timeout is reported as not handled.
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

}
