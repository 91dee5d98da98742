/*
 * Dialog button listener that does nothing, so a press only closes the dialog, as AlertDialog
 * buttons do by default.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

	final FundsActivity activity;

	NoOpClickListener(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
