/*
 * Closes the activity's progress dialog when the back key reaches the dialog this listener is
 * attached to.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyDismissListener implements DialogInterface.OnKeyListener {
	   final BuyOrSaleActivity activity;
	   BackKeyDismissListener(BuyOrSaleActivity activity){
		       this.activity = activity;
	   }
	   public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					activity.progressDialog.dismiss();
				}
				// Returning false leaves the key unconsumed, so the dialog's own back handling
				// still runs.
				return false;
			}
	}
