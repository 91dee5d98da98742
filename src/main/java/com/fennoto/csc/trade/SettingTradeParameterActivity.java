/*
 * Shows and edits trade settings held in static TradeConfig fields. onResume displays each current
 * value: a switch label from logEnabled, and four labels picked from string arrays using
 * timeoutSeconds, maxRetries, languageMode and heartbeatSeconds as indexes. Touching a row
 * highlights it. Releasing the switch row toggles logEnabled and writes the new value to the
 * initInfo table at once. Releasing any of the other four rows opens a list dialog of that row's
 * options, handled by SettingTradeParameterDialogListener, and lastClickedId records which row was
 * released last.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.service.DBProvider;
import com.fennoto.csc.trade.core.TradeConfig;

/**
 * 交易設置界面。
 * 该界面继承自TradeActivity。并实现OnTouchListener接口.
 */
public class SettingTradeParameterActivity extends TradeActivity implements View.OnTouchListener {

	/**
	 * 點擊了哪個選項
	 */
	int lastClickedId;

	/**
	 * 买入价格标签
	 */
	TextView buyPriceTextView;
	/**
	 * 卖出价格标签
	 */
	TextView salePriceTextView;
	/**
	 * 买入数量标签
	 */
	TextView buyNumberTextView;
	/**
	 * 卖出数量标签
	 */
	TextView saleNumberTextView;
	/**
	 * Shows the open or closed label for TradeConfig.logEnabled.
	 */
	private TextView switchTextView;
	/**
	 * 买入卖出的价格字符数组
	 */
	String[] priceOptions;
	/**
	 * 买入的数量字符数组
	 */
	String[] buyVolumeOptions;
	/**
	 * 卖出的数量的字符数组
	 */
	String[] saleVolumeOptions;
	/**
	 * 数据库操作类
	 */
	DBProvider database;
	/**
	 * 运用到的资源
	 */
	Resources resources;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources = this.getResources();
		GlobalUtil.setLocale(resources);
		setContentView(GlobalUtil.getResourcesID(resources, "csc_trade_parameter_setting", "layout"));

		// Views and option arrays are loaded once here, and onResume relies on them being set.
		switchTextView = (TextView) findViewById(GlobalUtil.getResourcesID(resources, "switchTextView", "id"));
		buyPriceTextView = (TextView) findViewById(GlobalUtil.getResourcesID(resources, "tradePriceBuypriceTextView", "id"));
		salePriceTextView = (TextView) findViewById(GlobalUtil.getResourcesID(resources, "tradePriceSalepriceTextView", "id"));
		buyNumberTextView = (TextView) findViewById(GlobalUtil.getResourcesID(resources, "tradeNumberBuynumberTextView", "id"));
		saleNumberTextView = (TextView) findViewById(GlobalUtil.getResourcesID(resources, "tradeNumberSalenumberTextView", "id"));

		// The buy and sell price rows share one option array, while the buy and sell volume rows
		// each have their own.
		priceOptions = resources.getStringArray(GlobalUtil.getResourcesID(resources, "trade_setting_tradeprice_buyorsaleprices", "array"));
		buyVolumeOptions = resources.getStringArray(GlobalUtil.getResourcesID(resources, "trade_setting_trade_buy_volumes", "array"));
		saleVolumeOptions = resources.getStringArray(GlobalUtil.getResourcesID(resources, "trade_setting_trade_sale_volumes", "array"));

		database = new DBProvider(this);

