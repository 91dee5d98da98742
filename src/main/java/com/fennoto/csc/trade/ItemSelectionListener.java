/*
 * Switches the order form between priced and unpriced entry when the trade type spinner changes,
 * asking isAOTradeType about the new position.
 */
package com.fennoto.csc.trade;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
   final BuyOrSaleActivity activity;
   ItemSelectionListener(BuyOrSaleActivity activity){
	       this.activity = activity;
   }
	   public void onItemSelected(AdapterView parent, View v, int position,long id) {
				if (!activity.isAOTradeType(position)) {
					activity.stockPriceInput.setEnabled(true);
					activity.priceButton.setEnabled(true);
					activity.addButton.setEnabled(true);
					activity.subtractButton.setEnabled(true);
				} else {
					// For such a type the price is cleared and its input, button and step buttons
					// are disabled, the derived max and total are reset, and focus moves to the
					// quantity.
					activity.stockPriceInput.setText("");
					activity.stockPriceInput.setEnabled(false);
					activity.priceButton.setText("...");
					activity.priceButton.setEnabled(false);
					activity.addButton.setEnabled(false);
					activity.subtractButton.setEnabled(false);
					activity.maxView.setText("- -");
					activity.totalView.setText("- -");
					activity.stockNumberInput.requestFocus();
				}
			}
		public void onNothingSelected(AdapterView parent) {
			}
	}
