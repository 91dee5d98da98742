/*
 * Shows trade results to the user. Two result codes raise a kick-out dialog whose exit button logs
 * out. Numeric codes are turned into text through ErrorMessages, and other text is shown as a
 * toast.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.fennoto.csc.trade.core.ErrorMessages;
import com.fennoto.csc.trade.model.ResponseBase;

public class TradeMessages {

	/**
	 * The single kick-out dialog on screen; a new one dismisses the previous, so they never stack.
	 */
	private static AlertDialog dialog;

	public static void showMessage(Activity activity, ResponseBase model) {
		showMessage(activity, model, true);
	}

	public static void showMessage(Activity activity, ResponseBase model, boolean shortTime) {
		if (model == null) {
			showMessage(activity, "-32", shortTime);
		} else if (model.errMsg == null || "610355".equals(model.result) || "610356".equals(model.result)) {
			showMessage(activity, model.result, shortTime);
		} else {
			showMessage(activity, model.errMsg, shortTime);
		}
	}

	public static void showMessage(Activity activity, String message) {
		showMessage(activity, message, true);
	}

	public static void showMessage(Activity activity, String message, boolean shortTime) {
		// A null or blank message shows nothing.
		if (message != null && !"".equals(message.trim())) {
			if ("610355".equals(message) || "610356".equals(message)) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// Back is swallowed by BackKeyListener, so only the exit button leaves this
				// dialog.
				dialog = new AlertDialog.Builder(activity)
						.setMessage(
								GlobalUtil.getResourcesID(activity.getResources(), "trade_kickout_tips", "string"))
						.setPositiveButton(GlobalUtil.getResourcesID(activity.getResources(), "exit_label", "string"),
								new ExitClickListener(activity)).setOnKeyListener(new BackKeyListener()).show();
				return;
			}
			try {
				// Only text that parses as an int is treated as a code: "-32" is looked up, while
				// "12a" or a sentence is shown as it is.
				Integer.parseInt(message);
				message = ErrorMessages.getInstance().getMessage(message);
			} catch (Exception ex) {
			}
			int duration = shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
			// When the lookup yields null, the tradesearch_not_value text is shown instead.
			if (message == null) {
				Toast e = Toast.makeText(activity,
						GlobalUtil.getResourcesID(activity.getResources(), "tradesearch_not_value", "string"), duration);
				e.setGravity(17, 0, 0);
				e.show();
			} else {
				Toast e = Toast.makeText(activity, message, duration);
				e.setGravity(17, 0, 0);
				e.show();
			}
		}
	}
}
