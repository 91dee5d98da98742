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
import com.fennoto.csc.trade.core.TradeConfig;

/**
 * Acts only on status 1 responses; errorCode 10000 or higher shows a connection closed dialog
 * instead.
 */
class QuoteUpdateHandler2 extends Handler {
final BuyOrSaleActivity activity;
QuoteUpdateHandler2(BuyOrSaleActivity activity){
	       this.activity = activity;
}
   // Handles quote and price ladder responses of the quote service.
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.quoteService.response != null
				&& activity.quoteService.response.status == 1) {

			if (activity.quoteService.response instanceof StockInfo) {
				activity.codeInput.setText("");
				// In UPDATE mode the price and quantity being edited are kept.
				if (!"UPDATE".equals(activity.mode)){
					activity.priceInput.setText(""); //reset
					activity.quantityInput.setText("");
				}
				activity.nameText.setText("- -"); //reset
				activity.amountText.setText("- -"); //reset

				activity.priceSelectButton.setText("..."); //reset
				activity.clearQuote(); //reset


				activity.quote = (StockInfo) activity.quoteService.response;
				activity.stockCode = activity.quote.code;
				// Buy uses the ask, sell the bid; when that is not above 0 (including NaN) the
				// last price is used.
				float price=activity.buyMode.equals(activity.mode)
                        ? activity.quote.askPrice : activity.quote.bidPrice;
				if (!(price>0)){
                    price = activity.quote.lastPrice;
                }
				// Removes the first character when the code contains "E" or "B", so "E00700" shows
				// as "00700".
				if (activity.stockCode.indexOf("E") != -1
						|| activity.stockCode.indexOf("B") != -1) {
					activity.stockCode = activity.stockCode.substring(1);
				}
				activity.codeInput.setText(activity.stockCode);
				if (price  > 0) {
					   if (!activity.isAOTradeType(activity.tradeTypeSpinner.getSelectedItemPosition())) {
					String actualPrice = "";
					// Codes not starting with "E" or "B" leave actualPrice empty, so priceValue
					// parses to 0.
					if (activity.quote.code.startsWith("E")) {
						actualPrice = NumberUtil.decimalFormat(
								price, activity.quote.decimals);
					} else if (activity.quote.code.startsWith("B")) {
						actualPrice = NumberUtil.decimalFormat(price, 3);
					}
					if (!"UPDATE".equals(activity.mode))activity.priceInput.setText(actualPrice);
					activity.updatePriceButton(true, price);
					activity.priceValue = NumberUtil.getDouble(
							actualPrice, 0D);
					   }
				} else {
					activity.priceValue = 0;
				}

				if (!"UPDATE".equals(activity.mode)){
					// Default quantity: 1 for "USA", 100 for "CNY", else the lot size.
					if (activity.currencyCode.equals("USA")) {
						activity.quantityInput.setText("1");
					}else if (activity.currencyCode.equals("CNY")) {
						activity.quantityInput.setText("100");
					} else {
						activity.quantityInput.setText(
								NumberUtils.formatNumber(activity.quote.lotSize, MarketConfig.volumeDigits, false));
					}
				}

				activity.nameText.setText(activity.quote.name);
				activity.updateDiffLabel();
				
				if (!activity.isAOTradeType(activity.tradeTypeSpinner.getSelectedItemPosition())) {
				activity.maxBuyText.setText(
						activity.getMaxVolume(
								activity.stockCode, price, 1, true));
				activity.amountText.setText(
						NumberUtil.decimalFormat(activity.priceValue
								* activity.quote.lotSize, 2));

				activity.volumeText = activity.volumeText != null
						&& !"".equals(activity.volumeText.trim())   ? activity.volumeText : "0";
				}

				int decimals = activity.quote.decimals;
				// CNY always shows 3 decimals in the first bid and ask labels.
				if (activity.currencyCode.equals("CNY")){decimals = 3;}

				activity.saleFirstTextView.setText(Html.fromHtml(
						"<font color=\"" + activity.upColor + "\">"
								+ (NumberUtil.decimalFormat(
								activity.quote.askPrice, decimals)) + "</font>"));
				activity.buyFirstTextView.setText(Html.fromHtml(
						"<font color=\"" + activity.downColor + "\">"
								+ (NumberUtil.decimalFormat(
								activity.quote.bidPrice, decimals)) + "</font>"));
				
			// Requests the price ladder for the code just loaded; its reply comes back here as a
			// StockPrice.
			activity.pendingQuote = new StockPrice();
			activity.pendingQuote.reqCode = activity.quote.code;
			activity.pendingQuote.reqType = 0;
			activity.pendingQuote.state = 0;

				activity.quoteService.setCallback(activity.quoteRequestType);
				activity.quoteService.listener = activity;

				activity.quoteService.setRequest(activity.pendingQuote);

			// The service runs on its own thread; its reply reaches this handler.
			new Thread(activity.quoteService).start();


			} else if (activity.quoteService.response instanceof StockPrice) {
				// Price ladder.

					activity.pendingQuote =
							(StockPrice)
									activity.quoteService.response;

				if (activity.pendingQuote.child
							instanceof StockPriceChildren) {
					activity.priceLadder = (StockPriceChildren)
										activity.pendingQuote.child;

					activity.showPriceLadder();
							
							int pricePos;
							int
								volType;
							// Buy and sell read their ladder index and volume option from
							// different TradeConfig fields.
							if (activity.buyMode.equals(activity.mode)) {
										 pricePos =
												 TradeConfig.timeoutSeconds;
									 
									volType = TradeConfig.languageMode;
							} else {
								pricePos =
										TradeConfig.maxRetries;
									volType = TradeConfig.heartbeatSeconds;
							}

							String[] priceAndVolumes;
						
					
							priceAndVolumes = activity
									.toVolumeCodes(activity.priceLadder);
					
					// pricePos must be within the array from toVolumeCodes or this throws.
					String priceStr = priceAndVolumes[pricePos];
							
							activity.priceInput.setText(
									NumberUtil.decimalFormat(
									NumberUtil.getDouble(
											priceStr, 0.0), 3));
						// Option 5 sets quantity to 0, 0 keeps it, and 1 to 4 map to getMaxVolume
						// level 5 minus volType.
						if ( volType == 5){
							activity.quantityInput.setText("0");
						}else if(volType != 0 ) {
							activity.quantityInput.setText(
									activity.getMaxVolume(
											activity.stockCode, NumberUtil.getDouble(
											priceStr, 0.0), 5-volType, false));
						}
						
					
				}

					activity.quoteService.listener = activity;
					activity.quoteService.setCallback(activity.quoteWatchType);
				// Watches the code after the ladder, with argument 1 in place of 0 used for the
				// release.
				activity.quoteService
							.request(activity.pendingQuote.reqCode,
								1, 3);

					activity.progressDialog.dismiss();
			}
		}
		else if (activity.quoteService.errorCode >= 10000) {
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
