/*
 * Closes its dialog, then runs the activity's volume check and send step with argument 1.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class SecondOptionClickListener implements DialogInterface.OnClickListener {
	   final BuyOrSaleActivity activity;
	   SecondOptionClickListener(BuyOrSaleActivity activity){
		       this.activity = activity;
	   }
	   public void onClick(DialogInterface dialog, int which) { 
	   	dialog.dismiss();

		activity.checkVolumeAndSend(1);

	 }
	}
