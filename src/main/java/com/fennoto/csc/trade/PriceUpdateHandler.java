/*
 * Shows the outcome of a click-price load in BuyOrSaleActivity. A message whose what is 1 toasts
 * success, dismisses the progress dialog, and fills the panel with the balance, time, change rate,
 * day prices, and ten buy and ten sell levels. Any other code dismisses the dialog and toasts an
 * entry of a string array chosen by the code. The handler is built without a Looper, so its
 * messages run on the thread that created it.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.util.NumberUtil;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.common.market.model.StockPriceChildren;

import java.text.SimpleDateFormat;
import java.util.Date;

class PriceUpdateHandler extends Handler {
  final BuyOrSaleActivity activity;
  
  PriceUpdateHandler(BuyOrSaleActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    // On success the click-price views are rewritten from activity.cachedChart, which
    // loadPendingPrice sets before it sends code 1; chartVersion holds the balance it read.
    if (msg.what == 1) {
      int str = GlobalUtil.getResourcesID(activity.resources,"trade_clickprice_update_success", "string");
      Toast.makeText(activity, str, 0).show();
      this.activity.progressDialog.dismiss();
      // The chart is read when the message is handled, not when it was sent, so a write to
      // cachedChart in between changes what is shown.
      StockPriceChildren chart = this.activity.cachedChart;
      this.activity.clickPriceBalance.setText(this.activity.chartVersion + "");

      // The time shown is the device clock at handling time, formatted as 24-hour hours, minutes
      // and seconds; a new formatter is built for each message.
      SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("HH:mm:ss");
      this.activity.clickPriceTime.setText(localSimpleDateFormat.format(new Date()));

      // Change rate in percent. Example: nominal 10.5 and previous close 10.0 give 5.00%. A previous
      // close of 0 yields Infinity or NaN, not an exception.
      Float localFloat = Float.valueOf((chart.nominalPrice - chart.prvClosePrice) / chart.prvClosePrice * 100.0F);
      this.activity.clickPriceScope.setText(NumberUtil.decimalFormat(localFloat.floatValue(), 2)+"%");
      // High and low use the market's configured price digits; the other prices below use a fixed
      // three decimals.
      this.activity.clickPriceHighPrice.setText(NumberUtils.formatNumber(chart.highPrice,MarketConfig.priceDigits,true));
      this.activity.clickPriceLowPrice.setText(NumberUtils.formatNumber(chart.lowPrice,MarketConfig.priceDigits,true));

      this.activity.clickPriceOpenPrice.setText(NumberUtil.decimalFormat(chart.openPrice, 3));
      this.activity.clickPriceClosePrice.setText(NumberUtil.decimalFormat(chart.prvClosePrice, 3));
      this.activity.clickPriceSumNumber.setText(NumberUtil.decimalFormat(chart.share, 3));
      this.activity.clickPriceSumPrice.setText(NumberUtil.decimalFormat(chart.turnover, 3));
      this.activity.clickPriceNormalPrice.setText(NumberUtil.decimalFormat(chart.nominalPrice, 3));

      // Ten bid levels, then ten ask levels, each written to its own view in depth order.
      this.activity.clickPriceBuyOne.setText(NumberUtil.decimalFormat(chart.buyPrice, 3));
      this.activity.clickPriceBuyTwo.setText(NumberUtil.decimalFormat(chart.buyPrice2, 3));
      this.activity.clickPriceBuyThree.setText(NumberUtil.decimalFormat(chart.buyPrice3, 3));
      this.activity.clickPriceBuyFour.setText(NumberUtil.decimalFormat(chart.buyPrice4, 3));
      this.activity.clickPriceBuyFive.setText(NumberUtil.decimalFormat(chart.buyPrice5, 3));
      this.activity.clickPriceBuySix.setText(NumberUtil.decimalFormat(chart.buyPrice6, 3));
      this.activity.clickPriceBuySeven.setText(NumberUtil.decimalFormat(chart.buyPrice7, 3));
      this.activity.clickPriceBuyEight.setText(NumberUtil.decimalFormat(chart.buyPrice8, 3));
      this.activity.clickPriceBuyNine.setText(NumberUtil.decimalFormat(chart.buyPrice9, 3));
      this.activity.clickPriceBuyTen.setText(NumberUtil.decimalFormat(chart.buyPrice10, 3));

      this.activity.clickPriceSaleOne.setText(NumberUtil.decimalFormat(chart.sellPrice, 3));
      this.activity.clickPriceSaleTwo.setText(NumberUtil.decimalFormat(chart.sellPrice2, 3));
      this.activity.clickPriceSaleThree.setText(NumberUtil.decimalFormat(chart.sellPrice3, 3));
      this.activity.clickPriceSaleFour.setText(NumberUtil.decimalFormat(chart.sellPrice4, 3));
      this.activity.clickPriceSaleFive.setText(NumberUtil.decimalFormat(chart.sellPrice5, 3));
      this.activity.clickPriceSaleSix.setText(NumberUtil.decimalFormat(chart.sellPrice6, 3));
      this.activity.clickPriceSaleSeven.setText(NumberUtil.decimalFormat(chart.sellPrice7, 3));
      this.activity.clickPriceSaleEight.setText(NumberUtil.decimalFormat(chart.sellPrice8, 3));
      this.activity.clickPriceSaleNine.setText(NumberUtil.decimalFormat(chart.sellPrice9, 3));
      this.activity.clickPriceSaleTen.setText(NumberUtil.decimalFormat(chart.sellPrice10, 3));
    } else {
      // The dialog is dismissed before the error toast, whatever the code.
      this.activity.progressDialog.dismiss();
      // Negative codes map to the same index as positive ones, and an index past the array falls
      // back to entry 0. Example: what -2 with a four-entry array shows entry 2, while what -7
      // shows entry 0.
      int i = Math.abs(msg.what);
      String[] arrayOfString = this.activity.resources.getStringArray(GlobalUtil.getResourcesID(this.activity.resources, "clickprice_login_error", "array"));
      if (arrayOfString.length <= i) {
        i = 0;
      }
      String errorMessage = arrayOfString[i];
      Toast.makeText(this.activity, errorMessage, 1).show();
    }
  }
}
