/*
 * Callbacks for each stage of the trade connection: connecting, connected, disconnecting,
 * disconnected, failure, timeout and interruption.
 */
package com.fennoto.csc.trade.rsaservice;

public interface TradeNetInfoListener {
	public void onTradeConnecting();
	public void onTradeConnected();
	public void onTradeDisconnecting();
	public void onTradeDisconnected();
	public void onTradeConnectFailed();
	public void onTradeConnectTimeout();
	public void onTradeInterrupted();
}
