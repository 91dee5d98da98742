/*
 * Builds table cells from the activity's queryResult off the UI thread and stores null on failure.
 * It then sends message 1 on handler4 so the cells are shown.
 */
package com.fennoto.csc.trade;

class TradeQueryTask implements Runnable {

	final TradeQueryHandler handler;

	TradeQueryTask(TradeQueryHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			handler.activity.cells = handler.activity.buildCells(handler.activity.queryResult);
		} catch (Exception ex) {
			ex.printStackTrace();
			handler.activity.cells = null;
		}

		handler.activity.handler4.sendEmptyMessage(1);
	}
}
