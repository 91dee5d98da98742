/*
 * No-op click listener; pressing its button only triggers the dialog's usual dismissal.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
   final BuyOrSaleActivity activity;
   IgnoreClickListener(BuyOrSaleActivity activity){
	       this.activity = activity;
   }
	   public void onClick(DialogInterface dialog, int which) {
				//Do nothing
			}

	}
