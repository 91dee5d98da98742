package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.util.NumberUtil;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.feed.MarketConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handler that applies the result of a click-price refresh to the activity's views; a message code
 * of 1 means success and any other code picks an error text.
 */
class PriceUpdateHandler extends Handler {
  final BuyOrSaleActivity activity;
  
  PriceUpdateHandler(BuyOrSaleActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    // On success every quote view is rewritten from activity.quote, so quote must be non-null when
    // code 1 is sent.
    if (msg.what == 1) {
      int str = GlobalUtil.getResourcesID(activity.resources,"trade_clickprice_update_success", "string");
      Toast.makeText(activity, str, 0).show();
      this.activity.progressDialog.dismiss();
      this.activity.clickPriceView.setText(this.activity.clickPrice + "");

      SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("HH:mm:ss");
      this.activity.updateTimeView.setText(localSimpleDateFormat.format(new Date()));

      // Change rate in percent. Example: lastPrice 10.5 and prevClose 10.0 give 5.00%. A prevClose
      // of 0 yields Infinity or NaN, not an exception.
      Float localFloat = Float.valueOf((this.activity.quote.lastPrice - this.activity.quote.prevClose) / this.activity.quote.prevClose * 100.0F);
      this.activity.changeRateView.setText(NumberUtil.decimalFormat(localFloat.floatValue(), 2)+"%");
      // High and low use the configured price digits; the fields below are all formatted with
      // three digits.
      this.activity.highView.setText(NumberUtils.formatNumber(this.activity.quote.high,MarketConfig.priceDigits,true));
      this.activity.lowView.setText(NumberUtils.formatNumber(this.activity.quote.low,MarketConfig.priceDigits,true));
      
      this.activity.openView.setText(NumberUtil.decimalFormat(this.activity.quote.open, 3));
      this.activity.closeView.setText(NumberUtil.decimalFormat(this.activity.quote.close, 3));
      this.activity.volumeView.setText(NumberUtil.decimalFormat(this.activity.quote.volume, 3));
      this.activity.amountView.setText(NumberUtil.decimalFormat(this.activity.quote.amount, 3));
      this.activity.turnoverView.setText(NumberUtil.decimalFormat(this.activity.quote.turnover, 3));
      this.activity.ratioView.setText(NumberUtil.decimalFormat(this.activity.quote.ratio, 3));
      this.activity.peView.setText(NumberUtil.decimalFormat(this.activity.quote.pe, 3));
      this.activity.pbView.setText(NumberUtil.decimalFormat(this.activity.quote.pb, 3));
      this.activity.marketCapView.setText(NumberUtil.decimalFormat(this.activity.quote.marketCap, 3));
      this.activity.floatCapView.setText(NumberUtil.decimalFormat(this.activity.quote.floatCap, 3));

      this.activity.bid1View.setText(NumberUtil.decimalFormat(this.activity.quote.bid1, 3));
      this.activity.ask1View.setText(NumberUtil.decimalFormat(this.activity.quote.ask1, 3));
      this.activity.bidVolume1View.setText(NumberUtil.decimalFormat(this.activity.quote.bidVolume1, 3));
      this.activity.askVolume1View.setText(NumberUtil.decimalFormat(this.activity.quote.askVolume1, 3));
      this.activity.bid2View.setText(NumberUtil.decimalFormat(this.activity.quote.bid2, 3));
      this.activity.ask2View.setText(NumberUtil.decimalFormat(this.activity.quote.ask2, 3));
      this.activity.bidVolume2View.setText(NumberUtil.decimalFormat(this.activity.quote.bidVolume2, 3));
      this.activity.askVolume2View.setText(NumberUtil.decimalFormat(this.activity.quote.askVolume2, 3));

      this.activity.bid3View.setText(NumberUtil.decimalFormat(this.activity.quote.bid3, 3));
      this.activity.ask3View.setText(NumberUtil.decimalFormat(this.activity.quote.ask3, 3));

      this.activity.upperLimitView.setText(NumberUtil.decimalFormat(this.activity.quote.upperLimit, 3));
      this.activity.lowerLimitView.setText(NumberUtil.decimalFormat(this.activity.quote.lowerLimit, 3));
      this.activity.prevCloseView.setText(NumberUtil.decimalFormat(this.activity.quote.prevClose, 3));
      this.activity.avgPriceView.setText(NumberUtil.decimalFormat(this.activity.quote.avgPrice, 3));
      this.activity.lastPriceView.setText(NumberUtil.decimalFormat(this.activity.quote.lastPrice, 3));
    } else {
      // The dialog is dismissed on both paths, so a failed load never leaves it showing.
      this.activity.progressDialog.dismiss();
      // The error code is used as an index into the error array. A negative code is made positive,
      // e.g. -2 selects entry 2.
      int i = Math.abs(msg.what);
      String[] arrayOfString = this.activity.resources.getStringArray(GlobalUtil.getResourcesID(this.activity.resources, "clickprice_login_error", "array"));
      // Any code past the end of the array falls back to entry 0.
      if (arrayOfString.length <= i) {
        i = 0;
      }
      String errorMessage = arrayOfString[i];
      Toast.makeText(this.activity, errorMessage, 1).show();
    }
  }
}
