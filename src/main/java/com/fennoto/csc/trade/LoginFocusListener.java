/*
 * Focus listener for the login screen that takes no action when focus changes.
 */
package com.fennoto.csc.trade;

import android.view.View;

class LoginFocusListener implements View.OnFocusChangeListener {
	final LoginActivity activity;

	LoginFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
	}
}
