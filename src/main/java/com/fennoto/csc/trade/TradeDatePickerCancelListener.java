/*
 * Cancels the date picker dialog from its cancel button, leaving the owner's dates unchanged.
 */
package com.fennoto.csc.trade;

import android.view.View;

class TradeDatePickerCancelListener implements View.OnClickListener{

	final TradeDatePickerDialog dialog;
	
	TradeDatePickerCancelListener(TradeDatePickerDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
