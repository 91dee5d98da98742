/*
 * Runs the trading login screen. onCreate reads the saved user, server index and trade parameters
 * from the local database, fills the broker and server spinners, and makes a TradeGateway for the
 * stored server index. A valid OK click starts a thread that runs run(): it calls login, stores
 * the result and posts message 0 to a LoginHandler made just before. openNextActivity saves the
 * user row and starts the activity named in the extras, or FundsActivity if none was given.
 * loadSettings must run before the spinners and the gateway are built, because it sets
 * serverIndex.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.common.component.ProgressDynDialog;
import com.fennoto.common.common.util.Const;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.IconAdapter;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.DBProvider;
import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.core.TradeGateway;
import com.fennoto.csc.trade.model.ResponseBase;
import com.fennoto.csc.trade.model.UserInfo;
import com.fennoto.trade.TradeServerManager;

import java.util.List;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, Runnable {

	Handler handler;
	DBProvider database;
	TradeGateway session;
	DataService connection;
	private Bundle extras;
	Dialog dialog;
	Resources resources;
	private EditText userIdInput;
	EditText passwordInput;
	private Class nextActivity;
	String code;
	String language;
	ResponseBase sessionInfo;
	StockInfo stockInfo;
	UserInfo loginResult;
	EditText oldPasswordInput;
	EditText newPasswordInput;
	EditText confirmPasswordInput;
	ProgressDynDialog progressDialog;
	TableRow passwordRow;
	TextView passwordTitle;
	/**
	 * Starts at -1; showChangePasswordDialog acts only when it is 2.
	 */
	int loginState = -1;
	private ArrayAdapter serverAdapter;
	private Spinner serverSpinner;
	TradeServerManager serverConfig;
	IconAdapter brokerAdapter;
	int serverIndex;
	String userId;
	String password;
	// the new password typed in the password-change dialog
	String serverName;
	private Spinner brokerSpinner;
	CharSequence[] brokerNames = null;
	int brokerIndex;
	/**
	 * Goes from 0 to 1 the first time the change-password dialog is shown, so the dialog is set up
	 * at most once.
	 */
	int changePasswordState = 0;

	/**
	 * Makes sure the trade_userinfo table exists and reads its first row into the user fields and
	 * the GlobalUtil limits. Then, for each initInfo key, it reads the stored value into a
	 * TradeConfig or GlobalUtil field. If the key is missing, it inserts the field's current
	 * value, so the next start finds a row.
	 */
	private void loadSettings() {
		this.database = new DBProvider(this);
		String localString = "create table if not exists trade_userinfo(uid integer primary key autoincrement,"
				+ "userid varchar(30),"
				+ "password varchar(30),"
				+ "autologin integer,"
				+ "serverindex integer,"
				+ "language integer,"
				+ "maxitems integer,"
				+ "interval integer,"
				+ "str1 varchar(30),"
				+ "str2 varchar(30),"
				+ "int1 integer,"
				+ "int2 integer);";
		this.database.execSQL(localString);
		localString = "select userid,password,autologin,serverindex,language,maxitems,interval from trade_userinfo limit 1";
		Cursor localCursor = this.database.query(localString, null);
		if ((localCursor != null) && (localCursor.getCount() > 0)) {
			localCursor.moveToFirst();
			this.userId = localCursor.getString(0);
			this.password = localCursor.getString(1);
			// Only userid, password, serverindex, maxitems and interval are copied out; the other
			// selected columns are skipped.
			this.serverIndex = localCursor.getInt(3);
			GlobalUtil.max_items = localCursor
					.getInt(5);
			GlobalUtil.interval_time = localCursor
					.getInt(6);
		}
		localCursor.close();

		localString = "select startcount from initInfo where classname='tradeParameterIsShowTradeConfirmDialog'";
		localCursor = this.database.query(localString, null);
		// On a fresh cursor, moveToNext reports whether there is a first row, which chooses
		// between read and insert.
		if (localCursor.moveToNext()) {
			localCursor.moveToFirst();
			// Only a stored 1 turns logEnabled on; any other number turns it off.
			if (localCursor.getInt(0) == 1) {
				TradeConfig.logEnabled = true;
			} else {
				TradeConfig.logEnabled = false;
			}
		} else {
			localString = "insert into initInfo(classname,startcount) values('tradeParameterIsShowTradeConfirmDialog','"
					+ (TradeConfig.logEnabled ? 1 : 0) + "')";
			this.database.execSQL(localString);
		}
		localCursor.close();

		localString = "select startcount from initInfo where classname='tradeParameterDefaultBuyPrice'";
		localCursor = this.database.query(localString, null);
		if (localCursor.moveToNext()) {
			localCursor.moveToFirst();
			TradeConfig.timeoutSeconds = localCursor.getInt(0);
		} else {
			localString = "insert into initInfo(classname,startcount) values('tradeParameterDefaultBuyPrice','"
					+ TradeConfig.timeoutSeconds + "')";
			this.database.execSQL(localString);
		}
		localCursor.close();

		localString = "select startcount from initInfo where classname='tradeParameterDefaultSalePrice'";
		localCursor = this.database.query(localString, null);
		if (localCursor.moveToNext()) {
			localCursor.moveToFirst();
			TradeConfig.maxRetries = localCursor.getInt(0);
		} else {
			localString = "insert into initInfo(classname,startcount) values('tradeParameterDefaultSalePrice','"
					+ TradeConfig.maxRetries + "')";
			this.database.execSQL(localString);
		}
		localCursor.close();

		localString = "select startcount from initInfo where classname='tradeParameterDefaultBuyNumber'";
		localCursor = this.database.query(localString, null);
		if (localCursor.moveToNext()) {
			localCursor.moveToFirst();
			TradeConfig.languageMode = localCursor.getInt(0);
		} else {
			localString = "insert into initInfo(classname,startcount) values('tradeParameterDefaultBuyNumber','"
					+ TradeConfig.languageMode + "')";
			this.database.execSQL(localString);
		}
		localCursor.close();

		localString = "select startcount from initInfo where classname='tradeParameterDefaultSaleNumber'";
		localCursor = this.database.query(localString, null);
		if (localCursor.moveToNext()) {
			localCursor.moveToFirst();
			TradeConfig.heartbeatSeconds = localCursor.getInt(0);
		} else {
			localString = "insert into initInfo(classname,startcount) values('tradeParameterDefaultSaleNumber','"
					+ TradeConfig.heartbeatSeconds + "')";
			this.database.execSQL(localString);
		}
		localCursor.close();

		// The click-price server chosen in the system menu (SystemServiceSelectListener updates this row).
		localCursor = this.database.query("select startcount from initInfo where classname=?", new String[] { Const.CLICKPRICESERVICESSELECTINDEX });
		if (localCursor.moveToFirst()) {
			GlobalUtil.clickPriceServiceSelectIndex = localCursor.getInt(0);
		} else {
			this.database.getWritableDatabase().execSQL("insert into initInfo(classname,startcount) values(?,?)",
					new Object[] { Const.CLICKPRICESERVICESSELECTINDEX, String.valueOf(GlobalUtil.clickPriceServiceSelectIndex) });
		}
		localCursor.close();
	}

	/**
	 * Keeps trade_userinfo at one row: it inserts only when the table is empty and otherwise
	 * updates. The update has no WHERE clause, so it rewrites every row. A new row starts with
	 * autologin 0, maxitems 30 and interval 3.
	 */
	private void saveUserInfo() {
		String localString = "select userid,password,autologin from trade_userinfo limit 1";
		Cursor localCursor = this.database.query(localString, null);
		// the user id is typed by the user, so it is escaped as an SQL literal
		String quotedUserId = DatabaseUtils.sqlEscapeString(String.valueOf(this.userId));
		if ((localCursor != null) && (localCursor.getCount() > 0)) {
			localString = "update trade_userinfo set userid=" + quotedUserId
					+ ",password='" + "" + "',serverindex=" + this.serverIndex;
			this.database.execSQL(localString);
		} else {
			localString = "insert into trade_userinfo(userid,password,autologin,serverindex,language,maxitems,interval) values("
					+ quotedUserId
					+ ", "
					+ "'"
					+ ""
					+ "'"
					+ ","
					+ "0"
					+ ","
					+ this.serverIndex
					+ ","
					+ GlobalUtil.language
					+ ",30,3);";
			this.database.execSQL(localString);
		}
		localCursor.close();
	}

	/**
	 * Always closes the current dialog first. It reopens it as a password-change form only on the
	 * first call after loginState reaches 2.
	 */
	final void showChangePasswordDialog() {
		if (this.dialog != null) {
			this.dialog.dismiss();
			if ((this.changePasswordState == 0) && (this.loginState == 2)) {
				this.changePasswordState = 1;
				this.passwordRow.setVisibility(View.VISIBLE);
				this.oldPasswordInput.requestFocus();
				this.newPasswordInput.setText("");
				this.confirmPasswordInput.setText("");
				String[] arrayOfString = new String[2];
				arrayOfString[0] = this.resources.getString(GlobalUtil.getResourcesID(
						this.resources, "trade_trading", "string"));
				arrayOfString[1] = this.userId;
				// The title format gets two arguments: the trading label and the current user id.
				this.passwordTitle.setText(this.resources.getString(
						GlobalUtil.getResourcesID(this.resources, "change_pass_title",
								"string"), arrayOfString));
				this.dialog.show();
			}
		}
	}

	/**
	 * Saves the user row, drops the top entry of the base activity stack list, and starts the next
	 * activity with REORDER_TO_FRONT.
	 */
	final void openNextActivity() {
		this.saveUserInfo();
		List localList = getActivityStackList();
		localList.remove(localList.size() - 1);
		Intent localIntent = new Intent();
		Bundle localBundle = null;
		if (this.extras != null)
			localBundle = this.extras;
		else {
			localBundle = new Bundle();
		}

		// Quote data is attached only when the current feed item has been answered (state 1) and
		// really is a StockInfo.
		if ((this.connection != null) && (this.connection.model != null)
				&& (this.connection.model.state == 1)
				&& ((this.connection.model instanceof StockInfo))) {
			// stockInfoLock is raised only while the shared feed model is read and cast.
			MarketConfig.stockInfoLock = true;
			this.stockInfo = ((StockInfo) this.connection.model);
			MarketConfig.stockInfoLock = false;
			localBundle.putSerializable("stockinfo", this.stockInfo);
		}
		localIntent.putExtras(localBundle);
		// FundsActivity is the target when the intent did not name a "nextactivity".
		if (this.nextActivity == null)
			this.nextActivity = FundsActivity.class;

		localIntent.setClass(this, this.nextActivity);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(localIntent);
	}

	/**
	 * Starts the activity whose class name serverConfig resolves for paramString, then finishes
	 * this one. Any failure, such as an unknown class, is printed and nothing is started.
	 */
	void openActivityByName(String paramString,
			Context paramContext, Resources paramResources) {
		try {
			Intent localIntent = new Intent();
			localIntent.setClass(paramContext, Class
					.forName(serverConfig.resolveLoginClass(
							paramString, paramResources)));
			startActivity(localIntent);
			finish();
			List localList = getActivityStackList();
			// The stack entry is removed only after startActivity has succeeded, because this line
			// is inside the try.
			localList.remove(localList.size() - 1);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * paramInt is a string resource id used as the message. OK goes to UpdateServerClickListener
	 * and Cancel, on the neutral button, to CancelDialogListener.
	 */
	void showNetworkErrorDialog(int paramInt) {
		new AlertDialog.Builder(this).setTitle(GlobalUtil.getResourcesID(
				this.resources, "alert_info", "string")).setMessage(
				paramInt).setPositiveButton(GlobalUtil.getResourcesID(
				this.resources, "dialog_ok", "string"),
				new UpdateServerClickListener(this)).setNeutralButton(
				GlobalUtil.getResourcesID(this.resources, "dialog_cancel", "string"),
				new CancelDialogListener(this)).create().show();
	}

	final void initServerSpinner(DBProvider paramDatabaseAccess,
			Resources paramResources, Context paramContext) {
		serverConfig.loadTradeServers(paramDatabaseAccess,
				paramResources);
		// Clamps the saved index to the last server: with index 5 and three servers it becomes 2.
		serverIndex = (serverIndex > MarketConfig.serverNames.size() - 1 ? MarketConfig.serverNames
				.size() - 1 : serverIndex);
		serverAdapter = new ArrayAdapter(paramContext,
				android.R.layout.simple_spinner_item,
				MarketConfig.serverNames);
		serverAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serverSpinner.setAdapter(serverAdapter);
		serverSpinner.setSelection(this.serverIndex, true);
		serverSpinner.setOnItemSelectedListener(new BrokerSelectListener(this));
		serverSpinner.setOnTouchListener(new LoginTouchListener(this));
		serverSpinner.setOnFocusChangeListener(new LoginFocusListener(this));
	}

	public void initBrokerSpinner(DBProvider paramDatabaseAccess,
			Resources paramResources, Context paramContext) {
		// brokers gives the broker keys, used for icon and index lookup, and names gives the text
		// shown in the list.
		this.brokerNames = paramResources.getTextArray(GlobalUtil.getResourcesID(paramResources, "brokers", "array"));
		CharSequence[] arrayOfCharSequence = paramResources
				.getTextArray(GlobalUtil.getResourcesID(paramResources, "names",
						"array"));
		this.brokerAdapter = new IconAdapter(paramContext,
				IconAdapter.getIconList(arrayOfCharSequence,
						serverConfig.getDrawableIds(
								arrayOfCharSequence.length,
								this.brokerNames, paramResources)));
		this.brokerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.brokerIndex = serverConfig.findBrokerIndex(
				this.brokerNames, paramDatabaseAccess);
		// The adapter and the spinner get the same index, so both show the same broker as chosen.
		this.brokerAdapter.setSelectedIndex(this.brokerIndex);
		this.brokerSpinner.setVisibility(View.VISIBLE);
		this.brokerSpinner.setAdapter(this.brokerAdapter);
		this.brokerSpinner.setSelection(this.brokerIndex, true);
		this.brokerSpinner.setOnItemSelectedListener(new BrokerSpinnerListener(
				this, paramDatabaseAccess, paramContext,
				paramResources));
	}

	@Override
	public void backToPrevActivity(boolean paramBoolean) {
		// A call with false clears the typed password before the base class goes back.
		if (!paramBoolean)
			passwordInput.setText("");
		super.backToPrevActivity(paramBoolean);
	}

	@Override
	public void onClick(View paramView) {
		if (paramView.getId() == GlobalUtil.getResourcesID(
				this.resources, "LoginOk", "id")) {
			// Hiding the keyboard can throw, for example when nothing has focus; the exception is
			// ignored so the login can go on.
			try {
				((InputMethodManager) getSystemService("input_method"))
						.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception localException) {
			}
			this.userId = userIdInput.getText().toString().trim();
			this.password = this.passwordInput.getText().toString().trim();
			// Both fields are trimmed first, so a user id or password of only spaces also gets the
			// warning toast.
			if (("".equals(this.userId)) || ("".equals(this.password)) ) {
				Toast localToast=Toast.makeText(this, GlobalUtil.getResourcesID(
						this.resources, "login_warning", "string"), Toast.LENGTH_SHORT);
				localToast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 0);
				localToast.show();
			} else {
				// run sends its message through this.handler, so it is made before the thread starts.
				this.handler = new LoginHandler(this);
				new Thread(this).start();
				this.progressDialog.show();
			}
		} else if (paramView.getId() == GlobalUtil.getResourcesID(
				this.resources, "RefreshServer", "id")) {
			// Tapping RefreshServer reuses the network-error dialog, with the refresh_new_server
			// message.
			showNetworkErrorDialog(GlobalUtil.getResourcesID(this.resources,
					"refresh_new_server", "string"));
		} else if (paramView.getId() == GlobalUtil.getResourcesID(
				this.resources, "LoginCancel", "id")) {
			backToPrevActivity(false);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Settings load before the UI is built, because the spinners and the gateway below use
		// serverIndex and userId.
		this.loadSettings();
		this.resources = getResources();
		// The locale is set before setContentView, so the layout is inflated with the chosen
		// language.
		GlobalUtil.setLocale(this.resources);
		setContentView(GlobalUtil.getResourcesID(this.resources, "csc_trade_login",
				"layout"));
		ToolBar ll=(ToolBar) this.findViewById(GlobalUtil.getResourcesID(this.resources, "topToolBar", "id")); 
		ll.setTitleText(this.resources.getString(GlobalUtil.getResourcesID(this.resources, "trade_login_label",
				"string")));
		ll.setButtonText(GlobalUtil.getResourcesID(this.resources, "prev_back", "string"));
		ll.setmOnTabClickListener(new LoginBackListener(this));
		this.brokerSpinner = ((Spinner) findViewById(GlobalUtil.getResourcesID(
				this.resources, "brokerList", "id")));
		this.serverSpinner = ((Spinner) findViewById(GlobalUtil.getResourcesID(
				this.resources, "ServerList", "id")));
		this.serverConfig = new TradeServerManager();
		// When the layout has a broker list, the broker prefix is set and the broker spinner is
		// built. The server list is then refreshed before the server spinner is filled. Otherwise
		// only the broker key is set.
		if (this.brokerSpinner != null) {
			GlobalUtil.currBrokerPrefix = "csc_";
			initBrokerSpinner(this.database, this.resources, this);
			this.serverConfig.updateServerList(this.database,
					this.resources, this);
			initServerSpinner(this.database, this.resources, this);
		} else {
			GlobalUtil.currBrokerKey = "CSC";
			initServerSpinner(this.database, this.resources, this);
		}
		this.userIdInput = ((EditText) findViewById(GlobalUtil.getResourcesID(
				this.resources, "LoginIdText", "id")));
		this.passwordInput = ((EditText) findViewById(GlobalUtil.getResourcesID(
				this.resources, "LoginPwdText", "id")));
		// restoreUserId is used once: the saved id is put in the field and the flag is cleared.
		if (MarketConfig.restoreUserId) {
			this.userIdInput.setText(this.userId);
			MarketConfig.restoreUserId = false;
		}
		findViewById(GlobalUtil.getResourcesID(this.resources, "LoginOk", "id"))
				.setOnClickListener(this);
		findViewById(GlobalUtil.getResourcesID(this.resources, "LoginCancel", "id"))
				.setOnClickListener(this);
		findViewById(GlobalUtil.getResourcesID(this.resources, "RefreshServer", "id"))
				.setOnClickListener(this);
		// The shared gateway instance is cleared before create is called with the stored server
		// index.
		TradeGateway.instance = null;
		this.session = TradeGateway.create(this.serverIndex);
		this.connection = DataService
				.getInstance(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// The extras are read again on each resume, so a new intent can change the target activity
		// and code.
		this.extras = getIntent().getExtras();
		if (this.extras != null) {
			this.nextActivity = ((Class) this.extras
					.getSerializable("nextactivity"));
			this.code = this.extras.getString("code");
		}
		// The progress dialog is made on the first resume, after onCreate has set resources; on
		// later resumes only its message is reset.
		if (this.progressDialog == null)
			this.progressDialog = new ProgressDynDialog(this, 
					this.resources
							.getString(GlobalUtil.getResourcesID(this.resources,
									"progress_msg", "string")));
		else {
			this.progressDialog.setMessage(this.resources.getString(GlobalUtil.getResourcesID(this.resources, "progress_msg", "string")));
		}
		// Each return to the login screen turns auto-reconnect back on and resets the retry count
		// to zero.
		TradeConfig.autoReconnect=true;
		TradeConfig.retryCount=0;
		super.onResume();
		super.drawTradeTel(this);
	}

	@Override
	public void run() {
		this.loginResult = this.session
				.login(this.userId, this.password, "");
		this.handler.sendEmptyMessage(0);
	}
}
