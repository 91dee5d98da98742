package com.fennoto.common.market.service;

/**
 * Implemented by activities that want network status changes; netStatus is one of the
 * NetInfoBroadcast NET_STATUS constants.
 */
public interface NetInfoReceiver {
	public void receiveNetMessage(int netStatus);
}
