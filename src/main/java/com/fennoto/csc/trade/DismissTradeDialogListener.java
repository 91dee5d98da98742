/*
 * Continue button of the trade success dialog: closes it and the progress dialog but leaves the
 * entered order in the form.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class DismissTradeDialogListener implements DialogInterface.OnClickListener {
	   final TradeResultHandler handler;
	   DismissTradeDialogListener(TradeResultHandler handler){
		       this.handler = handler;
	   }
	   public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				handler.activity.progressDialog.dismiss();

			}

	}
