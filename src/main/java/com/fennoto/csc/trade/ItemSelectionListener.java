package com.fennoto.csc.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * For trade types where isAOTradeType is true no price is entered, so price controls are cleared
 * and disabled and focus moves to quantity.
 */
class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
   final BuyOrSaleActivity activity;
   ItemSelectionListener(BuyOrSaleActivity activity){
	       this.activity = activity;
   }
	   public void onItemSelected(AdapterView parent, View v, int position,long id) {
				if (!activity.isAOTradeType(position)) {
					activity.priceInput.setEnabled(true);
					activity.priceSelectButton.setEnabled(true);
					activity.addButton.setEnabled(true);
					activity.subtractButton.setEnabled(true);
				} else {
					activity.priceInput.setText("");
					activity.priceInput.setEnabled(false);
					activity.priceSelectButton.setText("...");
					activity.priceSelectButton.setEnabled(false);
					activity.addButton.setEnabled(false);
					activity.subtractButton.setEnabled(false);
					activity.maxBuyText.setText("- -");
					activity.amountText.setText("- -");
					activity.quantityInput.requestFocus();
				}
			}
		public void onNothingSelected(AdapterView parent) {
			}
	}
