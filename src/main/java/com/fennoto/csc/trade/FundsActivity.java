/*
 * Shows a trading account's cash summary and stock holdings. onCreate measures text with a
 * TextView paint, builds the bottom menu and a summary view, and adds a currency spinner.
 * onResume, and refresh after clearing both models, rebuild the top bar and the table, show the
 * progress dialog and start a FundsLoadThread. Results return through the FundsHandler made in the
 * constructor. The sizes measured in onCreate (colWidth, lineHeight) must be set before
 * initCurrencySpinner, initAccountSpinner and initDataTable use them. Tapping a table row can open
 * StockDetailActivity with the whole holdings model.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.ProgressDynDialog;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.core.TradeGateway;
import com.fennoto.csc.trade.labels.TradeLabels;
import com.fennoto.csc.trade.model.OrderList;
import com.fennoto.csc.trade.model.AccountRecord;
import com.fennoto.csc.trade.model.ItemList;
import com.fennoto.csc.trade.model.TradeList;

import java.util.ArrayList;
import java.util.List;

public class FundsActivity extends TradeActivity{
	public static final String TAG = FundsActivity.class.getSimpleName();
	/**
	 * Paint from a plain TextView, so widths measured with it match the screen's default text
	 * size.
	 */
	Paint paint;
	int screenWidth;
	int percentWidth;
	int colWidth;
	/**
	 * Pixel widths of sample strings, each rounded up in onCreate; colWidth is the width given to
	 * every table column.
	 */
	int digitWidth;
	int chineseTextWidth;
	int wideColWidth;
	/**
	 * Height of one text line, descent minus top of the font, rounded up; the spinner heights and
	 * margins are multiples of it.
	 */
	int lineHeight;

	CharSequence[] titles = null;
	Handler handler2;
	/**
	 * Defaults only; onCreate replaces both colours with the "yellow" and "label_color" resource
	 * colours.
	 */
	int highlightColor = Color.YELLOW;
	int labelColor = Color.WHITE;
	DataTable dataTable;
	ItemList holdingsModel;
	TradeList cashModel;
	FundsSummaryView fundsView;
	TradeGateway tradeManager;
	private ToolBar bottomToolBar;
	private ToolBar topToolBar;
	private LinearLayout relativeLayout;
	ProgressDynDialog progressDialog;
	String currency = "HKD";
	Spinner accountSpinner;
	AlertDialog dialog;
	Spinner currencySpinner;
	AccountRecord selectedAccount;
	String selectedCurrency;
	/**
	 * Set to 0 by onResume and to 1 by refresh before each load starts.
	 */
	private int loadState;

	public FundsActivity() {
		// The handler is made once per activity instance and is given the activity.
		this.handler2 = new FundsHandler(this);
	}

	/**
	 * Builds the currency spinner once and adds it, hidden, to the funds layout; each later call
	 * re-enables it and installs a fresh adapter and listener.
	 */
	private void initCurrencySpinner() {
		if (null == this.currencySpinner) {
			currencySpinner = new Spinner(this);
			currencySpinner.setVisibility(Spinner.INVISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Places the spinner two and a half lines down, less 5 pixels: with lineHeight 20 this
			// is 10 + 40 - 5 = 45.
			params.topMargin = (lineHeight >> 1) + lineHeight * 2 - 5;
			params.leftMargin = 0;
			LinearLayout layout = (LinearLayout) FundsActivity.this
					.findViewById(GlobalUtil.getResourcesID(
							res, "Funds_View_Layout", "id"));
			layout.addView(currencySpinner, params);

			ViewGroup.LayoutParams localLayoutParams = currencySpinner
					.getLayoutParams();
			// The height is set after addView, because the layout params only exist once the view
			// has been added.
			localLayoutParams.height = (2 * lineHeight);
			currencySpinner.setLayoutParams(localLayoutParams);
		}
		currencySpinner.setEnabled(true);
		// The list has two choices, from the hkd and cny code-name strings, in that order.
		List<CharSequence> currencys = new ArrayList<CharSequence>();
		currencys.add(res.getString(GlobalUtil.getResourcesID(res,
				"hkd_money_codename", "string")));
		currencys.add(res.getString(GlobalUtil.getResourcesID(res,
				"cny_money_codename", "string")));
		ArrayAdapter<CharSequence> localArrayAdapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, currencys);
		localArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(localArrayAdapter);
		currencySpinner
				.setOnItemSelectedListener(new CurrencySelectListener(this));
	}

	/**
	 * Tapping OK on this user-info dialog has no listener, so the tap only closes it.
	 */
	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(
						GlobalUtil.getResourcesID(res, "trade_user_info",
								"string"))
				.setPositiveButton(
						GlobalUtil.getResourcesID(res, "dialog_ok",
								"string"), null);
		dialog = builder.create();
	}

	final void initTopToolBar() {
		topToolBar = (ToolBar) findViewById(GlobalUtil.getResourcesID(
				res, "topToolBar", "id"));
		topToolBar.setMove(false);
		// The title is the money-and-stock label with the trade code in brackets, for example
		// "...[12345]" when tradeCode is "12345".
		topToolBar.setTitleText(res.getString(GlobalUtil.getResourcesID(
				res, "trade_money_stock", "string"))
				+ "[" + TradeConfig.tradeCode + "]");
		topToolBar.setButtonText(GlobalUtil.getResourcesID(res,
				"trade_exit", "string"));
		topToolBar.setmOnTabClickListener(new FundsTopMenuListener(this));
	}

	/**
	 * Creates the account spinner on the first call, using the same placement as the currency
	 * spinner. It then lists the accounts from the gateway and preselects the one whose id equals
	 * TradeConfig.tradeCode.
	 */
	final void initAccountSpinner() {
		if (accountSpinner == null) {
			accountSpinner = new Spinner(this);
			accountSpinner.setVisibility(Spinner.INVISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = (lineHeight >> 1) + lineHeight * 2 - 5;
			params.leftMargin = 0;
			LinearLayout layout = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "Funds_View_Layout", "id"));
			layout.addView(accountSpinner, params);

			ViewGroup.LayoutParams layoutParams = accountSpinner
					.getLayoutParams();
			layoutParams.height = lineHeight * 2;
			accountSpinner.setLayoutParams(layoutParams);
		}
		OrderList userParams = TradeGateway.create(0).queryAccountList();
		// With no result or an empty list, the spinner stays disabled and no adapter or listener
		// is set.
		if ((userParams == null) || (userParams.items.size() < 1)) {
			accountSpinner.setEnabled(false);
			return;
		}
		accountSpinner.setEnabled(true);
		List<CharSequence> items = new ArrayList<CharSequence>();
		for (int i = 0; i < userParams.items.size(); i++) {
			final AccountRecord localAccount = (AccountRecord) userParams.items.get(i);
			// Each label has the form "[type] - recordId", and the matching loop below depends on
			// that form.
			String s = "["
					+ TradeLabels.getAccountTypeLabel(res,
							localAccount.status, localAccount.status)
					+ "] - " + localAccount.recordId;
			items.add(s);
		}
		ArrayAdapter<CharSequence> local3 = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, items);
		local3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(local3);
		for (int i = 0; i < items.size(); i++) {
			String s = (String) items.get(i);
			if ((TradeConfig.tradeCode != null)
					&& (TradeConfig.tradeCode.equals(s.substring(s.indexOf("- ") + 2,
							s.length())))){
				accountSpinner.setSelection(i);
				selectedAccount = (AccountRecord) userParams.items.get(i);
				break;
			}
		}
		// The listener is given the same account list, so a spinner position maps to
		// userParams.items at that index.
		accountSpinner.setOnItemSelectedListener(new AccountSelectListener(this,userParams));
	}

	/**
	 * Each call starts a new FundsLoadThread; the calls are not guarded, so a second call while a
	 * load is running starts another thread.
	 */
	final void loadData() {
		Thread thread = new FundsLoadThread(this);
		thread.start();
	}

	/**
	 * Returns the longest prefix of text whose measured width fits in width. For "abcd" where
	 * "abcd" is too wide but "abc" fits, the loop reaches i = 3 and returns "abc". Null text gives
	 * an empty string.
	 */
	String truncateText(float width, String text) {
		String s = "";
		if (text == null) {
			return s;
		}
		s = null;
		for (int i = 0; i < text.length(); i++) {
			s = text.substring(0, i + 1);
			if (paint.measureText(s) > width) {
				return text.substring(0, i);
			}
		}
		return s;
	}

	protected void initDataTable() {
		this.dataTable = ((DataTable) findViewById(GlobalUtil.getResourcesID(
				this.res, "data_table", "id")));
		this.dataTable.setOnRowClickListener(new FundsTabListener(this));
		// The header titles come from the same array that onCreate stores in titles.
		CharSequence[] array = this.res.getTextArray(GlobalUtil.getResourcesID(this.res, "csc_trade_stock_titles", "array"));
		this.dataTable.setHeaderTitles(array);
		// Every column gets the same width, colWidth, which is ten 'T' glyphs plus 2 pixels.
		final int[] widths = new int[array.length];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = this.colWidth;
		}
		this.dataTable.setBaseColIndexArray(null);
		this.dataTable.setColWidthArray(widths);
	}

	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(GlobalUtil.getResourcesID(
						res, "trade_exit", "string"))
				.setMessage(GlobalUtil.getResourcesID(
						res, "trade_exit_info", "string"))
				.setPositiveButton(
						GlobalUtil.getResourcesID(res, "dialog_ok",
								"string"), new LogoutClickListener(this))
				.setNegativeButton(
						GlobalUtil.getResourcesID(res, "dialog_cancel",
								"string"), new NoOpClickListener(this));
		// A new local dialog, separate from the dialog field built by initDialog; OK goes to
		// LogoutClickListener and Cancel to NoOpClickListener.
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Clears both models so nothing stale is shown, marks the load as a refresh (loadState 1),
	 * then shows the progress dialog and starts the load thread.
	 */
	public void refresh() {
		this.loadState = 1;
		cashModel = null;
		holdingsModel = null;
		progressDialog.show();
		loadData();
	}

	/**
	 * Adds six menu members in a fixed order: position, order, query, setting, refresh, back. Each
	 * member gets a string id and two drawable ids.
	 */
	protected void initBottomMenu(ToolBar paramToolBar) {
		ToolBarMember localMenuItem = null;
		// This entry passes the same drawable twice; each other entry passes a different pair.
		localMenuItem = new ToolBarMember(GlobalUtil.getResourcesID(
				this.res, "bottom_menu_position", "string"),
				GlobalUtil.getResourcesID(this.res, "menu_chicang2",
						"drawable"), GlobalUtil.getResourcesID(this.res,
						"menu_chicang2", "drawable"));
		paramToolBar.addToolBarMember(localMenuItem);
		localMenuItem = new ToolBarMember(GlobalUtil.getResourcesID(
				this.res, "bottom_menu_order", "string"),
				GlobalUtil.getResourcesID(this.res, "menu_xiadan1",
						"drawable"), GlobalUtil.getResourcesID(this.res,
						"menu_xiadan2", "drawable"));
		paramToolBar.addToolBarMember(localMenuItem);
		localMenuItem = new ToolBarMember(GlobalUtil.getResourcesID(
				this.res, "bottom_menu_query", "string"),
				GlobalUtil.getResourcesID(this.res, "menu_chaxun1",
						"drawable"), GlobalUtil.getResourcesID(this.res,
						"menu_chaxun2", "drawable"));
		paramToolBar.addToolBarMember(localMenuItem);
		localMenuItem = new ToolBarMember(GlobalUtil.getResourcesID(
				this.res, "bottom_menu_setting", "string"),
				GlobalUtil.getResourcesID(this.res, "menu_shezhi1",
						"drawable"), GlobalUtil.getResourcesID(this.res,
						"menu_shezhi2", "drawable"));
		paramToolBar.addToolBarMember(localMenuItem);
		localMenuItem = new ToolBarMember(GlobalUtil.getResourcesID(
				this.res, "bottom_menu_refresh", "string"),
				GlobalUtil.getResourcesID(this.res, "menu_shuanxin1",
						"drawable"), GlobalUtil.getResourcesID(this.res,
						"menu_shuanxin2", "drawable"));
		paramToolBar.addToolBarMember(localMenuItem);
		localMenuItem = new ToolBarMember(GlobalUtil.getResourcesID(
				this.res, "bottom_menu_back", "string"),
				GlobalUtil.getResourcesID(this.res, "menu_fanhui1",
						"drawable"), GlobalUtil.getResourcesID(this.res,
						"menu_fanhui2", "drawable"));
		paramToolBar.addToolBarMember(localMenuItem);
		paramToolBar.setmOnTabClickListener(new FundsBottomMenuListener(this));
	}

	public void openStockDetail(final int row) {
		Intent intent = new Intent();
		intent.setClass(this, StockDetailActivity.class);
		Bundle bundle = new Bundle();
		// The whole holdings model and the row index are passed, so the detail screen can step
		// through the other rows.
		bundle.putSerializable("model", holdingsModel);
		bundle.putInt("index", row);
		intent.putExtras(bundle);
		// REORDER_TO_FRONT brings an existing StockDetailActivity forward instead of stacking
		// another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The no-title feature is requested before setContentView, which is the order Android
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		setContentView(GlobalUtil.getResourcesID(res, "csc_trade_funds", "layout"));
		this.bottomToolBar = (ToolBar) findViewById(GlobalUtil.getResourcesID(this.res, "bottomToolBar", "id"));
		this.initBottomMenu(this.bottomToolBar);
		relativeLayout = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res,
				"Funds_RelativeLayout", "id"));
		paint = (new TextView(this)).getPaint();
		// The column widths are sample strings measured with the paint and rounded up, plus 2
		// pixels of padding; digitWidth is cut down to an int without the padding.
		this.percentWidth = ((int) Math.ceil(this.paint.measureText("+999.99%")) + 2);
		this.colWidth = ((int) Math.ceil(this.paint.measureText("TTTTTTTTTT")) + 2);
		this.wideColWidth = ((int) Math.ceil(this.paint.measureText("TTTTTTTTTTTT")) + 2);
		this.chineseTextWidth = ((int) Math.ceil(paint.measureText("股票股票股票股票")));
		Paint.FontMetrics fm = paint.getFontMetrics();
		this.lineHeight = ((int) Math.ceil(fm.descent - fm.top));
		this.digitWidth = ((int) paint.measureText("2"));
		this.paint.setColor(res.getColor(GlobalUtil.getResourcesID(res,
				"white", "color")));
		titles = res.getTextArray(GlobalUtil.getResourcesID(res,
				"csc_trade_stock_titles", "array"));
		highlightColor = res.getColor(GlobalUtil.getResourcesID(res,
				"yellow", "color"));
		labelColor = res.getColor(GlobalUtil.getResourcesID(res,
				"label_color", "color"));
		// The summary view goes into Funds_View_Layout first, so the currency spinner added by
		// initCurrencySpinner comes after it.
		fundsView = new FundsSummaryView(this, this);
		LinearLayout layout = (LinearLayout) findViewById(GlobalUtil.getResourcesID(
				res, "Funds_View_Layout", "id"));
		layout.addView(fundsView);
		this.progressDialog = new ProgressDynDialog(this, res.getString(
				GlobalUtil.getResourcesID(res, "progress_msg", "string")));
		drawTradeTel((BaseActivity) this);
		initDialog();
		// This call comes after lineHeight is measured, because the spinner's margin and height
		// are built from it.
		initCurrencySpinner();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// The top bar and the data table are rebuilt on each resume, and every resume starts a
		// fresh load behind the progress dialog.
		this.loadState = 0;
		this.initTopToolBar();
		this.initDataTable();
		this.progressDialog.setMessage(this.res.getString(GlobalUtil.getResourcesID(this.res, "progress_msg", "string")));
		this.progressDialog.show();
		this.loadData();
		super.onResume();
	}
}
