/*
 * Background load for FundsActivity: it fixes the currency, creates gateway instance 0, and
 * queries cash in that currency and the held stocks. It logs each holding and sends message 0 on
 * handler2 so the results are shown on the handler's thread.
 */
package com.fennoto.csc.trade;

import android.util.Log;

import com.fennoto.csc.trade.core.TradeGateway;

class FundsLoadThread extends Thread {

	final FundsActivity activity;

	FundsLoadThread(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Until a currency has been picked, HKD is used.
		if (this.activity.selectedCurrency != null) {
			this.activity.currency = this.activity.selectedCurrency;
		} else {
			this.activity.currency = "HKD";
		}

		this.activity.tradeManager = TradeGateway.create(0);
		this.activity.cashModel = this.activity.tradeManager.queryCash(this.activity.currency);
		this.activity.holdingsModel = this.activity.tradeManager.queryHoldingStocks();

		// A null holdings result or item list is not logged, and the handler message is still
		// sent.
		if (this.activity.holdingsModel != null && this.activity.holdingsModel.items != null) {
			for (int i = 0; i < this.activity.holdingsModel.items.size(); ++i) {
				Log.e("", "" + this.activity.holdingsModel.items.get(i));
			}
		}

		this.activity.handler2.sendEmptyMessage(0);
	}
}
