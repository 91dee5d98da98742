/*
 * Runs the activity's loadPendingPrice on the background thread started by ClickPriceListener's
 * update click.
 */
package com.fennoto.csc.trade;

class ClickPriceUpdateTask implements Runnable {
  final ClickPriceListener listener;
  
  ClickPriceUpdateTask(ClickPriceListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    this.listener.activity.loadPendingPrice();
  }
}
