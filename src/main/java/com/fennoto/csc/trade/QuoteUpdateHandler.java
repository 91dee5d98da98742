/*
 * Applies the latest quote to the order form. On each message it reads the activity's
 * quoteService.model, not the message itself, and copies the bid and ask from the price ladder
 * into stockInfo. It then refreshes the price button and price options and shows both prices in
 * colour. stockInfo must be non-null whenever a price ladder arrives.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.common.util.NumberUtil;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.model.StockPriceChildren;
import com.fennoto.common.market.model.StockPrice;

class QuoteUpdateHandler extends Handler
{
  QuoteUpdateHandler(BuyOrSaleActivity buyOrSaleActivity)
  {
    this.activity = buyOrSaleActivity;
  }

  final BuyOrSaleActivity activity;

  @Override
  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    // Only a StockPrice holding a StockPriceChildren is applied; other responses are ignored.
    if ((this.activity.quoteService.model != null) && ((this.activity.quoteService.model instanceof StockPrice))) {
      // pendingQuote is replaced for any StockPrice before the child type is checked, so a
      // StockPrice without a StockPriceChildren still changes it.
      this.activity.pendingQuote = ((StockPrice)this.activity.quoteService.model);

      if ((this.activity.pendingQuote.child instanceof StockPriceChildren)) {
        this.activity.priceLadder = ((StockPriceChildren)this.activity.pendingQuote.child);

        this.activity.stockInfo.buyPrice = this.activity.priceLadder.buyPrice;
        this.activity.stockInfo.sellPrice = this.activity.priceLadder.sellPrice;

        // Commas are stripped before parsing, so "1,234.5" gives 1234.5, and unparsable text gives
        // the default 0.0.
        double d = NumberUtil.getDouble(this.activity.stockPriceInput.getText().toString().replaceAll(",", "").trim(), 0.0D);
        this.activity.updatePriceButton(true, d);
        this.activity.priceButton.postInvalidate();

        int i = this.activity.stockInfo.accuracy;

        // The CNY market always shows three decimals; every other market uses stockInfo.accuracy.
        if (this.activity.marketCode.equals("CNY"))
          i = 3;

        // Each price is wrapped in an HTML font tag: the sell price uses upColor and the buy price
        // uses downColor.
        this.activity.saleFirstTextView.setText(Html.fromHtml("<font color=\"" + this.activity.upColor + "\">" + NumberUtil.decimalFormat(this.activity.stockInfo.sellPrice, i) + "</font>"));

        this.activity.buyFirstTextView.setText(Html.fromHtml("<font color=\"" + this.activity.downColor + "\">" + NumberUtil.decimalFormat(this.activity.stockInfo.buyPrice, i) + "</font>"));

        this.activity.updatePriceOptions();
      }
    }
  }
}
