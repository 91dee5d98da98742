/*
 * Callbacks for connection, disconnection, reconnecting, error and timeout events.
 */
package com.fennoto.csc.trade.client;

public interface TradeStateListener {

	public void onConnected();

	public void onDisconnected();

	public void onReconnecting();

	public void onError();

	public void onTimeout();

}
