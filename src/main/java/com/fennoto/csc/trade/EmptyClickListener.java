/*
 * Click listener that does nothing, for dialog buttons whose only effect is the default dismissal.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
final BuyOrSaleActivity activity;
EmptyClickListener(BuyOrSaleActivity activity){
	    this.activity = activity;
}
public void onClick(DialogInterface arg0, int arg1) {
	// Do nothing
}
}
