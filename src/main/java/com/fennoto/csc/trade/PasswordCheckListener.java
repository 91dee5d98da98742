/*
 * Copies the checkbox state into the static OrderConfirmDialog.rememberPassword, which the next
 * dialog's onCreate uses as the box's starting state.
 */
package com.fennoto.csc.trade;

import android.widget.CompoundButton;

class PasswordCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final OrderConfirmDialog dialog;

	PasswordCheckListener(OrderConfirmDialog dialog) {
		this.dialog = dialog;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			OrderConfirmDialog.rememberPassword = true;
		} else
			OrderConfirmDialog.rememberPassword = false;
	}
}