		ToolBar tb = (ToolBar) findViewById(GlobalUtil.getResourcesID(resources, "bottomToolBar", "id"));
		// The six bottom members are added only to an empty toolbar, so they are never added
		// twice.
		if (tb.getmTabMembers().size() == 0) {
			tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources, "bottom_menu_position", "string"), GlobalUtil.getResourcesID(resources, "menu_chicang1", "drawable"), GlobalUtil.getResourcesID(resources, "menu_chicang2", "drawable")));
			tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources, "bottom_menu_order", "string"), GlobalUtil.getResourcesID(resources, "menu_xiadan1", "drawable"), GlobalUtil.getResourcesID(resources, "menu_xiadan2", "drawable")));
			tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources, "bottom_menu_query", "string"), GlobalUtil.getResourcesID(resources, "menu_chaxun1", "drawable"), GlobalUtil.getResourcesID(resources, "menu_chaxun2", "drawable")));
			tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources, "bottom_menu_setting", "string"), GlobalUtil.getResourcesID(resources, "menu_shezhi2", "drawable"), GlobalUtil.getResourcesID(resources, "menu_shezhi2", "drawable")));
			tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources, "bottom_menu_refresh", "string"), GlobalUtil.getResourcesID(resources, "menu_shuanxin1", "drawable"),
					GlobalUtil.getResourcesID(resources, "menu_shuanxin2", "drawable")));
			tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources, "bottom_menu_back", "string"), GlobalUtil.getResourcesID(resources, "menu_fanhui1", "drawable"), GlobalUtil.getResourcesID(resources, "menu_fanhui2", "drawable")));
			tb.setmOnTabClickListener(new SettingTradeParameterMenuListener(SettingTradeParameterActivity.this));
		}

		ToolBar tb1 = (ToolBar) findViewById(GlobalUtil.getResourcesID(resources, "topToolBar", "id"));
		tb1.setTitleText(resources.getString(GlobalUtil.getResourcesID(resources, "trade_setting_tradeparameter_label", "string")) + "[" + TradeConfig.tradeCode + "]");

		tb1.setButtonText(GlobalUtil.getResourcesID(resources, "inquiry_text", "string"));
		tb1.setmOnTabClickListener(new SettingTradeParameterInquiryListener(this));
		// The switch row and the four option rows share this activity as touch listener, and
		// onTouch tells them apart by view id.
		findViewById(GlobalUtil.getResourcesID(resources, "tradeParameterDialogLinearLayout", "id")).setOnTouchListener(this);
		findViewById(GlobalUtil.getResourcesID(resources, "tradePriceBuypriceLinearLayout", "id")).setOnTouchListener(this);
		findViewById(GlobalUtil.getResourcesID(resources, "tradePriceSalepriceLinearLayout", "id")).setOnTouchListener(this);
		findViewById(GlobalUtil.getResourcesID(resources, "tradeNumberBuynumberLinearLayout", "id")).setOnTouchListener(this);
		findViewById(GlobalUtil.getResourcesID(resources, "tradeNumberSalenumberLinearLayout", "id")).setOnTouchListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		AlertHandler.getInstance(this);
		// Enabled shows the label_open text and disabled shows label_close, the same mapping
		// onTouch applies after toggling.
		if (TradeConfig.logEnabled) {
			switchTextView.setText(GlobalUtil.getResourcesID(resources, "label_open", "string"));
		} else {
			switchTextView.setText(GlobalUtil.getResourcesID(resources, "label_close", "string"));
		}
		// Each TradeConfig value is used as an array index, so it must lie between 0 and the array
		// length minus 1 or this throws. For example, timeoutSeconds 2 shows priceOptions[2] as
		// the buy price label.
		buyPriceTextView.setText(priceOptions[TradeConfig.timeoutSeconds]);
		salePriceTextView.setText(priceOptions[TradeConfig.maxRetries]);
		buyNumberTextView.setText(buyVolumeOptions[TradeConfig.languageMode]);
		saleNumberTextView.setText(saleVolumeOptions[TradeConfig.heartbeatSeconds]);
		super.drawTradeTel((BaseActivity) this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		String[] itemsString = null;
		int titleResourceId;
		// Only ACTION_DOWN and ACTION_UP change anything; other actions such as ACTION_MOVE fall
		// through and are still consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pressed feedback uses a semi-transparent colour parsed from an eight-digit ARGB
			// string.
			view.setBackgroundColor(Color.parseColor("#50079DD0"));
			break;

		case MotionEvent.ACTION_UP:
			// On release the row goes back to a black background and the tap is handled.
			view.setBackgroundColor(Color.BLACK);
			titleResourceId = 0;
			// Recorded on every release, before any dialog opens, so later code holding this
			// activity can tell which row was chosen.
			lastClickedId = view.getId();
			if (view.getId() == GlobalUtil.getResourcesID(resources, "tradeParameterDialogLinearLayout", "id")) {
				String sql;
				int value;
				boolean enabled;
				// Flips the current value. If logEnabled is true, the label becomes label_close, 0
				// is written and the flag becomes false; if false, the label becomes label_open, 1
				// is written and the flag becomes true.
				if (TradeConfig.logEnabled) {
					titleResourceId = GlobalUtil.getResourcesID(resources, "label_close", "string");
					value = 0;
					enabled = false;
				} else {
					titleResourceId = GlobalUtil.getResourcesID(resources, "label_open", "string");
					value = 1;
					enabled = true;
				}

				switchTextView.setText(titleResourceId);
				// The value 0 or 1 is placed as text inside the SQL, updating the row whose
				// classname is tradeParameterIsShowTradeConfirmDialog.
				sql = "update initInfo set startcount='" + value + "' where classname='tradeParameterIsShowTradeConfirmDialog'";
				database.execSQL(sql);
				// The static flag is updated after the database write, so any later read of
				// TradeConfig.logEnabled sees the new value without reloading from the table.
				TradeConfig.logEnabled = enabled;

			} else if (view.getId() == GlobalUtil.getResourcesID(resources, "tradePriceBuypriceLinearLayout", "id")) {
				titleResourceId = GlobalUtil.getResourcesID(resources, "trade_setting_tradeprice_buyprice_label", "string");
				itemsString = priceOptions;
			} else if (view.getId() == GlobalUtil.getResourcesID(resources, "tradePriceSalepriceLinearLayout", "id")) {
				titleResourceId = GlobalUtil.getResourcesID(resources, "trade_setting_tradeprice_saleprice_label", "string");
				itemsString = priceOptions;
			} else if (view.getId() == GlobalUtil.getResourcesID(resources, "tradeNumberBuynumberLinearLayout", "id")) {
				titleResourceId = GlobalUtil.getResourcesID(resources, "trade_setting_tradenumber_buynumber_label", "string");
				itemsString = buyVolumeOptions;
			} else if (view.getId() == GlobalUtil.getResourcesID(resources, "tradeNumberSalenumberLinearLayout", "id")) {
				titleResourceId = GlobalUtil.getResourcesID(resources, "trade_setting_tradenumber_salenumber_label", "string");
				itemsString = saleVolumeOptions;
			}

			// The switch row opens no dialog. Every other listed row shows its array as a list,
			// with a cancel button whose null listener only dismisses it.
			if (view.getId() != GlobalUtil.getResourcesID(resources, "tradeParameterDialogLinearLayout", "id")) {
				new AlertDialog.Builder(this).setTitle(titleResourceId).setItems(itemsString, new SettingTradeParameterDialogListener(this))
						.setNegativeButton(GlobalUtil.getResourcesID(resources, "key_cancel", "string"), null).show();
			}
			break;
		}

		// Returning true consumes every event, which keeps ACTION_UP coming to this listener after
		// ACTION_DOWN.
		return true;
	}

}
