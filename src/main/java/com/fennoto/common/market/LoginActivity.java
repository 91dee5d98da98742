/*
 * Starts the market app and logs in. onCreate loads the saved parameters, sets global flags, and
 * starts the network check and a single shared timer thread. It also starts serverThread, which
 * refreshes the quote server table and reads it into GlobalUtil.serverList. The form restores the
 * saved login id, password and keep-password choice. The broker spinner stores each chosen broker
 * in trade_brokers_selection. On OK, a worker waits for serverThread, logs in to the first server
 * that matches the real-time or delayed choice, and posts the result to loginHandler. loginHandler
 * then opens MainActivity or shows an error.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennoto.common.common.component.ProgressDynDialog;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.DBProvider;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.market.service.NetInfoBroadcast;
import com.fennoto.pub.InitInfo;

/**
 * 行情登录（启动界面）：初始化全局设置、更新行情服务器列表，登录实时或延时行情后进入主菜单
 */
public class LoginActivity extends InitInfo implements View.OnClickListener {

	/**
	 * Static, so the timer thread is started only once per process even if this screen is created
	 * again.
	 */
	private static TimerUtil timerUtil;
	private Thread serverThread;
	private DBProvider dbProvider;
	private SharedPreferences preferences;
	private RadioButton instantRadio;
	private EditText loginIdView;
	private EditText loginPwdView;
	private CheckBox keepPwd;
	private CharSequence[] brokers;
	private ProgressDynDialog progressDialog;

