package com.fennoto.common.market.service;

/**
 * One callback for each stage of the quote connection.
 */
public interface NetInfoListener {
	public void onNetworkResumed();
	public void onNetworkDisabled();
	public void onConnecting();
	public void onConnected();
	public void onConnectFailed();
	public void onInterrupted();
	public void onConnectTimeout();
}
