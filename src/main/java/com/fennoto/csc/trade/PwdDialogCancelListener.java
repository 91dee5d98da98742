/*
 * When the password dialog is cancelled, this reaches the login screen through the handler and
 * calls showChangePasswordDialog, the same call the Cancel button makes.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class PwdDialogCancelListener implements DialogInterface.OnCancelListener {

	final LoginHandler handler;
	PwdDialogCancelListener(LoginHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		handler.activity.showChangePasswordDialog();
	}
}
