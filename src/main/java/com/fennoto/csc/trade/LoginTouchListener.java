/*
 * Touch listener that does nothing and returns false, leaving every touch to the view's own
 * handling.
 */
package com.fennoto.csc.trade;

import android.view.MotionEvent;
import android.view.View;

class LoginTouchListener implements View.OnTouchListener {
	final LoginActivity activity;

	LoginTouchListener(LoginActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
