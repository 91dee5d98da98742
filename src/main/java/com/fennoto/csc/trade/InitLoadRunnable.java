/*
 * Runs the detail screen's loadData and posts the result to handler3 as message 1, with the
 * generation given at construction in arg1.
 */
package com.fennoto.csc.trade;

class InitLoadRunnable implements Runnable 
{
	final TradeDetailActivity ownerActivity;
	final int generation;
	InitLoadRunnable(TradeDetailActivity activity, int generation)
	{
		ownerActivity = activity;
		this.generation = generation;
	}
	@Override
	public void run()
	{
		Object loaded = ownerActivity.loadData();

		ownerActivity.handler3.sendMessage(ownerActivity.handler3.obtainMessage(1, generation, 0, loaded));
	}
}
