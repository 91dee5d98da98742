/*
 * Responds to a server choice by storing the picked position on the login screen, clearing the
 * shared TradeGateway instance, and then replacing the screen's session with TradeGateway.create
 * for that position. Clearing the selection does nothing.
 */
package com.fennoto.csc.trade;

import android.view.View;
import android.widget.AdapterView;

import com.fennoto.csc.trade.core.TradeGateway;

class BrokerSelectListener implements AdapterView.OnItemSelectedListener {
	final LoginActivity activity;

	BrokerSelectListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> parent,
			View view, int position, long id) {
		activity.serverIndex = position;
		TradeGateway.instance = null;
		activity.session = TradeGateway.create(activity.serverIndex);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
