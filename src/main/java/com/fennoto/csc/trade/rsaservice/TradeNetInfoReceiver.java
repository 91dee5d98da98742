/*
 * Implemented by an Activity to receive each changed trade network status code.
 */
package com.fennoto.csc.trade.rsaservice;

public interface TradeNetInfoReceiver {
	public void receiveTradeNetMessage(int connState);
}
