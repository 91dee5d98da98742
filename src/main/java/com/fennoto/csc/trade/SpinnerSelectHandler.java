/*
 * Handler that selects the trade type spinner entry whose position is the message's what, so code
 * holding only the handler can change the selection.
 */
package com.fennoto.csc.trade;

import android.os.Handler;
import android.os.Message;

class SpinnerSelectHandler extends Handler {
   SpinnerSelectHandler(BuyOrSaleActivity activity){
	       this.activity = activity;
   }
	   @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			activity.priceTypeSpinner.setSelection((msg.what));
		}
final										   BuyOrSaleActivity activity;
}
