/*
 * Copies a chosen entry of the activity's price options into the form: the text before '/' goes
 * onto the price button, and the number between '/' and '(' goes into the price input.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.common.util.NumberUtil;
import android.content.DialogInterface;

import com.fennoto.common.common.format.NumberUtils;

class PriceItemClickListener implements DialogInterface.OnClickListener {
   final BuyOrSaleActivity activity;
   PriceItemClickListener(BuyOrSaleActivity activity){
	       this.activity = activity;
   }
	   public void onClick(DialogInterface dialog, int which) {
				int decimals;
				String priceStr = activity.priceOptions[which]
						.toString();
				int lPos = priceStr.indexOf("/");
				// Entries without '/' are ignored; an entry with '/' must also have a later '('
				// for the substring bounds to hold.
				if (lPos != -1) {
					int rPos = priceStr.indexOf("(");
					String priceText = priceStr.substring(0, lPos);
					activity.priceButton.setText(priceText);
					String qtyText = priceStr.substring(lPos + 1, rPos);
					decimals = activity.stockInfo.accuracy;
					// CNY always uses 3 decimals instead of the loaded stock's own accuracy.
					if (activity.marketCode.equals("CNY")) {
						decimals = 3;
					}
					activity.stockPriceInput.setText(NumberUtil.decimalFormat(
							NumberUtil.getDouble(qtyText, 0.0), decimals));
				}
			}
		}
