/*
 * Clears the order form, but only when the activity's actionType equals its updateType; other
 * messages change nothing. It resets inputs and labels, calls requestItemChannel for the current
 * item with arguments 0 and 3, and drops all quote state. It then calls onResume directly to set
 * the screen up again.
 */
package com.fennoto.csc.trade;

import android.os.Handler;
import android.os.Message;

class ResetHandler extends Handler
{
  ResetHandler(BuyOrSaleActivity activity)
  {
    this.activity = activity;
  }

  final BuyOrSaleActivity activity;

  @Override
  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);

    if (this.activity.actionType.equals(this.activity.updateType)) {
      this.activity.pendingType = this.activity.updateDataType;
      this.activity.stockCodeInput.setText("");
      this.activity.stockNumberInput.setText("");
      this.activity.stockPriceInput.setText("");
      this.activity.stockNameView.setText("- -");
      this.activity.maxView.setText("- -");
      this.activity.totalView.setText("- -");
      this.activity.priceButton.setText(">");
      this.activity.clearQuote();

      if (this.activity.stockInfo != null) {
        // reqCode is read before stockInfo is nulled, and swapping these two lines would lose the
        // code. Without a current item, no channel request is made.
        this.activity.quoteService.requestItemChannel(this.activity.stockInfo.reqCode, 0, 3);
        this.activity.stockInfo = null;
      }

      this.activity.priceLadder = null;
      this.activity.pendingQuote = null;

      this.activity.onResume();
    }
  }
}
