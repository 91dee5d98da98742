/*
 * Forwards a row tap in the list's data table to TradeListActivity.onRowClick with the same row
 * index.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.DataTable.OnRowClickListener;

class ItemSelectListener implements DataTable.OnRowClickListener {

	final TradeListActivity activity;

	ItemSelectListener(TradeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRowClick(int index) {
		this.activity.onRowClick(index);
	}
}
