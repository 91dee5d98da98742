package com.fennoto.csc.trade;

import com.fennoto.common.common.component.ItemClickListener;

/**
 * Forwards a row click index to the trade list unchanged.
 */
class ItemSelectListener implements ItemClickListener {

	final TradeListActivity activity;

	ItemSelectListener(TradeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int index) {
		this.activity.onRowClick(index);
	}
}
