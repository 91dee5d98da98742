/*
 * Dispatches order-screen messages. 0 starts OrderListLoader on a new thread, 1 dismisses the
 * loading dialog if there is one, and 2 shows the String in obj through TradeMessages.showMessage.
 * Other codes are ignored.
 */
package com.fennoto.csc.trade;

import android.os.Handler;
import android.os.Message;

class TradeMessageHandler extends Handler
{
  TradeMessageHandler(BuyOrSaleActivity activity)
  {
    this.activity = activity;
  }

  final BuyOrSaleActivity activity;

  @Override
  public void handleMessage(Message msg)
  {
    String str;
    switch (msg.what)
    {
    case 1:
if (this.activity.loadingDialog != null) {
 this.activity.loadingDialog.dismiss();
}
break;
case 0:
new Thread(new OrderListLoader(this)).start();
break;
case 2:
str = (String)msg.obj;
TradeMessages.showMessage(this.activity, str);
    }
  }
}
