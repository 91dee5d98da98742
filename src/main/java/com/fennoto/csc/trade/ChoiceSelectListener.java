/*
 * Applies a market picked from a single-choice dialog. The chosen position indexes the activity's
 * parallel code and name arrays, and trade types and inputs are then rebuilt for that market.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class ChoiceSelectListener implements DialogInterface.OnClickListener {
	   final BuyOrSaleActivity activity;
	   ChoiceSelectListener(BuyOrSaleActivity activity){
		       this.activity = activity;
	   }
	   public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			try {
				activity.marketIndex = which;
				activity.marketCode = activity.
						marketCodes[activity.marketIndex];
				activity.marketListView.setText(
						activity.marketNames[activity.marketIndex]);
				activity.setupTradeTypes();
				activity.resetInput();
				activity.stockCodeInput.requestFocus();
			} catch (Exception de) {
				de.printStackTrace();
			}
		}
	}
