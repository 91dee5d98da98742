/*
 * Forwards a row tap in the funds data table to FundsActivity.openStockDetail with the tapped row
 * index.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.DataTable.OnRowClickListener;

class FundsTabListener implements DataTable.OnRowClickListener {

	final FundsActivity activity;

	FundsTabListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRowClick(int i) {
		this.activity.openStockDetail(i);
	}
}
