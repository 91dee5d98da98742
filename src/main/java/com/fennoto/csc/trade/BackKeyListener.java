/*
 * Dialog key listener that returns true for the back key, so back cannot dismiss the dialog; other
 * keys pass through.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	BackKeyListener() {
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			consumed = true;
		}
		return consumed;
	}
}
