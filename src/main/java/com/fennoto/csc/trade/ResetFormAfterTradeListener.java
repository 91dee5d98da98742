/*
 * Look button of the trade success dialog. It closes both dialogs, empties the order form, and
 * drops the loaded stock, its quote and its ladder, then reruns onResume so the screen starts over
 * in updateDataType mode.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class ResetFormAfterTradeListener implements DialogInterface.OnClickListener {
	   final TradeResultHandler handler;
	   ResetFormAfterTradeListener(TradeResultHandler handler){
		       this.handler = handler;

	   }
	   public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				handler.activity.progressDialog.dismiss();
				handler.activity.pendingType = handler.activity.updateDataType;
				// Empty the input fields.
				handler.activity.stockCodeInput.setText("");
				handler.activity.stockNumberInput.setText("");
				handler.activity.stockPriceInput.setText("");
				handler.activity.stockNameView.setText("- -");
				handler.activity.maxView.setText("- -");
				handler.activity.totalView.setText("- -");
				handler.activity.priceButton.setText(">");
				handler.activity.clearQuote();

				if (handler.activity.stockInfo != null) {
					// The channel is released with 0 before stockInfo is nulled, because the call
					// needs its reqCode; when no stock is loaded this step is skipped.
					handler.activity.quoteService.requestItemChannel(
						handler.activity.stockInfo.reqCode,
						0, 3);
					handler.activity.stockInfo = null;
				}

				handler.activity.priceLadder = null;
				handler.activity.pendingQuote = null;

				handler.activity.onResume();
			}

	}
