/*
 * Reports the outcome of an order request sent from the order screen. In every case it closes the
 * progress dialog and cancels the request, then shows a connection toast for no response, a
 * success dialog for result "1", or the server's message otherwise. Each success records the
 * stock's name by its code in TradeConfig.marketMap. A sale then resets the form at once, while
 * other actions leave the choice to the dialog's two buttons.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.csc.trade.core.TradeConfig;

class TradeResultHandler extends Handler {
	   final BuyOrSaleActivity activity;
	   TradeResultHandler(BuyOrSaleActivity activity){
	       this.activity = activity;
   }

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.progressDialog.dismiss();
		// A null response is treated as a connection failure.
		if (activity.response == null) {

            activity.cancelOrderRequest();

			Toast mToast = Toast.makeText(
				activity, GlobalUtil.getResourcesID(
				activity.resources, "conn_error", "string"),
					Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		} else if ("1".equals(activity.response.result)) {
			// The order number the server answered, shown with the success title.
			String orderNo = activity.resources.getString(GlobalUtil.getResourcesID(
				activity.resources, "trade_charge_ordernum", "string")) + activity.response.value;
			activity.cancelOrderRequest();
			//records it in hashmap
			TradeConfig.marketMap.put(
				activity.stockInfo.reqCode, activity.stockInfo.name);

			// A sale empties the form right away and its dialog needs only an OK; other actions
			// let the user look, which resets the form, or continue, which keeps it.
			if (activity.saleType.equals(activity.actionType)) {
				activity.pendingType = activity.updateDataType;
				activity.stockCodeInput.setText("");
				activity.stockPriceInput.setText("");
				activity.stockNumberInput.setText("");
				activity.stockNameView.setText("--");
				activity.maxView.setText("--");
				activity.totalView.setText("--");
				activity.priceButton.setText(">");
				activity.clearQuote();

				// The channel is released with 0 before stockInfo is nulled, since the call needs
				// the code.
				if (activity.stockInfo != null) {
					activity.quoteService.requestItemChannel(
						activity.stockInfo.reqCode, 0, 3);
					activity.stockInfo = null;
				}

				activity.priceLadder = null;
				activity.pendingQuote = null;

				activity.onResume();

				new AlertDialog.Builder(activity)
					.setTitle(GlobalUtil.getResourcesID(
						activity.resources,
						"trade_handle_success", "string"))
					.setMessage(orderNo)
					.setPositiveButton(GlobalUtil.getResourcesID(
						activity.resources,
						"button_ok", "string"), null)
					.create().show();
			} else {
				new AlertDialog.Builder(activity)
					.setTitle(GlobalUtil.getResourcesID(
						activity.resources,
						"trade_handle_success", "string"))
					.setMessage(orderNo)
					.setPositiveButton(GlobalUtil.getResourcesID(
						activity.resources,
						"trade_download_success_look", "string"),
							new ResetFormAfterTradeListener(this))
					.setNegativeButton(GlobalUtil.getResourcesID(
						activity.resources,
						"trade_download_success_continue", "string"),
							new DismissTradeDialogListener(this))
					.create().show();
			}
		} else {

            activity.cancelOrderRequest();

			// Any result other than "1" is shown through TradeMessages, and the form is kept as it
			// was.
			TradeMessages.showMessage(activity, activity.response, false);
		}
	}
}
