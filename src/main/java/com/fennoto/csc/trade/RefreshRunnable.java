/*
 * Runnable wrapper that calls the activity's loadPendingPrice when run, so it can be posted to a
 * handler or a thread.
 */
package com.fennoto.csc.trade;

class RefreshRunnable implements Runnable {
RefreshRunnable(BuyOrSaleActivity activity){
	this.activity=activity;
}
final BuyOrSaleActivity activity;
	@Override
	public void run() {
		activity.loadPendingPrice();
	}

}
