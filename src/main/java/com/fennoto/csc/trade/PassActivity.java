/*
 * Lets the user change a password. onClick checks three text fields on the UI thread, then shows a
 * progress dialog and runs the change request on a new thread. run() asks a TradeGateway for
 * changePassword, keeps the reply in queryResult, and sends message 0 to the PassActivityHandler
 * created just before the thread starts. passType selects the title and the password type sent,
 * and onResume sets it to 0. Leaving through backToPrevActivity always empties the three fields
 * first.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fennoto.common.common.component.ProgressDynDialog;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.service.DBProvider;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.core.TradeGateway;
import com.fennoto.csc.trade.model.ResponseBase;

/**
 * 密码设置界面。 该界面继承自MarketApplication。并实现OnClickListener，Runnable接口.
 */
public class PassActivity extends BaseActivity implements View.OnClickListener, Runnable {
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
	/**
	 * Filled from the inputs in onClick before the worker thread starts; Thread.start makes these
	 * writes visible to run().
	 */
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
	DBProvider helper;
	/**
	 * 交易业务接口，用于返回密码修改结果
	 */
	ResponseBase queryResult;
	/**
	 * A fresh handler is made for every submission.
	 */
	private Handler handler;
	/**
	 * 进度条
	 */
	ProgressDynDialog progressDialog;

	@Override
	public void onClick(View v) {
		// Resource ids are looked up by name on each click and compared with the clicked view's
		// id.
		if (v.getId() == GlobalUtil.getResourcesID(resources, "ButtonOk", "id")) {
			// Surrounding spaces are trimmed, so "  abc123 " is checked and sent as "abc123".
			oldPassword = oldPassText.getText().toString().trim();
			newPassword = newPwdText.getText().toString().trim();
			confirmPassword = confirmPwdText.getText().toString().trim();

			// The checks run in order and stop at the first failure: empty old password, then new
			// password length, then confirmation mismatch. Each failure shows a centred short
			// toast.
			if ("".equals(oldPassword)) {
				Toast toast = Toast.makeText(this, GlobalUtil.getResourcesID(resources, "pwd_warning", "string"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// The new password must be 6 to 8 characters inclusive: "12345" is rejected,
				// "12345678" accepted, "123456789" rejected.
				if (newPassword.length() < 6 || newPassword.length() > 8) {
					Toast toast = Toast.makeText(this, GlobalUtil.getResourcesID(resources, "newpwd_warning", "string"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					if (!newPassword.equals(confirmPassword)) {
						Toast toast = Toast.makeText(this, GlobalUtil.getResourcesID(resources, "confirm_error", "string"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						progressDialog.show();

						// the worker thread posts to this handler, so it must exist before the thread starts
						handler = new PassActivityHandler(this);
						Thread th = new Thread(this);
						th.start();
					}
				}
			}
		} else if (v.getId() == GlobalUtil.getResourcesID(resources, "ButtonCancel", "id")) {
			// Cancel goes back, which also clears the fields through the override below.
			backToPrevActivity(false);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources = this.getResources();
		GlobalUtil.setLocale(resources);
		setContentView(GlobalUtil.getResourcesID(resources, "csc_trade_pass", "layout"));

		oldPassText = (EditText) findViewById(GlobalUtil.getResourcesID(resources, "OldPassText", "id"));
		newPwdText = (EditText) findViewById(GlobalUtil.getResourcesID(resources, "NewPwdText", "id"));
		confirmPwdText = (EditText) findViewById(GlobalUtil.getResourcesID(resources, "ConfirmPwdText", "id"));

		findViewById(GlobalUtil.getResourcesID(resources, "ButtonOk", "id")).setOnClickListener(this);
		findViewById(GlobalUtil.getResourcesID(resources, "ButtonCancel", "id")).setOnClickListener(this);

		helper = new DBProvider(this);

		ToolBar tb = (ToolBar) findViewById(GlobalUtil.getResourcesID(resources, "bottomToolBar", "id"));
		// Members are added only to an empty toolbar, so one that already has them is not filled
		// twice. There are six: position, order, query, setting, refresh and back.
		if (tb.getmTabMembers().size() == 0) {
			tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources, "bottom_menu_position", "string"), GlobalUtil.getResourcesID(resources, "menu_chicang1", "drawable"), GlobalUtil.getResourcesID(resources, "menu_chicang2", "drawable")));
			tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources, "bottom_menu_order", "string"), GlobalUtil.getResourcesID(resources, "menu_xiadan1", "drawable"), GlobalUtil.getResourcesID(resources, "menu_xiadan2", "drawable")));
			tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources, "bottom_menu_query", "string"), GlobalUtil.getResourcesID(resources, "menu_chaxun1", "drawable"), GlobalUtil.getResourcesID(resources, "menu_chaxun2", "drawable")));
			tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources, "bottom_menu_setting", "string"), GlobalUtil.getResourcesID(resources, "menu_shezhi2", "drawable"), GlobalUtil.getResourcesID(resources, "menu_shezhi2", "drawable")));
			tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources, "bottom_menu_refresh", "string"), GlobalUtil.getResourcesID(resources, "menu_shuanxin1", "drawable"),
					GlobalUtil.getResourcesID(resources, "menu_shuanxin2", "drawable")));
			tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources, "bottom_menu_back", "string"), GlobalUtil.getResourcesID(resources, "menu_fanhui1", "drawable"), GlobalUtil.getResourcesID(resources, "menu_fanhui2", "drawable")));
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

		// The dialog is created once and reused; later resumes only reset its message text.
		if (progressDialog == null) {
			progressDialog = new ProgressDynDialog(this, resources.getString(GlobalUtil.getResourcesID(resources, "progress_msg", "string")));
		} else {
			progressDialog.setMessage(resources.getString(GlobalUtil.getResourcesID(resources, "progress_msg", "string")));
		}

		oldPassText.requestFocus();
		AlertHandler.getInstance(this);
		// Reset to 0 on every resume, so the login password title is shown and run() sends type 0.
		passType = 0;
		String title = "";
		if (passType == 1) {
			title = resources.getString(GlobalUtil.getResourcesID(resources, "trade_pass", "string")) + "[" + TradeConfig.tradeCode + "]";
		} else {
			title = resources.getString(GlobalUtil.getResourcesID(resources, "trade_pass_login", "string")) + "[" + TradeConfig.tradeCode + "]";
		}

		ToolBar tb = (ToolBar) findViewById(GlobalUtil.getResourcesID(resources, "topToolBar", "id"));
		tb.setTitleText(title);

		tb.setButtonText(GlobalUtil.getResourcesID(resources, "inquiry_text", "string"));
		tb.setmOnTabClickListener(new PassActivityInquiryListener(PassActivity.this));
		super.drawTradeTel((BaseActivity) PassActivity.this);

	}

	/**
	 * 清空输入框内容
	 */
	final void clearInputs() {
		newPwdText.setText("");
		confirmPwdText.setText("");
		oldPassText.setText("");
	}

	@Override
	public void backToPrevActivity(boolean isParent) {
		// The fields are emptied before leaving so typed passwords are not shown when the screen
		// is reached again.
		clearInputs();
		super.backToPrevActivity(isParent);
	}

	@Override
	public void run() {
		// Runs on the worker thread and blocks there. The result is stored before the message is
		// sent, so it is already in place when message 0 is handled.
		TradeGateway tradeCenter = TradeGateway.create(0);
		queryResult = tradeCenter.changePassword(oldPassword, newPassword, passType);
		handler.sendEmptyMessage(0);
	}

}
