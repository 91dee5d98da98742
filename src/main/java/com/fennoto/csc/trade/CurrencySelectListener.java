package com.fennoto.csc.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Position 0 selects HKD and 1 selects CNY; a selection of the currency already shown (as the
 * spinner reports its first entry when first laid out) does not reload.
 */
class CurrencySelectListener implements AdapterView.OnItemSelectedListener {

	final FundsActivity activity;

	CurrencySelectListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String shown = this.activity.selectedCurrency != null ? this.activity.selectedCurrency : this.activity.currency;
		switch (position) {
		case 0:
			this.activity.selectedCurrency = "HKD";
			break;
		case 1:
			this.activity.selectedCurrency = "CNY";
		}
		if (shown.equals(this.activity.selectedCurrency)) return;

		this.activity.progressDialog.show();
		this.activity.loadData();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
