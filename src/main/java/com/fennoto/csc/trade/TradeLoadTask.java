/*
 * Background step of the list load: it clears the old result and cells, creates gateway instance 0
 * and asks the activity for data.
 */
package com.fennoto.csc.trade;

import com.fennoto.csc.trade.core.TradeGateway;

class TradeLoadTask implements Runnable {

	final TradeListActivity activity;

	TradeLoadTask(TradeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Clearing first means a failed request leaves null rather than stale data.
			this.activity.queryResult = null;
			this.activity.cells = null;
			this.activity.queryParams = TradeGateway.create(0);
			this.activity.queryResult = this.activity.requestData(this.activity.queryParams);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Message 2 is sent in finally, so the cell-building stage runs even after an
			// exception.
			this.activity.handler4.sendEmptyMessage(2);
		}
	}
}
