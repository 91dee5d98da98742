package com.fennoto.csc.trade;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarItem;
import com.fennoto.common.market.MarketApplication;
import com.fennoto.common.market.feed.DatabaseAccess;
import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.core.TradeGateway;
import com.fennoto.csc.trade.model.ResponseBase;

/**
 * 密码设置界面。 该界面继承自MarketApplication。并实现OnClickListener，Runnable接口.
 */
public class PassActivity extends MarketApplication implements View.OnClickListener, Runnable {
	/**
	 * 旧密码输入框
	 */
	EditText oldPassText;
	/**
	 * 新密码输入框
	 */
	private EditText newPwdText;

	/**
	 * 输入密码确认框
	 */
	private EditText confirmPwdText;
	/**
	 * 新密码
	 */
	String newPassword;
	private String oldPassword;
	private String confirmPassword;
	/**
	 * 涉及到的资源
	 */
	Resources resources;
	/**
	 * 修改的密码类型，0表示修改登录密码，1表示修改交易密码
	 */
	int passType;
	/**
	 * 数据库操作类
	 */
	DatabaseAccess helper;
	/**
	 * 交易业务接口，用于返回密码修改结果
	 */
	ResponseBase queryResult;
	private Handler handler;
	/**
	 * 进度条
	 */
	LoadingDialog progressDialog;

	/**
	 * The checks run in order: old password, new password length, then confirmation. Only the
	 * first failure is shown, and only full success starts the request.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == MarketConfig.getResourceId(resources, "ButtonOk", "id")) {
			oldPassword = oldPassText.getText().toString().trim();
			newPassword = newPwdText.getText().toString().trim();
			confirmPassword = confirmPwdText.getText().toString().trim();

			if ("".equals(oldPassword)) {
				Toast toast = Toast.makeText(this, MarketConfig.getResourceId(resources, "pwd_warning", "string"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// Passwords are trimmed before checking, so "  abc123 " counts as six characters.
				// The allowed length is 6 to 8.
				if (newPassword.length() < 6 || newPassword.length() > 8) {
					Toast toast = Toast.makeText(this, MarketConfig.getResourceId(resources, "newpwd_warning", "string"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					if (!newPassword.equals(confirmPassword)) {
						Toast toast = Toast.makeText(this, MarketConfig.getResourceId(resources, "confirm_error", "string"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						// The progress dialog is shown before the worker starts, so it is visible
						// while the request runs.
						progressDialog.show();

						// the worker thread posts to this handler, so it must exist before the thread starts
						handler = new PassActivityHandler(this);
						Thread th = new Thread(this);
						th.start();
					}
				}
			}
		} else if (v.getId() == MarketConfig.getResourceId(resources, "ButtonCancel", "id")) {
			goBack(false);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources = this.getResources();
		MarketConfig.loadResources(resources);
		setContentView(MarketConfig.getResourceId(resources, "csc_trade_pass", "layout"));

		oldPassText = (EditText) findViewById(MarketConfig.getResourceId(resources, "OldPassText", "id"));
		newPwdText = (EditText) findViewById(MarketConfig.getResourceId(resources, "NewPwdText", "id"));
		confirmPwdText = (EditText) findViewById(MarketConfig.getResourceId(resources, "ConfirmPwdText", "id"));

		findViewById(MarketConfig.getResourceId(resources, "ButtonOk", "id")).setOnClickListener(this);
		findViewById(MarketConfig.getResourceId(resources, "ButtonCancel", "id")).setOnClickListener(this);

		helper = new DatabaseAccess(this);

		ToolBar tb = (ToolBar) findViewById(MarketConfig.getResourceId(resources, "bottomToolBar", "id"));
		// Items are added only to an empty toolbar, which avoids duplicate tabs.
		if (tb.getmTabMembers().size() == 0) {
			tb.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "bottom_menu_position", "string"), MarketConfig.getResourceId(resources, "menu_chicang1", "drawable"), MarketConfig
					.getResourceId(resources, "menu_chicang2", "drawable")));
			tb.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "bottom_menu_order", "string"), MarketConfig.getResourceId(resources, "menu_xiadan1", "drawable"), MarketConfig
					.getResourceId(resources, "menu_xiadan2", "drawable")));
			tb.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "bottom_menu_query", "string"), MarketConfig.getResourceId(resources, "menu_chaxun1", "drawable"), MarketConfig
					.getResourceId(resources, "menu_chaxun2", "drawable")));
			tb.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "bottom_menu_setting", "string"), MarketConfig.getResourceId(resources, "menu_shezhi2", "drawable"), MarketConfig
					.getResourceId(resources, "menu_shezhi2", "drawable")));
			tb.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "bottom_menu_refresh", "string"), MarketConfig.getResourceId(resources, "menu_shuanxin1", "drawable"),
					MarketConfig.getResourceId(resources, "menu_shuanxin2", "drawable")));
			tb.addItem(new ToolBarItem(MarketConfig.getResourceId(resources, "bottom_menu_back", "string"), MarketConfig.getResourceId(resources, "menu_fanhui1", "drawable"), MarketConfig
					.getResourceId(resources, "menu_fanhui2", "drawable")));
			tb.setmOnTabClickListener(new PassActivityMenuListener(PassActivity.this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// One dialog is reused across resumes. Only its message is refreshed.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, resources.getString(MarketConfig.getResourceId(resources, "progress_msg", "string")));
		} else {
			progressDialog.setMessage(resources.getString(MarketConfig.getResourceId(resources, "progress_msg", "string")));
		}

		oldPassText.requestFocus();
		AlertHandler.getInstance(this);
		// passType is reset to 0 on every resume. As a result, the title always uses the
		// login-password text, and run sends type 0.
		passType = 0;
		String title = "";
		if (passType == 1) {
			title = resources.getString(MarketConfig.getResourceId(resources, "trade_pass", "string")) + "[" + TradeConfig.tradeCode + "]";
		} else {
			title = resources.getString(MarketConfig.getResourceId(resources, "trade_pass_login", "string")) + "[" + TradeConfig.tradeCode + "]";
		}

		ToolBar tb = (ToolBar) findViewById(MarketConfig.getResourceId(resources, "topToolBar", "id"));
		tb.setTitleText(title);

		tb.setButtonText(MarketConfig.getResourceId(resources, "inquiry_text", "string"));
		tb.setmOnTabClickListener(new PassActivityInquiryListener(PassActivity.this));
		super.registerActivity(PassActivity.this);

	}

	/**
	 * 清空输入框内容
	 */
	final void clearInputs() {
		newPwdText.setText("");
		confirmPwdText.setText("");
		oldPassText.setText("");
	}

	/**
	 * Typed passwords are cleared before leaving the screen.
	 */
	@Override
	public void goBack(boolean isParent) {
		clearInputs();
		super.goBack(isParent);
	}

	/**
	 * This runs on the worker thread with the values captured in onClick. queryResult is assigned
	 * before the message is sent, so it is set when the handler receives message 0.
	 */
	@Override
	public void run() {
		TradeGateway tradeCenter = TradeGateway.create(0);
		queryResult = tradeCenter.queryOrders(oldPassword, newPassword, passType);
		handler.sendEmptyMessage(0);
	}

}
