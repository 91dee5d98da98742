package com.fennoto.csc.trade;

import android.content.DialogInterface;

/**
 * Button that only closes the dialog.
 */
class NoOpClickListener2 implements DialogInterface.OnClickListener {
final BuyOrSaleActivity activity;
NoOpClickListener2(BuyOrSaleActivity activity){
	    this.activity = activity;
}
   @Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Do nothing.
	}

}
