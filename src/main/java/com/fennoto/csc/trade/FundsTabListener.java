package com.fennoto.csc.trade;

import com.fennoto.common.common.component.ItemClickListener;

/**
 * Opens the stock detail for the clicked holdings row.
 */
class FundsTabListener implements ItemClickListener {

	final FundsActivity activity;

	FundsTabListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int i) {
		this.activity.openStockDetail(i);
	}
}
