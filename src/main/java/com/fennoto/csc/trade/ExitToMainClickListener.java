/*
 * Handles the OK of an alert whose text is one of three result codes that end the trading session.
 * It returns to the main screen, finishes the current activity and clears the stored server
 * version, account type and trade code.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.MainActivity;
import com.fennoto.csc.trade.core.TradeConfig;

class ExitToMainClickListener implements DialogInterface.OnClickListener {
   final AlertHandler holder;
   ExitToMainClickListener(AlertHandler holder){
	       this.holder = holder;
   }
	   public void onClick(DialogInterface dialog, int whichButton) {
	        // Any other text does nothing here, so the alert simply closes.
	        if ("-8".equals(holder.text) 
	        		|| "-202".equals(holder.text) 
	        		||"-69".equals(holder.text)) {
	        	Intent i = new Intent();
	        	i.setClass(holder.activity, MainActivity.class);
	        	i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        	holder.activity.startActivity(i);
	        	holder.activity.finish();

	        	TradeConfig.serverVersion = null;
	        	TradeConfig.accountType = null;
				TradeConfig.tradeCode = null;
	        }
	    }

	}
