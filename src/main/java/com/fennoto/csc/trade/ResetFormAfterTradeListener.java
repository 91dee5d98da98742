package com.fennoto.csc.trade;

import android.content.DialogInterface;

/**
 * Resets the order form after a successful trade, the same steps as the sell mode branch of
 * TradeResultHandler.
 */
class ResetFormAfterTradeListener implements DialogInterface.OnClickListener {
	   final TradeResultHandler handler;
	   ResetFormAfterTradeListener(TradeResultHandler handler){
		       this.handler = handler;

	   }
	   public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				handler.activity.progressDialog.dismiss();
				handler.activity.savedMode = handler.activity.initialMode;
				// Empty the input fields.
				handler.activity.codeInput.setText("");
				handler.activity.quantityInput.setText("");
				handler.activity.priceInput.setText("");
				handler.activity.nameText.setText("- -");
				handler.activity.maxBuyText.setText("- -");
				handler.activity.amountText.setText("- -");
				handler.activity.priceSelectButton.setText(">");
				handler.activity.clearQuote();

				if (handler.activity.quote != null) {
					// Uses the old quote code before quote is set to null.
					handler.activity.quoteService.request(
						handler.activity.quote.code,
						0, 3);
					handler.activity.quote = null;
				}

				handler.activity.priceLadder = null;
				handler.activity.pendingQuote = null;

				// onResume rebuilds the screen from the cleared state.
				handler.activity.onResume();
			}

	}
