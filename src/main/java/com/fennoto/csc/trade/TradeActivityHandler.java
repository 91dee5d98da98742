/*
 * Turns status codes posted by TradeActivity into calls on whatever tradeListener the activity
 * holds when each message is handled.
 */
package com.fennoto.csc.trade;

import android.os.Handler;
import android.os.Message;

class TradeActivityHandler extends Handler {
		
	final TradeActivity tradeActivity;
	
	TradeActivityHandler(TradeActivity tradeActivity){
		this.tradeActivity = tradeActivity;
	}
	
	// dispatches network status codes to the listener on the handler's thread
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// With no listener, as after onDestroy, the message is dropped, and codes outside 1 to 5
		// are ignored; note that 4 maps to onTimeout and 5 to onError.
		if(tradeActivity.tradeListener!=null){
			switch(msg.what){
			case 1:
				tradeActivity.tradeListener.onConnected();
				break;
			case 2:
				tradeActivity.tradeListener.onDisconnected();
				break;
			case 3:
				tradeActivity.tradeListener.onReconnecting();
				break;
			case 4:
				tradeActivity.tradeListener.onTimeout();
				break;
			case 5:
				tradeActivity.tradeListener.onError();
				break;
			}
		}
	}
}