	/** 登录结果：0 成功，进入主菜单；否则提示并留在登录界面 */
	private Handler loginHandler = new Handler() {
		// msg.what carries the login result code and arg1 whether the connection was up. The
		// progress dialog is closed in both cases.
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == 0) {
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
			} else {
				// arg1 1 means the server was reached but refused the login, giving login_fail.
				// arg1 0 means there was no connection, giving net_close.
				Toast.makeText(LoginActivity.this, GlobalUtil.getResourcesID(res, msg.arg1 == 1 ? "login_fail" : "net_close", "string"), Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first, before super.onCreate and all of the resource lookups below.
		GlobalUtil.applicationPackageName = getPackageName();
		super.onCreate(savedInstanceState);
		// Saved parameters are loaded before setLocale so that the stored language is the one
		// applied.
		ParameterActivity.loadParameters(this);
		GlobalUtil.setLocale(res);
		GlobalUtil.ISSHOWOTHERMARKET = false;
		GlobalUtil.ISSHOWUSSTOCKMARKET = res.getBoolean(GlobalUtil.getResourcesID(res, "isshowusstock", "bool"));
		GlobalUtil.isshowadv = true;
		GlobalUtil.isshowqqprice = false;
		GlobalUtil.isTrade = false;
		GlobalUtil.adrStockArray = res.getStringArray(GlobalUtil.getResourcesID(res, "adr_stockcodes", "array"));
		GlobalUtil.beginSystemTime = System.currentTimeMillis();
		GlobalUtil.initStockMap();
		dbProvider = new DBProvider(this);
		Tools.addDefaultChoice(this);
		NetInfoBroadcast.getInstance().startCheckTimer();
		if (timerUtil == null) {
			timerUtil = new TimerUtil();
			new Thread(timerUtil).start();
		}
		// 行情服务器列表：先从配置服务器更新到 info_servers，再读入 serverList
		serverThread = new Thread() {
			public void run() {
				GlobalUtil.updateMarketServer(LoginActivity.this);
				// The query runs after updateMarketServer, so it reads the table as refreshed.
				Cursor c = dbProvider.query("select servername,serverip,serverport,realTime from info_servers", null);
				// The list is cleared before filling so that a repeated onCreate does not append
				// the same servers again.
				GlobalUtil.serverList.clear();
				while (c.moveToNext()) {
					ServerInfo info = new ServerInfo();
					info.serverName = c.getString(0);
					info.serverIp = c.getString(1);
					info.serverPort = c.getInt(2);
					info.realTime = c.getInt(3);
					GlobalUtil.serverList.add(info);
				}
				c.close();
				// 点击报价服务器取行情服务器列表
				GlobalUtil.clickPriceServicesList = GlobalUtil.serverList;
			}
		};
		serverThread.start();

		setContentView(GlobalUtil.getResourcesID(res, "market_login", "layout"));
		instantRadio = (RadioButton) findViewById(GlobalUtil.getResourcesID(res, "InstantRadio", "id"));
		((RadioButton) findViewById(GlobalUtil.getResourcesID(res, "DelayRadio", "id"))).setChecked(GlobalUtil.isDelayedService);
		loginIdView = (EditText) findViewById(GlobalUtil.getResourcesID(res, "LoginIdView", "id"));
		loginPwdView = (EditText) findViewById(GlobalUtil.getResourcesID(res, "LoginPwdView", "id"));
		keepPwd = (CheckBox) findViewById(GlobalUtil.getResourcesID(res, "KeepPwd", "id"));
		preferences = getSharedPreferences("market_login", MODE_PRIVATE);
		loginIdView.setText(preferences.getString("loginid", ""));
		loginPwdView.setText(preferences.getString("password", ""));
		keepPwd.setChecked(preferences.getBoolean("keeppwd", false));
		findViewById(GlobalUtil.getResourcesID(res, "LoginOk", "id")).setOnClickListener(this);
		progressDialog = new ProgressDynDialog(this, res.getString(GlobalUtil.getResourcesID(res, "progress_msg", "string")), false);

		// 券商选择
		brokers = res.getTextArray(GlobalUtil.getResourcesID(res, "brokers", "array"));
		CharSequence[] names = res.getTextArray(GlobalUtil.getResourcesID(res, "names", "array"));
		IconAdapter adapter = new IconAdapter(this, IconAdapter.getIconList(names, getSpinnerIcon(names.length, brokers, res)));
		int brokerIndex = getBrokerIndex(brokers, dbProvider);
		adapter.setSelectedIndex(brokerIndex);
		Spinner brokerView = (Spinner) findViewById(GlobalUtil.getResourcesID(res, "BrokerView", "id"));
		brokerView.setAdapter(adapter);
		brokerView.setSelection(brokerIndex);
		// Applies the stored broker before the user touches the spinner. The listener repeats this
		// for every later selection.
		getClassName(brokers[brokerIndex].toString(), res);
		brokerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				getClassName(brokers[position].toString(), res);
				// Delete-then-insert keeps a single row holding the current broker code.
				dbProvider.execSQL("delete from trade_brokers_selection");
				dbProvider.getWritableDatabase().execSQL("insert into trade_brokers_selection(brokercode) values(?)", new Object[] { brokers[position].toString() });
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		final String loginId = loginIdView.getText().toString().trim();
		final String password = loginPwdView.getText().toString().trim();
		// Both fields are required after trimming. Otherwise the user is warned, and nothing is
		// saved or sent.
		if ("".equals(loginId) || "".equals(password)) {
			Toast.makeText(this, GlobalUtil.getResourcesID(res, "login_warning", "string"), Toast.LENGTH_SHORT).show();
			return;
		}
		GlobalUtil.isDelayedService = !instantRadio.isChecked();
		// The login id is always saved. The password is saved only when keep-password is checked;
		// otherwise an empty string overwrites it.
		preferences.edit().putString("loginid", loginId).putString("password", keepPwd.isChecked() ? password : "")
				.putBoolean("keeppwd", keepPwd.isChecked()).commit();
		progressDialog.show();
		new Thread() {
			public void run() {
				try {
					// Waits for the server list to load. If the wait is interrupted, the loop
					// below uses whatever the list holds at that moment.
					serverThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 实时行情取 realTime 非 0 的服务器，延时行情取 realTime 为 0 的服务器
				int succ = -100;
				// Stays null when no server matches. succ then stays -100 and connected is false,
				// so the user sees net_close.
				DataService dataService = null;
				for (int i = 0; i < GlobalUtil.serverList.size(); i++) {
					// With delayed mode this picks a server with realTime 0, and with real-time
					// mode one with a non-zero realTime. Only the first match is tried, and its
					// list index selects the DataService instance.
					if ((GlobalUtil.serverList.get(i).realTime == 0) == GlobalUtil.isDelayedService) {
						GlobalUtil.loginId = loginId;
						dataService = DataService.getInstance(i);
						succ = dataService.login(loginId, password, "");
						break;
					}
				}
				if (succ == 0) {
					GlobalUtil.LEDMultiStock = null; // 新会话的 LED 指数重新查询、订阅
					GlobalUtil.autoConnectFaildTimes = 0;
					sendSoftProperties();
					dataService.checkVersion(res.getString(GlobalUtil.getResourcesID(res, "soft_type", "string")));
				}
				// arg1 1：服务器拒绝登录；0：连不上服务器
				boolean connected = dataService != null && dataService.conn != null && dataService.conn.isConnected();
				// what carries succ unchanged, so loginHandler treats every non-zero code as a
				// failure.
				loginHandler.obtainMessage(succ, connected ? 1 : 0, 0).sendToTarget();
			}
		}.start();
	}
}
