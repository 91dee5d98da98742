/*
 * Dialog button handler for the login screen that takes no action when clicked.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	CancelDialogListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
