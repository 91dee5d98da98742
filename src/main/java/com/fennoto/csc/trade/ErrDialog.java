/*
 * Shows trade errors to the user: a message or error code becomes either a centred toast or, for
 * the two codes 610355 and 610356, a dialog that Back cannot close, whose exit button logs out and
 * returns to MainActivity. The BaseModel overloads pick which of the model's strings to pass on
 * and then call the String version. The two-argument forms default to a short toast. Numeric
 * messages are translated through ErrorMap before display, and the only shared state is the static
 * reference to the current dialog.
 */
package com.fennoto.csc.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.csc.trade.model.BaseModel;
import com.fennoto.csc.trade.model.UserInfo;
import com.fennoto.csc.trade.service.ErrorMap;
import com.fennoto.csc.trade.service.GlobalUtilTrade;
import com.fennoto.csc.trade.service.TradeDataService;

public class ErrDialog {

	/**
	 * Held statically so that a later call can dismiss the dialog already showing before it opens
	 * another.
	 */
	private static AlertDialog forceExitDialog;

	public static void errAlert(final Activity activity, String msg) {
		errAlert(activity, msg, true);
	}

	public static void errAlert(final Activity activity, String msg,
			boolean short_length_time) {

		// Null, empty or blank messages show nothing at all.
		if (msg == null || ("").equals(msg.trim()))
			return;

		if ("610355".equals(msg) || "610356".equals(msg)) {
			if (forceExitDialog != null) {
				forceExitDialog.dismiss();
				forceExitDialog = null;
			}
			forceExitDialog = new AlertDialog.Builder(activity)
					.setMessage(
							GlobalUtil
									.getResourcesID(
											activity.getResources(),
											"trade_kickout_tips",
											"string"))
					.setPositiveButton(
							GlobalUtil.getResourcesID(activity.getResources(),
									"exit_label", "string"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									GlobalUtil.tradeLoginState = -1;
									// Logout runs on its own thread, so the click returns at once
									// and the global login state below is cleared without waiting
									// for it.
									new Thread(new Runnable() {
										@Override
										public void run() {
											TradeDataService.getInstance(0)
													.logout();
										}
									}).start();
									GlobalUtil.tradeLoginState = -1;
									GlobalUtilTrade.tradeLoginId = null;
									GlobalUtilTrade.jsid = null;
									GlobalUtilTrade.trac = null;
									GlobalUtilTrade.tradePwd = null;
									GlobalUtilTrade.tradeUserInfo = new UserInfo();
									Intent intent = new Intent();
									intent.setClass(activity,
											MainActivity.class);
									// REORDER_TO_FRONT brings an existing MainActivity forward
									// rather than stacking a new copy.
									intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									activity.startActivity(intent);
								}
							})
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							// Back is consumed, so the exit button is the way out of this dialog.
							switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								return true;
							}
							return false;
						}
					}).show();
		} else {
			Toast toast;
			int isShort = Toast.LENGTH_LONG;
			if (short_length_time) {
				isShort = Toast.LENGTH_SHORT;
			}

			// A message that parses as an int is treated as a code and replaced by its ErrorMap
			// text. Anything else, such as "abc" or a number too big for int like "99999999999",
			// throws, is caught, and is shown as written.
			try {
				Integer.parseInt(msg);
				msg = ErrorMap.getInstance().getErrorMsg(msg);
			} catch (Exception e) {
			}
			// A code with no ErrorMap entry arrives here as null and falls back to the
			// tradesearch_not_value string.
			if (msg == null) {
				toast = Toast.makeText(
						activity,
						GlobalUtil.getResourcesID(activity.getResources(),
								"tradesearch_not_value", "string"),

						isShort);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				toast = Toast.makeText(activity, msg, isShort);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	public static void errAlert(final Activity activity, BaseModel model) {
		errAlert(activity, model, true);
	}

	public static void errAlert(final Activity activity, BaseModel model,
			boolean short_length_time) {
		if (model == null) {
			// A missing model is reported as code -32, which goes through the ErrorMap lookup.
			errAlert(activity, "-32", short_length_time);
		} else {
			if (model.errMsg != null) {
				// The two codes are checked on result even when errMsg is set, so they still open
				// the exit dialog instead of a toast.
				if (("610355").equals(model.result)
						|| ("610356").equals(model.result)) {
					errAlert(activity, model.result, short_length_time);
				} else {
					errAlert(activity, model.errMsg, short_length_time);
				}
			} else {
				// With no errMsg the result code is shown. A null result here shows nothing,
				// because of the blank check.
				errAlert(activity, model.result, short_length_time);
			}
		}
	}
}
