package com.fennoto.csc.trade.client;

/**
 * NetStatusManager calls this only on the current activity, and only when the status really
 * changes.
 */
public interface NetStatusListener {

	/**
	 * 1 connecting, 2 connected, 3 connection failed, 4 send or receive failed
	 */
	public void onNetStatusChanged(int newnetStatus);

}
