package com.fennoto.csc.trade;

class InitLoadRunnable implements Runnable 
{
	final TradeDetailActivity ownerActivity;
	InitLoadRunnable(TradeDetailActivity activity)
	{
		ownerActivity = activity;
	}
	@Override
	public void run()
	{
		ownerActivity.data = ownerActivity.loadData();	

		ownerActivity.handler3.sendEmptyMessage(1);
	}
}
