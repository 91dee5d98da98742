/*
 * Base activity for trade screens. It takes network status codes and replays them, on its
 * handler's thread, as connection callbacks to a registered listener. The activity registers
 * itself as that listener for its lifetime; of its own callbacks only onTimeout does anything, and
 * it logs the last trade error.
 */
package com.fennoto.csc.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.csc.trade.client.NetStatusListener;
import com.fennoto.csc.trade.client.TradeStateListener;

public class TradeActivity extends BaseActivity implements TradeStateListener,NetStatusListener{

	private static final Object lock = new Object();
	/**
	 * Created in the field initialiser, so it binds to the looper of the thread that constructs
	 * the activity, normally the main thread.
	 */
	private Handler handler = new TradeActivityHandler(this);
	
	TradeStateListener tradeListener;
	
	@Override
	public void onConnected() {
		
	}

	@Override
	public void onDisconnected() {
		
	}

	@Override
	public void onReconnecting() {
		
	}

	@Override
	public void onError() {
		
	}
	
	@Override
	public void onTimeout() {
		Log.e(LOG_TAG, "onTradeInterrupted!!!"+MarketConfig.lastTradeError);
	}

	public void clearTradeListener(){
		this.tradeListener = null;
	}
	
	public void setTradeListener(TradeStateListener listener){
		this.tradeListener = listener;
	}
	
	@Override
	public void onNetStatusChanged(int netStatus) {
		// The status code becomes msg.what, and TradeActivityHandler maps codes 1 to 5 to the
		// callbacks.
		handler.sendEmptyMessage(netStatus);
	}
	
	@Override
	protected void onPageShown() {
		super.onPageShown();
	}
	
	@Override
	protected void onPageHidden() {
		super.onPageHidden();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate, so status changes that arrive during base setup
		// already find a listener.
		setTradeListener((TradeStateListener)this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		// Cleared before teardown, so messages still queued are dropped by the handler's null
		// check.
		clearTradeListener();
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
