package com.fennoto.csc.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Position 0 selects HKD and 1 selects CNY; any other position keeps the previous currency but
 * still reloads.
 */
class CurrencySelectListener implements AdapterView.OnItemSelectedListener {

	final FundsActivity activity;

	CurrencySelectListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			this.activity.selectedCurrency = "HKD";
			break;
		case 1:
			this.activity.selectedCurrency = "CNY";
		}

		this.activity.progressDialog.show();
		this.activity.loadData();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
