/*
 * Fills the order quantity from a quick-quantity dialog. Option 0 sets one lot, and options 1 to 4
 * ask getMaxVolume with 4, 3, 2 or 1, that is 5 minus the option, at the current price. Nothing
 * happens until a stock code and a non-zero price are entered.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.common.util.NumberUtil;
import android.content.DialogInterface;

import com.fennoto.common.common.format.NumberUtils;

class QuantityOptionClickListener implements DialogInterface.OnClickListener {
	   final BuyOrSaleActivity activity;
	   QuantityOptionClickListener(BuyOrSaleActivity activity){
		       this.activity = activity;
	   }
	   public void onClick(DialogInterface dialog, int which) {
				double price;
				activity.stockCode = activity.stockCodeInput.getText().toString().trim();
				String priceStr=activity.stockPriceInput.getText().toString();
				// Grouping commas are removed so a price such as 1,234.5 parses as 1234.5.
				priceStr=priceStr.replaceAll(",", "").trim();
				if ("".equals(activity.stockCode)
					|| "".equals(priceStr)) {
					return;
				}

				price = NumberUtil.getDouble(priceStr, 0.0);

				// A zero price also covers text that falls back to the 0.0 passed to getDouble.
				if (price == 0) {
					return;
				}

				switch (which) {

					case 0:
						// One lot is 100 for CNY, otherwise the stock's lotSize, or 0 when no
						// stock is loaded.
						if (activity.marketCode.equals("CNY")) {
							activity.stockNumberInput.setText("100");

						} else if (activity.stockInfo != null) {
							activity.stockNumberInput.setText(
								String.valueOf(activity.stockInfo.lotSize));
						} else {
							activity.stockNumberInput.setText("0");
						}
					break;
					case 1:
						activity.stockNumberInput.setText(
							activity.getMaxVolume(
								activity.stockCode, price, 4, false));
						break;
					case 2:
						activity.stockNumberInput.setText(
							activity.getMaxVolume(
								activity.stockCode, price, 3, false));
						break;
					case 3:
						activity.stockNumberInput.setText(
							activity.getMaxVolume(
								activity.stockCode, price, 2, false));
						break;
					case 4:
						activity.stockNumberInput.setText(
							activity.getMaxVolume(
								activity.stockCode, price, 1, false));
						break;
				}
			}

	}
