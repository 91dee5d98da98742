/*
 * Dialog button listener that, on any button, passes the index fixed at construction to the
 * activity's checkPriceTick.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class ChoiceDialogClickListener implements DialogInterface.OnClickListener {
	   final BuyOrSaleActivity activity;
	   ChoiceDialogClickListener(BuyOrSaleActivity activity, int index){
		this.activity = activity;
		this.index = index;
	   }
	   public void onClick(DialogInterface dialog, int whichButton) {

		   activity.checkPriceTick(index);

		 }
	private final int index;
	}
