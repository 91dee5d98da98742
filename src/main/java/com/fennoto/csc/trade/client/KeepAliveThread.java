/*
 * Sends a heartbeat to its TradeClient every syncTimeoutMs milliseconds while the client's
 * loggedIn flag stays true; any exception ends the thread.
 */
package com.fennoto.csc.trade.client;

class KeepAliveThread extends Thread {
	
	final TradeClient owner;

	KeepAliveThread(TradeClient tradeClient) {
		owner = tradeClient;
	}

	@Override
	public void run() {
		try {
			while (owner.loggedIn) {
				owner.sendHeartbeat(-1);
				Thread.sleep(owner.syncTimeoutMs);
			}
		} catch (Exception e) {
		}
	}
	
}
