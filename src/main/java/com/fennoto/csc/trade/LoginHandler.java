/*
 * Processes login and password-change results on its looper's thread. Message 0 reports a missing
 * or failed login; on success it stores the session and then opens the password-change dialog,
 * opens the next screen, or first requests a quote for a passed-in code. Message 1 follows a
 * PwdChangeTask and, on success, saves the new password and then moves on or chains a second
 * change. Both branches read results left in activity fields (loginResult, sessionInfo).
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.csc.trade.core.TradeConfig;

class LoginHandler extends Handler {
	final LoginActivity activity;

	/**
	 * This flag is static, so MarketConfig's label names are swapped for their resource text once
	 * per process. A second pass would look up the already resolved text as a resource name.
	 */
	private static boolean labelsResolved = false;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0://登录结果
			// A null result is handled as a lost connection.
			if (activity.loginResult == null) {
				activity.showNetworkErrorDialog(GlobalUtil.getResourcesID(
						activity.resources, "net_disconnect_new_server",
						"string"));
				activity.progressDialog.dismiss();
			} else if (!"0".equals(activity.loginResult.result)
					&& !"1".equals(activity.loginResult.result)) {
				// Any result other than "0" or "1" is a failure, and TradeMessages shows its
				// message.
				activity.progressDialog.dismiss();
				TradeMessages.showMessage(activity, activity.loginResult);
			} else {
				if (MarketConfig.customLabels) {
					GlobalUtil.currBrokerPrefix = "csc_";
				}
				if (MarketConfig.customLabels && !labelsResolved) {

					MarketConfig.labelAccount = activity.resources
							.getString(GlobalUtil.getResourcesID(
									activity.resources, MarketConfig.labelAccount,
									"string"));
					MarketConfig.labelPassword = activity.resources
							.getString(GlobalUtil.getResourcesID(
									activity.resources, MarketConfig.labelPassword,
									"string"));
					MarketConfig.labelBroker = activity.resources
							.getString(GlobalUtil.getResourcesID(
									activity.resources, MarketConfig.labelBroker,
									"string"));
					MarketConfig.labelServer = activity.resources
							.getString(GlobalUtil.getResourcesID(
									activity.resources, MarketConfig.labelServer,
									"string"));
					MarketConfig.labelTrade = activity.resources
							.getString(GlobalUtil.getResourcesID(
									activity.resources, MarketConfig.labelTrade,
									"string"));
					labelsResolved = true;
				}

				// The session is published globally before any dialog or next screen, and the
				// saved login name is cleared.
				TradeConfig.session = activity.loginResult;
				TradeConfig.loginName = null;

				// This path runs directly when no code was passed, or once the quote request has
				// been made and stockInfo is set.
				if (activity.code == null || "".equals(activity.code)
						|| activity.stockInfo != null) {
					activity.passwordInput.setText(""); 

					// Result "0" opens the change-password dialog instead of the next screen;
					// result "1" goes straight on.
					if ("0".equals(activity.loginResult.result)) {
						activity.loginState = 0;
						Toast.makeText(
								activity,
								GlobalUtil.getResourcesID(activity.resources,
										"trade_alter_pwd", "string"),
								Toast.LENGTH_SHORT).show(); 

						activity.dialog = new Dialog(activity);
						activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						activity.dialog.setContentView(GlobalUtil.getResourcesID(activity.resources,
										"csc_trade_changepwd_dialog", "layout")); 
						
						// Cancelling the dialog and its Cancel button both lead to
						// showChangePasswordDialog. OK and Cancel share one listener, which tells
						// them apart by view id.
						activity.dialog.setOnCancelListener(new PwdDialogCancelListener(this));
						
						PwdDialogClickListener listener = new PwdDialogClickListener(activity);
						activity
								.dialog
								.findViewById(
										GlobalUtil.getResourcesID(
												activity.resources, "keyOk",
												"id")).setOnClickListener(
										listener); //设置单击监听 
						activity.dialog
								.findViewById(
										GlobalUtil.getResourcesID(
												activity.resources,
												"keyCancel", "id"))
								.setOnClickListener(listener);
						activity.newPasswordInput = (EditText) activity.dialog
								.findViewById(GlobalUtil.getResourcesID(
										activity.resources, "newPWDEditText",
										"id"));
						activity.passwordRow = (TableRow) activity.dialog
								.findViewById(GlobalUtil.getResourcesID(
										activity.resources, "OldPwdRow", "id"));
						activity.passwordRow.setVisibility(View.GONE);//进行第一次修改密码，不需要输入老密码
						activity.oldPasswordInput = (EditText) activity.dialog
								.findViewById(GlobalUtil.getResourcesID(
										activity.resources, "oldPWDEditText",
										"id"));
						activity.confirmPasswordInput = (EditText) activity.dialog
								.findViewById(GlobalUtil.getResourcesID(
										activity.resources,
										"confirmNewPWDEditText", "id"));
						activity.passwordTitle = (TextView) activity.dialog
								.findViewById(GlobalUtil.getResourcesID(
										activity.resources, "changPWDTitle", "id"));
						// State 0 hides the old-password row and builds the title from the
						// trade_login label and userId. PwdDialogClickListener and message 1 later
						// read changePasswordState.
						if (activity.loginState == 0
								|| activity.loginState == 2) {
							activity.changePasswordState = 0;
							activity.passwordTitle
									.setText(activity.resources.getString(GlobalUtil.getResourcesID(activity.resources,
													"change_pass_title",
													"string"), activity.resources
											.getString(GlobalUtil.getResourcesID(
															activity.resources,
															"trade_login",
															"string")),
											activity.userId));
						} else {//进行修改密码，需要输入老密码
							activity.changePasswordState = 1;
							activity.passwordRow.setVisibility(View.VISIBLE);
							activity.oldPasswordInput.requestFocus();
							activity.passwordTitle
									.setText(activity.resources.getString(GlobalUtil.getResourcesID(activity.resources,
													"change_pass_title",
													"string"), activity.resources
											.getString(GlobalUtil.getResourcesID(
															activity.resources,
															"trade_trading",
															"string")),
											activity.userId));
						}
						activity.dialog.show();
						activity.passwordInput.setText("");
					} else {
						activity.openNextActivity();
					}
					// The progress dialog closes on both outcomes here, but stays up while a quote
					// request is out.
					activity.progressDialog.dismiss();
				} else {//请求股票行情
					// Builds a type 0 quote request for the passed code and runs the connection on
					// its own thread, with replies going to activity.handler.
					activity.stockInfo = new StockInfo();
					// the quote code is the market's letter (market 0, Hong Kong: "E") and the code
					activity.stockInfo.reqCode = "E" + activity.code;
					activity.stockInfo.reqType = 0;
					activity.stockInfo.state = 0;
					activity.connection.setHandler(activity.handler);
					activity.connection.searchStockInfo(activity.stockInfo);
					new Thread(activity.connection).start();
				}
			}
			break;
		case 1://修改密码
			activity.progressDialog.dismiss();
			// A null sessionInfo or result gives the conn_error toast. Result "1" is success;
			// anything else shows the server's message.
			if (activity.sessionInfo != null
					&& activity.sessionInfo.result != null) {
				if ("1".equals(activity.sessionInfo.result)) {
					// After a first change (state 0), the new value becomes TradeConfig.clientKey
					// and replaces every non-empty stored password, with single quotes doubled to
					// fit the SQL literal. In state 1, loginName takes the new value only when it
					// is already non-empty.
					if (activity.changePasswordState == 0) {
						TradeConfig.clientKey = activity.serverName;
						activity.database
								.execSQL("update trade_userinfo set password='"
										+ activity.serverName.replace("'", "''")
										+ "' where password<>''");
					} else if ((activity.changePasswordState == 1)
							&& (TradeConfig.loginName != null)
							&& (!"".equals(TradeConfig.loginName))) {
						TradeConfig.loginName = activity.serverName;
					}

					String str = activity.resources.getString(GlobalUtil.getResourcesID(activity.resources, "pass_success",
									"string"));
					Toast toast = Toast.makeText(activity, str,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					activity.dialog.dismiss();

					// When loginState is 2, a successful first change chains into a second change
					// in state 1. The old-password row is shown, the new fields are cleared, and
					// the dialog reopens with the trade_trading title.
					if ((activity.changePasswordState == 0)
							&& (activity.loginState == 2)) {
						activity.changePasswordState = 1;
						activity.passwordRow.setVisibility(View.VISIBLE);
						activity.oldPasswordInput.requestFocus();
						activity.newPasswordInput.setText("");
						activity.confirmPasswordInput.setText("");
						activity.passwordTitle
								.setText(activity.resources.getString(GlobalUtil.getResourcesID(activity.resources,
												"change_pass_title", "string"),
										activity.resources
												.getString(GlobalUtil.getResourcesID(
																activity.resources,
																"trade_trading",
																"string")),
										activity.userId));
						activity.dialog.show();
					} else {
						activity.openNextActivity();
					}
				} else {
					TradeMessages.showMessage(activity, activity.sessionInfo);
				}
			} else {
				Toast toast = Toast.makeText(activity, GlobalUtil.getResourcesID(activity.resources, "conn_error",
								"string"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		default:
			break;
		}
	}
}
