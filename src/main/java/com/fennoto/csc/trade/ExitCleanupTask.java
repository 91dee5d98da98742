/*
 * Runnable that calls reset on gateway instance 0; ExitClickListener starts it on a thread of its
 * own.
 */
package com.fennoto.csc.trade;

import com.fennoto.csc.trade.core.TradeGateway;

class ExitCleanupTask implements Runnable {

	final ExitClickListener clickListener;

	ExitCleanupTask(ExitClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		TradeGateway.create(0).reset();
	}
}
