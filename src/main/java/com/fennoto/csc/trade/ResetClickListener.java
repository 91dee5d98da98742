/*
 * Dialog button listener that submits the order through the activity when any of its buttons is
 * pressed.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class ResetClickListener implements DialogInterface.OnClickListener {
   final BuyOrSaleActivity activity;
   ResetClickListener(BuyOrSaleActivity activity){
       this.activity = activity;
   }
	   public void onClick(DialogInterface dialog, int which) {

				activity.submitOrder();
				
			}

	}
