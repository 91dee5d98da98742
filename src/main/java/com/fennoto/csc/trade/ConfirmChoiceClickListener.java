/*
 * Passes the index fixed at construction to checkPriceTick when any button of its dialog is
 * pressed, whichever button it is.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class ConfirmChoiceClickListener implements DialogInterface.OnClickListener {
	   final BuyOrSaleActivity activity;
	   ConfirmChoiceClickListener(BuyOrSaleActivity activity, int index){
		this.activity = activity;
		this.index = index;
	 }
	   public void onClick(DialogInterface dialog, int whichButton) {

		   activity.checkPriceTick(index);

		}
	private final int index;

}
