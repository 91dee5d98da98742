/*
 * Closes its dialog and then runs the activity's order input check with argument 1.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class FirstOptionClickListener  implements DialogInterface.OnClickListener {
	final BuyOrSaleActivity activity;
	FirstOptionClickListener(BuyOrSaleActivity activity){
	   this.activity = activity;
	}
	  public void onClick(DialogInterface dialog, int which) { 

	   	dialog.dismiss();

		activity.checkOrderInput(1);
	 }
		
	}
