/*
 * Receives replies from the quote service on the order screen and fills the form from them. A
 * StockInfo reply resets the form, picks the opening price and quantity, and starts a background
 * search for that code's price ladder. A StockPrice reply stores the ladder, may prefill price and
 * quantity from it, subscribes to updates and closes the progress dialog. A missing or failed
 * model matters only once the service timer reaches 10000, when a connection alert is shown.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.util.NumberUtil;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.common.market.model.StockPriceChildren;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.model.MainModel;
import com.fennoto.csc.trade.core.TradeConfig;

class QuoteUpdateHandler2 extends Handler {
final BuyOrSaleActivity activity;
QuoteUpdateHandler2(BuyOrSaleActivity activity){
	       this.activity = activity;
}
   // Handles quote and price ladder responses of the quote service.
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// the quote thread may replace the model meanwhile (LED, lists): this message's model is read once
		final MainModel model = activity.quoteService.model;
		// Messages with no model or a state other than 1 skip both branches.
		if (model != null
				&& model.state == 1) {

			if (model instanceof StockInfo) {
				activity.stockCodeInput.setText("");
				if (!"UPDATE".equals(activity.actionType)){
					activity.stockPriceInput.setText(""); //reset
					activity.stockNumberInput.setText("");
				}
				activity.stockNameView.setText("- -"); //reset
				activity.totalView.setText("- -"); //reset

				activity.priceButton.setText("..."); //reset
				activity.clearQuote(); //reset


				activity.stockInfo = (StockInfo) model;
				activity.stockCode = activity.stockInfo.reqCode;
				// A buy starts from the stock's sellPrice and any other action from its buyPrice;
				// the negated test also sends NaN to nominalPrice.
				float price=activity.buyType.equals(activity.actionType)
                        ? activity.stockInfo.sellPrice : activity.stockInfo.buyPrice;
				if (!(price>0)){
                    price = activity.stockInfo.nominalPrice;
                }
				// A code holding E or B anywhere loses its first character, so E1234 shows as 1234
				// in the input while stockInfo.reqCode keeps the prefix.
				if (activity.stockCode.indexOf("E") != -1
						|| activity.stockCode.indexOf("B") != -1) {
					activity.stockCode = activity.stockCode.substring(1);
				}
				activity.stockCodeInput.setText(activity.stockCode);
				if (price  > 0) {
					   if (!activity.isAOTradeType(activity.priceTypeSpinner.getSelectedItemPosition())) {
					String actualPrice = "";
					// Only E and B codes get a formatted price; for other codes actualPrice stays
					// empty and lastPrice becomes 0 through the getDouble fallback.
					if (activity.stockInfo.reqCode.startsWith("E")) {
						actualPrice = NumberUtil.decimalFormat(
								price, activity.stockInfo.accuracy);
					} else if (activity.stockInfo.reqCode.startsWith("B")) {
						actualPrice = NumberUtil.decimalFormat(price, 3);
					}
					if (!"UPDATE".equals(activity.actionType))activity.stockPriceInput.setText(actualPrice);
					activity.updatePriceButton(true, price);
					activity.lastPrice = NumberUtil.getDouble(
							actualPrice, 0D);
					   }
				} else {
					activity.lastPrice = 0;
				}

				// Default quantity is 1 for USA, 100 for CNY, and otherwise one lot formatted with
				// the market's volume digits.
				if (!"UPDATE".equals(activity.actionType)){
					if (activity.marketCode.equals("USA")) {
						activity.stockNumberInput.setText("1");
					}else if (activity.marketCode.equals("CNY")) {
						activity.stockNumberInput.setText("100");
					} else {
						activity.stockNumberInput.setText(
								NumberUtils.formatNumber(activity.stockInfo.lotSize, MarketConfig.volumeDigits, false));
					}
				}

				activity.stockNameView.setText(activity.stockInfo.name);
				activity.updateDiffLabel();
				
				if (!activity.isAOTradeType(activity.priceTypeSpinner.getSelectedItemPosition())) {
				activity.maxView.setText(
						activity.getMaxVolume(
								activity.stockCode, price, 1, true));
				// The total is one lot at the last price, for example 12.5 times a lotSize of 100
				// gives 1250.
				activity.totalView.setText(
						NumberUtil.decimalFormat(activity.lastPrice
								* activity.stockInfo.lotSize, 2));

				activity.pendingMessage = activity.pendingMessage != null
						&& !"".equals(activity.pendingMessage.trim())   ? activity.pendingMessage : "0";
				}

				// The best sell and buy prices shown below the form use the stock's accuracy, or 3
				// decimals for CNY.
				int decimals = activity.stockInfo.accuracy;
				if (activity.marketCode.equals("CNY")){decimals = 3;}

				activity.saleFirstTextView.setText(Html.fromHtml(
						"<font color=\"" + activity.upColor + "\">"
								+ (NumberUtil.decimalFormat(
								activity.stockInfo.sellPrice, decimals)) + "</font>"));
				activity.buyFirstTextView.setText(Html.fromHtml(
						"<font color=\"" + activity.downColor + "\">"
								+ (NumberUtil.decimalFormat(
								activity.stockInfo.buyPrice, decimals)) + "</font>"));
				
			// Requests the price ladder for the code just loaded; its reply comes back here as a
			// StockPrice.
			activity.pendingQuote = new StockPrice();
			activity.pendingQuote.reqCode = activity.stockInfo.reqCode;
			activity.pendingQuote.reqType = 0;
			activity.pendingQuote.state = 0;

				// For this search the service reports to quoteHandler and runs on a new thread;
				// its currActivity is pointed at this screen first.
				activity.quoteService.setHandler(activity.quoteHandler);
				activity.quoteService.currActivity = activity;

				activity.quoteService.searchPrice(activity.pendingQuote);

			new Thread(activity.quoteService).start();


			} else if (model instanceof StockPrice) {
				// Price ladder.

					activity.pendingQuote =
							(StockPrice)
									model;

				// A reply whose child is not a StockPriceChildren skips the ladder but still
				// subscribes and dismisses the dialog below.
				if (activity.pendingQuote.child
							instanceof StockPriceChildren) {
					activity.priceLadder = (StockPriceChildren)
										activity.pendingQuote.child;

					activity.updatePriceOptions();
							
							int pricePos;
							int
								volType;
							// The ladder index and the quantity mode come from TradeConfig fields
							// chosen by buy or sell side.
							if (activity.buyType.equals(activity.actionType)) {
										 pricePos =
												 TradeConfig.timeoutSeconds;
									 
									volType = TradeConfig.languageMode;
							} else {
								pricePos =
										TradeConfig.maxRetries;
									volType = TradeConfig.heartbeatSeconds;
							}

							// In UPDATE mode the price and quantity of the order being changed stay in the form.
							if (!"UPDATE".equals(activity.actionType)) {
							String[] priceAndVolumes;
						
					
							priceAndVolumes = activity
									.buildPriceLadder(activity.priceLadder);
					
					// The chosen ladder entry is reformatted with 3 decimals before it goes into
					// the price input.
					String priceStr = priceAndVolumes[pricePos];
							
							activity.stockPriceInput.setText(
									NumberUtil.decimalFormat(
									NumberUtil.getDouble(
											priceStr, 0.0), 3));
						// Quantity mode 5 sets the quantity to 0, modes 1 to 4 ask getMaxVolume
						// with 5 minus the mode, as the quick-quantity options do, and mode 0
						// leaves the quantity as it is.
						if ( volType == 5){
							activity.stockNumberInput.setText("0");
						}else if(volType != 0 ) {
							activity.stockNumberInput.setText(
									activity.getMaxVolume(
											activity.stockCode, NumberUtil.getDouble(
											priceStr, 0.0), 5-volType, false));
						}
							}
						
					
				}

					// From here on the service reports to quoteUpdateHandler, and the code is
					// requested with 1, whereas clearing the form elsewhere uses 0.
					activity.quoteService.currActivity = activity;
					activity.quoteService.setHandler(activity.quoteUpdateHandler);
				activity.quoteService
							.requestItemChannel(activity.pendingQuote.reqCode,
								1, 3);

					activity.progressDialog.dismiss();
			}
		}
		else if (activity.quoteService.timer >= 10000) {
			activity.progressDialog.dismiss();
			
			new AlertDialog.Builder(activity)
				.setTitle(GlobalUtil.getResourcesID(
					activity.resources, "net_close", "string"))
				.setPositiveButton(GlobalUtil.getResourcesID(
					activity.resources, "dialog_ok", "string"),
						new LoginRedirectListener(this))
				.create().show();
		}
	}
}
