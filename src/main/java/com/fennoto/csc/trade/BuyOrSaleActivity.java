/*
 * Builds and drives a stock order screen that places new buy or sell orders, modifies or cancels
 * an existing order, and shows a quote ladder and a click-price panel for the typed stock code.
 * onCreate wires the views and a custom on-screen keypad. onResume reads the intent extras
 * (stockCode or code, type, orderInfo) to choose the mode held in actionType, fills the form,
 * rebuilds the trade-type spinner and starts a quote lookup through DataService on a new thread.
 * An order passes checkOrderInput, checkVolumeLimit, checkPriceTick and checkVolumeAndSend in that
 * order, and each either rejects it with a toast or dialog or hands it on; dispatchSubmit then
 * shows the confirm dialog or runs this activity's run method on a worker thread. The fields
 * price, quantity, tradeType, orderOperation and stockCode must be set by those checks before run
 * reads them, and run posts its SimpleResponse back through tradeResultHandler.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.util.NumberUtil;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.ProgressDynDialog;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.common.market.model.StockPriceChildren;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.core.TradeGateway;
import com.fennoto.csc.trade.labels.TradeLabels;
import com.fennoto.csc.trade.model.ArrayItemList;
import com.fennoto.csc.trade.model.ListResponse;
import com.fennoto.csc.trade.model.OrderRecord;
import com.fennoto.csc.trade.model.SimpleResponse;
import com.fennoto.csc.trade.model.TokenInfo;
import com.fennoto.csc.trade.model.TransferRecord;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

public class BuyOrSaleActivity extends TradeActivity implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener, Runnable {
	/**
	 * Pixel widths of digit strings of 9, 10, 12 and 14 characters, measured once in onCreate with
	 * a plain TextView's paint; nameWidth4 and nameWidth5 hold the widths of 8 and 10 CJK
	 * characters measured the same way.
	 */
	protected int digitWidth9;
	protected int digitWidth10;
	protected int digitWidth12;
	protected int digitWidth14;
	protected int nameWidth4;

	protected int nameWidth5;
	/**
	 * Length of the quantity text just before an edit, recorded by beforeTextChanged only while
	 * the quantity field has focus; afterTextChanged compares against it to tell a typed character
	 * (longer text) from a deletion (shorter text).
	 */
	private int textLength;
	/**
	 * Set to UPDATE by onRowEnter just before it calls onResume; onResume lets it override the
	 * intent's type, clears stockCode and orderInfo, and resets it to null so it takes effect only
	 * once.
	 */
	String pendingType;
	/**
	 * Current screen mode, one of buyType, saleType, updateType or updateDataType, taken from the
	 * intent extra "type" in onResume; nearly every branch in the validation and submit path
	 * switches on it.
	 */
	String actionType;
	/**
	 * Reset to "0" at the start of checkVolumeAndSend and set to "1" when a quantity that is not a
	 * whole number of lots is accepted, either as an odd-lot sale of the whole holding or as a
	 * modification.
	 */
	private String adjustFlag;
	String buyType = "B";
	String saleType = "S";
	/**
	 * "1" for a new order, "2" for a modification and "3" for a cancellation, assigned by onClick
	 * before validation starts; submitOrder uses it to pick the dialog texts and run uses it to
	 * choose between modifyOrder and cancelOrder.
	 */
	private String orderOperation;
	/**
	 * Side codes compared with orderInfo.currency, which holds the side of an existing order:
	 * buyCode "1" means a buy order and sellCode "2" a sell order.
	 */
	private String buyCode = "1";
	private String sellCode = "2";

	Resources resources;

	String stockCode;

	private LinearLayout sideLayout;
	private TextView sideTextView;

	/**
	 * Existing order being modified or cancelled, from the intent extra "orderInfo" or from
	 * lastOrderInfo. The code reads bankName as the order id, bankAccount as the stock code,
	 * currency as the side, amount as the price, fee as the ordered quantity, limitValue as a
	 * quantity subtracted from fee, fromAccount as the trade type code, reference as the market
	 * code and status as the order status.
	 */
	private TransferRecord orderInfo;
	/**
	 * Row picked in the order list by onRowEnter; onResume moves it into orderInfo when the intent
	 * carries no order, then clears it.
	 */
	private TransferRecord lastOrderInfo;

	String updateType = "UPDATE";
	String updateDataType = "UPDATEDATA";

	String upColor = "#66ff00";
	String downColor = "#ff232d";

	/**
	 * Shared row layout parameters; onResume sets their weight to 1 each time it rebuilds the
	 * order form.
	 */
	private LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * Parallel arrays from TradeLabels, indexed by marketIndex. onRowEnter and onResume treat
	 * index 0 as HKG and index 1 as CNY, and marketCode is reassigned from
	 * marketCodes[marketIndex] whenever the index changes.
	 */
	String[] marketCodes;
	String[] marketNames;
	int marketIndex = 0;
	String marketCode = "HKG";

	TextView marketListView;

	/**
	 * Codes and display names split from the "code:name" resource entries by setupTradeTypes;
	 * their indexes match the spinner positions, so isAOTradeType and the submit path read the
	 * code at the spinner's selected position.
	 */
	private CharSequence[] tradeTypeCodes = null;
	private CharSequence[] tradeTypeNames = null;
	private String purchasingPowerKey = "purchasingPower";
	/**
	 * Grouping is switched off in onCreate so that getMaxVolume gets plain digits it can cut at
	 * the decimal point.
	 */
	private NumberFormat numberFormat = NumberFormat.getInstance();

	/**
	 * spinnerHandler receives the selected trade-type position from onResume; tradeResultHandler
	 * receives the message that run posts after a trade call finishes.
	 */
	private Handler spinnerHandler = new SpinnerSelectHandler(this);
	private Handler tradeResultHandler = new TradeResultHandler(this);

	StockInfo stockInfo;
	/**
	 * Twenty ladder labels built by updatePriceOptions and shown as a pick list when ButtonPrice
	 * is clicked.
	 */
	CharSequence[] priceOptions = null;
	Spinner priceTypeSpinner;
	TextView clickPriceTime;
	ArrayItemList itemList;
	DataTable dataTable;
	ProgressDynDialog loadingDialog;

	private Button clickPriceClose;
	TextView maxView;
	TextView totalView;
	private TextView diffTextView;
	private TextView lotTextView;
	Button addButton, subtractButton;
	Button priceButton;

	/**
	 * Depth quote read by updatePriceOptions and updatePriceButton; both do nothing while it is
	 * null.
	 */
	StockPriceChildren priceLadder;

	/**
	 * Quote request that onResume replays through quoteService when the user returns with a stock
	 * already loaded and MarketConfig.fromInputStock set.
	 */
	StockPrice pendingQuote;

	Handler quoteHandler;

	private ToolBar switchBar;

	DataService quoteService;
	TradeGateway tradeService;

	private String price;
	private String quantity;
	private String tradeType;


	private OrderConfirmDialog orderDialog;
	private Button clickPriceUpdate;
	TextView clickPriceScope;
	TextView clickPriceSumNumber;
	TextView clickPriceSumPrice;
	TextView clickPriceBalance;
	TextView clickPriceBuyOne;
	TextView clickPriceBuyTwo;
	TextView clickPriceBuyThree;
	TextView clickPriceBuyFour;
	TextView clickPriceBuyFive;
	TextView clickPriceBuySix;
	TextView clickPriceBuySeven;
	TextView clickPriceBuyEight;
	TextView clickPriceBuyNine;
	TextView clickPriceBuyTen;
	TextView clickPriceSaleOne;
	TextView clickPriceSaleTwo;
	TextView clickPriceSaleThree;
	TextView clickPriceSaleFour;
	TextView clickPriceSaleFive;
	TextView clickPriceSaleSix;
	TextView clickPriceSaleSeven;
	TextView clickPriceSaleEight;
	TextView clickPriceSaleNine;
	TextView clickPriceSaleTen;
	Button clickPriceHighPrice;
	Button clickPriceLowPrice;
	Button clickPriceClosePrice;
	Button clickPriceOpenPrice;
	Button clickPriceNormalPrice;
	/**
	 * Click-price data stored by loadPendingPrice and reset by clearClickPrices; the
	 * webPriceButton click starts a fetch only while cachedChart is null, so a loaded chart is
	 * reused until the stock code changes.
	 */
	StockPriceChildren cachedChart;
	int chartVersion;
	ScrollView clickPriceScroll;

	/**
	 * EditText that the on-screen keypad edits; onCreate points it at the code field and
	 * showKeyboardFor moves it to whichever input gains focus.
	 */
	private EditText currentInput;
	EditText stockCodeInput;
	EditText stockPriceInput;
	EditText stockNumberInput;
	TextView stockNameView;

	String pendingMessage;

	ProgressDialog progressDialog;
	double lastPrice;
	/**
	 * Result of the last trade call, written by run on its worker thread before tradeResultHandler
	 * is signalled.
	 */
	SimpleResponse response;

	/**
	 * Appends "/price(volume)" to each of the 20 entries of the trade_price_selection array:
	 * entries 0 to 9 take sell levels 10 down to 1, and entries 10 to 19 take buy levels 1 up to
	 * 10. Prices are formatted with stockInfo.accuracy decimals, so stockInfo must be set whenever
	 * priceLadder is, and the array must hold at least 20 entries.
	 */
	final void updatePriceOptions() {
		if(priceLadder !=null){
			priceOptions = resources
					.getStringArray(GlobalUtil.getResourcesID(resources, "trade_price_selection", "array"));
			priceOptions[0] = priceOptions[0]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.sellPrice10, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.sellVolume10, 0, true) + ")";
			priceOptions[1] = priceOptions[1]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.sellPrice9, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.sellVolume9, 0, true) + ")";
			priceOptions[2] = priceOptions[2]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.sellPrice8, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.sellVolume8, 0, true) + ")";
			priceOptions[3] = priceOptions[3]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.sellPrice7, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.sellVolume7, 0, true) + ")";
			priceOptions[4] = priceOptions[4]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.sellPrice6, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.sellVolume6, 0, true) + ")";
			priceOptions[5] = priceOptions[5]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.sellPrice5, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.sellVolume5, 0, true) + ")";
			priceOptions[6] = priceOptions[6]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.sellPrice4, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.sellVolume4, 0, true) + ")";
			priceOptions[7] = priceOptions[7]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.sellPrice3, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.sellVolume3, 0, true) + ")";
			priceOptions[8] = priceOptions[8]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.sellPrice2, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.sellVolume2, 0, true) + ")";
			priceOptions[9] = priceOptions[9]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.sellPrice, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.sellVolume, 0, true) + ")";
			priceOptions[10] = priceOptions[10]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.buyPrice, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.buyVolume, 0, true) + ")";
			priceOptions[11] = priceOptions[11]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.buyPrice2, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.buyVolume2, 0, true) + ")";
			priceOptions[12] = priceOptions[12]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.buyPrice3, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.buyVolume3, 0, true) + ")";
			priceOptions[13] = priceOptions[13]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.buyPrice4, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.buyVolume4, 0, true) + ")";
			priceOptions[14] = priceOptions[14]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.buyPrice5, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.buyVolume5, 0, true) + ")";
			priceOptions[15] = priceOptions[15]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.buyPrice6, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.buyVolume6, 0, true) + ")";
			priceOptions[16] = priceOptions[16]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.buyPrice7, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.buyVolume7, 0, true) + ")";
			priceOptions[17] = priceOptions[17]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.buyPrice8, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.buyVolume8, 0, true) + ")";
			priceOptions[18] = priceOptions[18]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.buyPrice9, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.buyVolume9, 0, true) + ")";
			priceOptions[19] = priceOptions[19]
					+ "/"
					+ NumberUtil.decimalFormat(priceLadder.buyPrice10, stockInfo.accuracy)
					+ "("
					+ NumberUtils.formatNumber(priceLadder.buyVolume10, 0, true) + ")";
		}

	}

	/**
	 * Loads the CNY list (usa_trade_downorder_tradetypelist) or, for any other market,
	 * csc_trade_tradetypelist. It splits each entry at its first colon into code and name and
	 * binds the names to the spinner with an ItemSelectionListener. Every entry must contain a
	 * colon; an entry "X:Name" yields code "X" and display name "Name". onResume calls this twice,
	 * the second time after loadStock may have changed marketCode from the stock code.
	 */
	final void setupTradeTypes() {
		priceTypeSpinner = (Spinner) findViewById(GlobalUtil.getResourcesID(resources, "PriceTypeList", "id"));
		String[] tradeTypes;
		if (marketCode.equals("CNY")) {
			tradeTypes = resources.getStringArray(GlobalUtil.getResourcesID(
					resources, "usa_trade_downorder_tradetypelist", "array"));
		} else {
			tradeTypes = resources.getStringArray(GlobalUtil.getResourcesID(
					resources, "csc_trade_tradetypelist", "array"));
		}
		int length = tradeTypes.length;
		tradeTypeCodes = new CharSequence[length];
		tradeTypeNames = new CharSequence[length];
		for (int i = 0; i < length; i++) {
			String tradeType = "" + tradeTypes[i];
			tradeTypeCodes[i] = tradeType.subSequence(0, tradeType.indexOf(":"));
			tradeTypeNames[i] = tradeType.subSequence(tradeType.indexOf(":") + 1, tradeType.length());
		}

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, tradeTypeNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceTypeSpinner.setAdapter(adapter);
		priceTypeSpinner.setOnItemSelectedListener(new ItemSelectionListener(this));
	}

	/**
	 * Resets the best-bid, best-ask, tick-step and lot labels to their placeholder texts whenever
	 * the stock or the price is cleared.
	 */
	final void clearQuote() {
		buyFirstTextView.setText("--");
		saleFirstTextView.setText("--");
		diffTextView.setText("-.---/-.---");
		lotTextView.setText("--");
	}

	/**
	 * Last stage of a user-initiated order. It picks the title and confirm strings from actionType
	 * and orderOperation and resolves the side, from orderInfo.currency in update mode. It then
	 * either sends the order at once or shows an OrderConfirmDialog that carries progressDialog
	 * and the order details.
	 */
	final void submitOrder() {

		String orderedStockCode = stockCodeInput.getText().toString().trim();
		String stockName = "";
		int dialogTitle = 0;
		int dialogConfirm = 0;
		String orderId = null;
		String actionSide = null;
		// This local marketCode shadows the field; it holds the loaded stock's currency code and
		// stays empty when no stock is loaded.
		String marketCode = "";
		if (stockInfo != null) {
			stockName = stockInfo.name;
			marketCode = stockInfo.currencyCode;
		} else {
			stockName = orderedStockCode;
		}
		if (buyType.equals(actionType)) {
			dialogConfirm = GlobalUtil.getResourcesID(resources, "trade_buy_alert_ok", "string");
			dialogTitle = GlobalUtil.getResourcesID(resources, "trade_buy_alert_title", "string");
		} else if (saleType.equals(actionType)) {
			dialogConfirm = GlobalUtil.getResourcesID(resources, "trade_sale_alert_ok", "string");
			dialogTitle = GlobalUtil.getResourcesID(
					resources, "trade_sale_alert_title", "string");
		} else if (updateType.equals(actionType)) {
			// The existing order's bankName is shown as the order id; it is set only for updates,
			// so new orders pass null.
			orderId = orderInfo.bankName;
			if ("2".equals(orderOperation)) {
				dialogConfirm = GlobalUtil.getResourcesID(resources, "trade_modorder_alert_tok",
								"string");
				dialogTitle = GlobalUtil.getResourcesID(resources, "trade_modorder_alert_title",
								"string");
			} else if ("3".equals(orderOperation)) {
				dialogConfirm = GlobalUtil.getResourcesID(resources,
								"trade_cancelorder_alert_ok", "string");
				dialogTitle = GlobalUtil.getResourcesID(resources,
								"trade_cancelorder_alert_title", "string");
			}
		}

		if (updateType.equals(actionType)) {
			if (buyCode.equals(orderInfo.currency)) {
				actionSide = buyType;
			} else {
				actionSide = saleType;
			}
		} else {
			actionSide = actionType;
		}
		// When TradeConfig.logEnabled is false no confirmation is shown: the progress dialog
		// appears and run is started directly on a new thread.
		if (!TradeConfig.logEnabled) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			Thread thread = new Thread(this);
			thread.start();
		} else {
			// The total is price times quantity after commas are removed, formatted with two
			// decimals; price 10.04 and quantity "2,000" give 20080. Unparsable input falls back
			// to 0.
			if (!isAOTradeType(priceTypeSpinner.getSelectedItemPosition())) {
				String orderedPrice = stockPriceInput.getText().toString()
						.trim();
				String orderedQuantity = stockNumberInput.getText().toString()
						.replaceAll(",", "").trim();
				double price = NumberUtil.getDouble(orderedPrice, 0);
				int quantity = NumberUtil.getInt(orderedQuantity, 0, 10);
				String orderedTotal = NumberUtil.decimalFormat(price * quantity, 2);
				orderDialog = new OrderConfirmDialog(BuyOrSaleActivity.this,
						dialogTitle, ""
								+ TradeConfig.tradeCode, orderId,
						orderedStockCode, stockName, orderedPrice,
						orderedQuantity, orderedTotal, dialogConfirm,
						progressDialog,orderOperation,actionSide,marketCode,
						stockInfo != null ? stockInfo.itemType : 0);
				orderDialog.show();
			} else {
				String orderedQuantity = stockNumberInput.getText().toString()
						.replaceAll(",", "").trim();
				orderDialog = new OrderConfirmDialog(BuyOrSaleActivity.this,
						dialogTitle, ""
								+ TradeConfig.tradeCode, orderId,
						orderedStockCode, stockName, resources
								.getString(GlobalUtil.getResourcesID(
										resources, "trade_market_price",
										"string")), orderedQuantity, "---",
						dialogConfirm, progressDialog, orderOperation,actionSide,marketCode,
						stockInfo != null ? stockInfo.itemType : 0);
				orderDialog.show();
			}
		}
	}

	/**
	 * Clears the form for a new entry. The quote subscription is dropped (second argument 0, where
	 * onResume's resubscription passes 1) and stockInfo is forgotten, but only when the service is
	 * bound to an activity and a stock is loaded.
	 */
	final void resetInput() {
		if(quoteService != null && quoteService.currActivity != null){
			if(stockInfo != null){
				quoteService.requestItemChannel(stockInfo.reqCode,
						0, 3);
				quoteService.currActivity = null;
				stockInfo = null;
			}
		}
		stockPriceInput.setText("");
		stockCodeInput.setText("");
		stockNumberInput.setText("");
		stockNameView.setText("--");
		maxView.setText("--");
		totalView.setText("--");
		priceButton.setText(">");
		clearQuote();
	}

	/**
	 * Backspace for the custom keypad. It swaps the selection ends if they are reversed, then
	 * deletes the selection if there is one, otherwise the character before the caret, and leaves
	 * the caret at the deletion point. With "123" and the caret at 3 the text becomes "12" with
	 * the caret at 2; at position 0 with no selection nothing changes.
	 */
	private void deleteKeyChar() {
		int selectStart = currentInput.getSelectionStart();
		int selectEnd = currentInput.getSelectionEnd();
		if (selectStart > selectEnd) {
			int temp = selectStart;
			selectStart = selectEnd;
			selectEnd = temp;
		}
		StringBuffer sb = new StringBuffer(currentInput.getText());
		if (selectEnd > selectStart) {
			sb.delete(selectStart, selectEnd);
			currentInput.setText(sb);
			currentInput.setSelection(selectStart);
		} else {
			if (selectEnd > 0) {
				sb.delete(selectEnd - 1, selectEnd);
				currentInput.setText(sb);
				currentInput.setSelection(selectEnd - 1);
			}
		}
	}

	/**
	 * Builds the modal progress dialog used while quotes or trade calls run: indeterminate, not
	 * cancelable, and with back-key handling delegated to BackKeyDismissListener.
	 */
	private void createProgressDialog() {
		Resources res = getResources();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(res.getString(GlobalUtil.getResourcesID(res,
				"progress_msg", "string")));
		progressDialog.setIndeterminate(true);
		progressDialog.setMax(100);
		progressDialog.incrementProgressBy(30);
		progressDialog.incrementSecondaryProgressBy(70);
		progressDialog.setCancelable(false);
		// Nearly transparent dimming behind the dialog
		WindowManager.LayoutParams attributes = progressDialog.getWindow().getAttributes();
		attributes.dimAmount = 0.001F;
		progressDialog.getWindow().setAttributes(attributes);
		progressDialog.getWindow().addFlags(2);
		progressDialog.setOnKeyListener(new BackKeyDismissListener(this));
	}

	/**
	 * Every row gets the same background colour, whatever the row object is.
	 */
	protected int getRowBackground(Object obj) {
		int bkgrdResId = Color.parseColor("#ff7262");
		return bkgrdResId;
	}

	/**
	 * Picks a row text colour from the scheme selected by GlobalUtil.usage: index 0 for side "1",
	 * 1 for side "2" and 2 otherwise, where the side is currency for a TransferRecord and side for
	 * an OrderRecord. Other objects keep -1. A result equal to the resource colour "green" is
	 * replaced by #00cc00.
	 */
	protected int getRowTextColor(Object obj) {
		int resId = -1;
		if (obj != null && obj instanceof TransferRecord) {
			TransferRecord tranRecord = (TransferRecord) obj;
			if ("1".equals(tranRecord.currency)) {
				resId = GlobalUtil.getStockColor(resources,
						GlobalUtil.usage, 0);
			} else if ("2".equals(tranRecord.currency)) {
				resId = GlobalUtil.getStockColor(resources,
						GlobalUtil.usage, 1);
			} else {
				resId = GlobalUtil.getStockColor(resources,
						GlobalUtil.usage, 2);
			}
		} else if (obj != null && obj instanceof OrderRecord) {
			OrderRecord orderRecord = (OrderRecord) obj;
			if ("1".equals(orderRecord.side)) {
				resId = GlobalUtil.getStockColor(resources,
						GlobalUtil.usage, 0);
			} else if ("2".equals(orderRecord.side)) {
				resId = GlobalUtil.getStockColor(resources,
						GlobalUtil.usage, 1);
			} else {
				resId = GlobalUtil.getStockColor(resources,
						GlobalUtil.usage, 2);
			}
		}
		int greenColor = resources.getColor(GlobalUtil.getResourcesID(
				resources, "green", "color"));
		if (resId == greenColor) {
			return Color.parseColor("#00cc00");
		}
		return resId;
	}

	/**
	 * Tapping a row that holds a TransferRecord switches the screen into update mode: pendingType
	 * and lastOrderInfo are handed to onResume, and the market follows the order's reference (HKG
	 * gives index 0, CNY index 1, anything else keeps the current index). stockCode is then
	 * cleared and onResume is called directly to rebuild the form. Rows of other types are
	 * ignored.
	 */
	protected void onRowEnter(int rowId) {
		Object obj = getSelectedOrder();
		if (obj != null && obj instanceof TransferRecord) {
			pendingType = updateType;
			lastOrderInfo = (TransferRecord) obj;
			if (lastOrderInfo.reference.equals("HKG")) {
				marketIndex = 0;
			} else if (lastOrderInfo.reference.equals("CNY")) {
				marketIndex = 1;
			}
			marketCode = marketCodes[marketIndex];
			marketListView.setText(marketNames[marketIndex]);

			stockCode = "";
			onResume();
		}

	}

  	/**
  	 * Returns 11 price strings. Index 4 is the best sell price and indexes 3 to 0 climb one
  	 * up-tick each; index 5 is zero; indexes 6 to 10 start at the best buy price and fall one
  	 * down-tick each. Values under 0.01 are clamped to 0. Outside CNY with sellPrice 10.00,
  	 * indexes 0 to 4 read 10.08, 10.06, 10.04, 10.02, 10.00. Tick sizes depend on the current
  	 * stockCode and marketCode, and stockInfo must be set for the decimals.
  	 */
  	public String[] buildPriceLadder(StockPriceChildren chart) {
		String[] strs = new String[11];
		double highest = chart.sellPrice;
		for (int i = 4; i >= 0; i--) {
			strs[i] = NumberUtil.decimalFormat(highest, stockInfo.accuracy);
			highest += getPriceTick(highest);
			if (highest < 0.01)
				highest = 0;
		}
		strs[5] = NumberUtil.decimalFormat(0.0, stockInfo.accuracy);

		double lowest = chart.buyPrice;
		for (int i = 6; i < strs.length; i++) {
			strs[i] = NumberUtil.decimalFormat(lowest, stockInfo.accuracy);
			lowest -= getPriceTickDown(lowest);
			if (lowest < 0.01)
				lowest = 0;
		}
		return strs;
	}

	/**
	 * While the quantity field has focus, expands shorthand in it; then, for any edited field,
	 * refreshes the total and labels. The character just typed sits at selectionStart - 1, and
	 * only digits, commas and k, K, m, M are kept. When the text grew, k, K or a comma becomes
	 * "000" and m or M becomes "000000", and the whole number is reformatted, so typing "5" then
	 * "k" gives 5000 in the volume format.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
		if (stockNumberInput.isFocused()) {
			int selectStart = stockNumberInput.getSelectionStart();
			int selectEnd = stockNumberInput.getSelectionEnd();
			if (selectStart > 0 && selectEnd >= selectStart) {
				int length = arg0.length();
				--selectStart;
				if (selectStart >= 0 && selectStart < length) {
					char keyInChar = arg0.charAt(selectStart);
					if ((keyInChar >= '0' && keyInChar <= '9') || keyInChar == ','
							|| keyInChar == 'k' || keyInChar == 'K'
							|| keyInChar == 'm' || keyInChar == 'M') {
						// A text of just one non-digit has no number to scale, so it is removed.
						if (arg0.length() == 1 && (keyInChar < '0' || keyInChar > '9')) {
							arg0.delete(selectStart, selectEnd);
						} else if (keyInChar == ',' || keyInChar == 'k'
								|| keyInChar == 'K') {
							// "k" expands to thousands
							if (length > textLength) {
								arg0.delete(selectStart, selectEnd);
								arg0.insert(selectStart, "000");
								String result = arg0.toString().replaceAll(",", "");
								int volume = NumberUtil.getInt(result, 0, 10);
								arg0.delete(0, arg0.length());
								arg0.append(NumberUtils
										.formatNumber(volume, MarketConfig.volumeDigits, false));
							} else {
								// On a deletion that leaves a comma or k just before the caret,
								// that character is removed too, unless it is the first character.
								if (length < textLength && selectStart > 0) {
									arg0.delete(selectStart, selectEnd);
								}
							}
						} else if (keyInChar == 'm' || keyInChar == 'M') {
							// "m" expands to millions
							if (length > textLength) {
								arg0.delete(selectStart, selectEnd);
								arg0.insert(selectStart, "000000");
								String result = arg0.toString().replaceAll(",", "");
								int volume = NumberUtil.getInt(result, 0, 10);
								arg0.delete(0, arg0.length());
								arg0.append(NumberUtils
										.formatNumber(volume, MarketConfig.volumeDigits, false));
							} else {
								// For m, the deletion branch removes the character one place
								// further left, at selectStart - 1.
								if (length < textLength && selectStart > 0) {
									arg0.delete(selectStart - 1, selectStart);
								}
							}
						}
					} else {
						arg0.delete(selectStart, selectEnd);
					}
				}
			}
		}
		// The total and the price button update only when both fields hold text and the trade type
		// is not AO; otherwise the total shows "- -". The price button is relabelled only while
		// the price field has focus.
		String orderedPrice = stockPriceInput.getText().toString()
				.replaceAll(",", "").trim();
		String orderedQuantity = stockNumberInput.getText().toString()
				.replaceAll(",", "").trim();
		if (!"".equals(orderedPrice) && !"".equals(orderedQuantity)
				&& !isAOTradeType(priceTypeSpinner.getSelectedItemPosition())) {
			double price = NumberUtil.getDouble(orderedPrice, 0);
			int volume = NumberUtil.getInt(orderedQuantity, 0, 10);

			totalView.setText(NumberUtil.decimalFormat(volume * price, 2));
			updatePriceButton(stockPriceInput.isFocused(), price);
			updateDiffLabel();
		} else {
			totalView.setText("- -");
			updateDiffLabel();
		}
	}

	/**
	 * Records the pre-edit length for afterTextChanged, only for the quantity field, because only
	 * its shorthand logic needs it.
	 */
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

		if (stockNumberInput.isFocused()) {
			textLength = arg0.length();
		}
	}

	/**
	 * Handles the on-screen keypad, closing the click-price panel first. keyClearAll empties the
	 * current field and keyClear deletes like a backspace. keyOK hides the keypad and moves focus
	 * from code to price or from price to quantity, while keyGone only hides it. Any other Button
	 * inserts its own label, which for keyType is the "00", "." or "000" set by showKeyboardFor.
	 */
	public void keyOnClick(View v) {
		clickPriceScroll.setVisibility(View.GONE);
		if (v.getId() == GlobalUtil.getResourcesID(resources, "keyClearAll", "id")) {
			currentInput.setText("");
		} else if (v.getId() == GlobalUtil.getResourcesID(resources, "keyClear", "id")) {
			deleteKeyChar();
		} else if (v.getId() == GlobalUtil.getResourcesID(resources, "keyOK", "id")) {
			findViewById(GlobalUtil.getResourcesID(resources, "keyTableLayout", "id")).setVisibility(
					View.GONE);
			if (currentInput.getId() == GlobalUtil.getResourcesID(resources,
					"stockCodeEditText", "id")) {
				stockPriceInput.requestFocus();
			} else if (currentInput.getId() == GlobalUtil.getResourcesID(
					resources, "stockPriceEditText", "id")) {
				stockNumberInput.requestFocus();
			}
		} else if (v.getId() == GlobalUtil.getResourcesID(resources, "keyGone", "id")) {
			findViewById(GlobalUtil.getResourcesID(resources, "keyTableLayout", "id")).setVisibility(
					View.GONE);
		} else if (v instanceof Button) {
			insertKeyText(((Button) v).getText().toString());
		}
	}

	/**
	 * While the click-price panel is open, a click only closes it. Otherwise the three inputs
	 * reopen the keypad, MarketList opens a single-choice market dialog, and the order buttons
	 * start validation; the price and volume buttons further down act only while a stock is
	 * loaded.
	 */
	@Override
	public void onClick(View v) {
		if(clickPriceScroll.getVisibility() == ScrollView.VISIBLE){
			clickPriceScroll.setVisibility(ScrollView.GONE);
		} else {
			TableLayout keyTableLayout = (TableLayout) findViewById(GlobalUtil.getResourcesID(resources,
					"keyTableLayout", "id"));
			if (v.getId() == GlobalUtil.getResourcesID(resources,
					"stockCodeEditText", "id")) {
			if (keyTableLayout.getVisibility() == View.GONE) {
				keyTableLayout.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == GlobalUtil.getResourcesID(resources,
					"stockPriceEditText", "id")) {
			if (keyTableLayout.getVisibility() == View.GONE) {
				keyTableLayout.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == GlobalUtil.getResourcesID(resources,
					"stockNumberEditText", "id")) {
			if (keyTableLayout.getVisibility() == View.GONE) {
				keyTableLayout.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == GlobalUtil.getResourcesID(resources,
					"MarketList", "id")) {
			new AlertDialog.Builder(this)
					.setTitle(
							GlobalUtil.getResourcesID(resources,
									"select_market", "string"))
					.setSingleChoiceItems(marketNames, marketIndex,
							new ChoiceSelectListener(this))
					.show();
		}

			if (v.getId() == GlobalUtil.getResourcesID(resources, "buyButton",
					"id")) {
				// Modifying a CNY order is refused. A new order uses operation "1" and a
				// modification "2".
				if (updateType.equals(actionType)) {
					if (marketCode.equals("CNY")) {
						Toast.makeText(
								BuyOrSaleActivity.this,
								resources
										.getString(GlobalUtil.getResourcesID(
														resources,
														"trade_cnystock_change_errorinfo",
														"string")),
								Toast.LENGTH_SHORT).show();
						return;
					}
					orderOperation = "2";
				} else {
					orderOperation = "1";
				}
				// Orders with status "0", or with "1", "3" or "4" after trimming, first get a
				// yes/no prompt with a status-specific message, whose yes button runs
				// FirstOptionClickListener. Any other status, or a new order, goes straight to
				// checkOrderInput with click flag 1.
				if (updateType.equals(actionType) && orderInfo != null) {
					String content = null;
					if ("0".equals((orderInfo.status).trim())) {
						content = resources
								.getString(GlobalUtil.getResourcesID(
												resources,
												"trade_downorder_errorinfo_orderstatus_zero",
												"string"));
					} else if ("1".equals((orderInfo.status).trim())
							|| "3".equals((orderInfo.status).trim())
							|| "4".equals((orderInfo.status).trim())) {
						content = resources
								.getString(GlobalUtil.getResourcesID(
												resources,
												"trade_downorder_errorinfo_orderstatus_first",
												"string"));
					}
					if (content != null) {
						new AlertDialog.Builder(this)
								.setMessage(content)
								.setTitle(
										GlobalUtil.getResourcesID(
														resources,
														"trade_downorder_operating_prompt_title",
														"string"))
								.setPositiveButton(
										GlobalUtil.getResourcesID(resources,
												"trade_yes_label", "string"),
										new FirstOptionClickListener(this))
								.setNegativeButton(
										GlobalUtil.getResourcesID(resources,
												"trade_no_label", "string"),
										null).show();
					} else {
						checkOrderInput(1);
					}
				} else {
					checkOrderInput(1);
				}
			} else if (v.getId() == GlobalUtil.getResourcesID(resources,
					"clearButton", "id")) {
				// In update mode this button cancels the order (operation "3"). Status "1", "3" or
				// "4" asks first through SecondOptionClickListener; otherwise checkVolumeAndSend
				// runs directly, skipping the price checks. Outside update mode the button just
				// clears the form.
				if (updateType.equals(actionType)) {
					orderOperation = "3";
					if (updateType.equals(actionType) && orderInfo != null) {
						if ("1".equals((orderInfo.status).trim())
								|| "3".equals((orderInfo.status).trim())
								|| "4".equals((orderInfo.status).trim())) {
							new AlertDialog.Builder(this)
									.setTitle(
											GlobalUtil.getResourcesID(
															resources,
															"trade_downorder_operating_prompt_title",
															"string"))
									.setMessage(
											GlobalUtil.getResourcesID(
															resources,
															"trade_downorder_errorinfo_orderstatus_first",
															"string"))
									.setPositiveButton(
											GlobalUtil.getResourcesID(
													resources,
													"trade_yes_label",
													"string"),
											new SecondOptionClickListener(this))
									.setNegativeButton(
											GlobalUtil.getResourcesID(
													resources,
													"trade_no_label", "string"),
											null).show();
						} else {
							checkVolumeAndSend(1);
						}
					} else {
						checkVolumeAndSend(1);
					}
				} else {
					resetInput();
				}
			}

			 if(stockInfo != null){
			if (v.getId() == GlobalUtil.getResourcesID(resources,
					"ButtonPrice", "id")) {
				if (stockInfo != null && priceLadder != null) {
					new AlertDialog.Builder(BuyOrSaleActivity.this)
							.setItems(priceOptions, new PriceItemClickListener(this))
							.show();
				}
			} else if (v.getId() == GlobalUtil.getResourcesID(resources,
					"ButtonAdd", "id")) {
					// Steps the price up one tick and formats it with 3 decimals for CNY, or with
					// the stock's accuracy elsewhere. Outside CNY, 9.99 goes to 10.00 with tick
					// 0.01, and 10.00 goes to 10.02 because the up-tick at 10 is 0.02.
					String priceValue = stockPriceInput.getText().toString()
							.replaceAll(",", "").trim();
					double price = NumberUtil.getDouble(priceValue, 0);
					double tickPrice = getPriceTick(price);
					price += tickPrice;
					int decimal = stockInfo.accuracy;
					if(marketCode.equals("CNY")){
						decimal = 3;
					}
					stockPriceInput.setText(NumberUtil.decimalFormat(
							price, decimal));
					stockPriceInput.requestFocus();
			} else if (v.getId() == GlobalUtil.getResourcesID(resources,
					"ButtonSubtract", "id")) {
					// Steps down with the down-tick table, so outside CNY 10.00 goes to 9.99 (the
					// down-tick at 10 is 0.01), not 9.98; results below zero are clamped to 0.
					String priceValue = stockPriceInput.getText().toString()
							.replaceAll(",", "").trim();
					double price = NumberUtil.getDouble(priceValue, 0);
					price -= getPriceTickDown(price);

					if (price < 0) {
						price = 0;
					}
					int decimal = stockInfo.accuracy;
					if(marketCode.equals("CNY")){
						decimal = 3;
					}
					stockPriceInput.setText(NumberUtil.decimalFormat(price,
							decimal));
					stockPriceInput.requestFocus();
			} else if (v.getId() == GlobalUtil.getResourcesID(resources,
					"ButtonMore", "id")) {
				// The preset quantity list depends on the side; in update mode the side comes from
				// orderInfo.currency. If no side matches, arrayId stays 0.
				int arrayId = 0;
				if (buyType.equals(actionType))
					arrayId = GlobalUtil.getResourcesID(resources,
							"trade_buy_volumes", "array");
				else if (saleType.equals(actionType))
					arrayId = GlobalUtil.getResourcesID(resources,
							"trade_sell_volumes", "array");
				else if (updateType.equals(actionType)) {
					if (buyCode.equals(orderInfo.currency)) {
						arrayId = GlobalUtil.getResourcesID(resources,
								"trade_buy_volumes", "array");
					} else if (sellCode.equals(orderInfo.currency)) {
						arrayId = GlobalUtil.getResourcesID(resources,
								"trade_sell_volumes", "array");
					}
				}
				AlertDialog.Builder quantityOptions = new AlertDialog.Builder(
						BuyOrSaleActivity.this).setItems(arrayId,
						new QuantityOptionClickListener(this));

				quantityOptions.show();
			} else if (v.getId() == GlobalUtil.getResourcesID(resources,
					"ButtonVolumnAdd", "id")) {
					// Adds one trading unit to the quantity: 100 shares for CNY, stockInfo.lotSize
					// elsewhere. With lot size 500, "1,500" becomes 2000 in the volume format. The
					// subtract button below removes one unit and clamps at 0.
					if (stockInfo != null) {
						String volValue = stockNumberInput.getText().toString()
								.replaceAll(",", "").trim();
						int vol = NumberUtil.getInt(volValue, 0, 10);

						if (marketCode.equals("CNY")) {
							vol += 100;
						} else {
							vol += stockInfo.lotSize;
						}
						stockNumberInput.setText(NumberUtils.formatNumber(vol,
								MarketConfig.volumeDigits, false));
						stockNumberInput.requestFocus();
					}
			} else if (v.getId() == GlobalUtil.getResourcesID(resources,
					"ButtonVolumnSubtract", "id")) {
					if (stockInfo != null) {
						String volValue = stockNumberInput.getText().toString()
								.replaceAll(",", "").trim();
						int vol = NumberUtil.getInt(volValue, 0, 10);
						if (marketCode.equals("CNY")) {
							vol -= 100;
						} else {
							vol -= stockInfo.lotSize;
						}

						if (vol < 0) {
							vol = 0;
						}

						stockNumberInput.setText(NumberUtils.formatNumber(vol,
								MarketConfig.volumeDigits, false));
						stockNumberInput.requestFocus();
					}
		} else if(v.getId() == GlobalUtil.getResourcesID(resources, "webPriceButton", "id")){
			if(!marketCode.equals("HKG")){
				Toast.makeText(this, "该市场不支持点击报价", Toast.LENGTH_SHORT).show();
			} else {
				TableLayout table = (TableLayout) findViewById(GlobalUtil.getResourcesID(resources, "keyTableLayout", "id"));
				if(table.getVisibility() == View.VISIBLE){
					table.setVisibility(View.GONE);
				}
				String stockCode = stockCodeInput.getText().toString();
				if(stockCode == null || "".equals(stockCode.trim())){
					Toast.makeText(this,
							GlobalUtil.getResourcesID(resources, "trade_stock_isnull", "string"
									), Toast.LENGTH_LONG).show();
				} else {
					// Stores the raw field text in the field stockCode, because a local variable
					// of the same name shadows it here.
					this.stockCode = stockCode;
					clickPriceScroll.setVisibility(View.VISIBLE);
					if(cachedChart == null){
						progressDialog.show();
						Thread thread = new Thread(new RefreshRunnable(BuyOrSaleActivity.this));
						thread.start();
					}
				}
			}
		}
		}
		}
	}

	/**
	 * Sets up the window, text measurements, views, soft-keyboard suppression and the
	 * buy/sell/change switch bar. The title feature is requested before setContentView, as Android
	 * requires.
	 */
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		requestWindowFeature(Window.FEATURE_NO_TITLE);


		// An unattached TextView supplies the default text paint used to measure the width fields.
		TextView tv = new TextView(this);
		Paint textPaint = tv.getPaint();

		digitWidth9 = (int) textPaint.measureText("123456789");
		digitWidth10 = (int) textPaint.measureText("1234567890");
		digitWidth12 = (int) textPaint.measureText("123456789000");
		digitWidth14 = (int) textPaint.measureText("12345678900000");

		nameWidth4 = (int) textPaint.measureText("股票股票股票股票");
		nameWidth5 = (int) textPaint.measureText("股票股票股票股票股票");

		numberFormat.setGroupingUsed(false);
		resources = getResources();
		GlobalUtil.setLocale(resources);


		setContentView(GlobalUtil.getResourcesID(resources,
				"csc_trade_buyorsale", "layout"));
		createProgressDialog();

		// The screen starts on market index 0, and marketCode is set from it.
		marketCodes = TradeLabels.getMarketCodes(resources);
		marketNames = TradeLabels.getMarketNames(resources);

		marketListView = (TextView) findViewById(GlobalUtil.getResourcesID(
				resources, "MarketList", "id"));
		marketListView.setOnClickListener(this);
		marketCode = marketCodes[marketIndex];
		marketListView.setText(marketNames[marketIndex]);

		stockCodeInput = (EditText) findViewById(GlobalUtil.getResourcesID(
				resources, "stockCodeEditText", "id"));
		stockPriceInput = (EditText) findViewById(GlobalUtil.getResourcesID(
				resources, "stockPriceEditText", "id"));
		stockNumberInput = (EditText) findViewById(GlobalUtil.getResourcesID(
				resources, "stockNumberEditText", "id"));
		stockNameView = (TextView) findViewById(GlobalUtil.getResourcesID(
				resources, "stockNameTextView", "id"));
		maxView = (TextView) findViewById(GlobalUtil.getResourcesID(resources,
				"maxTextView", "id"));
		totalView = (TextView) findViewById(GlobalUtil.getResourcesID(
				resources, "totalTextView", "id"));
		priceButton = (Button) findViewById(GlobalUtil.getResourcesID(
				resources, "ButtonPrice", "id"));
		// The trade-type listener enables these; it can run as soon as onResume selects a type.
		addButton = (Button) findViewById(GlobalUtil.getResourcesID(resources, "ButtonAdd", "id"));
		subtractButton = (Button) findViewById(GlobalUtil.getResourcesID(resources, "ButtonSubtract", "id"));
		buyFirstTextView = (TextView) findViewById(GlobalUtil.getResourcesID(
				resources, "buyfristTextView", "id"));
		saleFirstTextView = (TextView) findViewById(GlobalUtil.getResourcesID(
				resources, "salefristTextView", "id"));
		diffTextView = (TextView) findViewById(GlobalUtil.getResourcesID(resources,
				"diffTextView", "id"));
		lotTextView = (TextView) findViewById(GlobalUtil.getResourcesID(resources,
				"lotTextView", "id"));

		sideLayout = (LinearLayout) findViewById(GlobalUtil.getResourcesID(resources,
				"orderSideLinearLayout", "id"));
		sideTextView = (TextView) findViewById(GlobalUtil.getResourcesID(resources,
				"orderSideTextView", "id"));


		// Keep the system soft keyboard hidden; input comes from the on-screen key table
		boolean support = false;
		// Searches the methods declared by EditText's superclass for either name of the
		// show-soft-input-on-focus setter. When one is found, the code adjusts the window's
		// soft-input mode and invokes the setter with false on all three inputs. Any exception is
		// swallowed and leaves support false.
		try {
			Method[] methods = EditText.class.getSuperclass()
					.getDeclaredMethods();
			for (int i = 0, length = methods.length; i < length; i++) {
				String mName = methods[i].getName();

				if ("setShowSoftInputOnFocus".equalsIgnoreCase(mName)
						|| "setSoftInputShownOnFocus"
								.equalsIgnoreCase(mName)) {
					getWindow().setSoftInputMode(3);

					Method setShowSoftInputOnFocus = EditText.class
							.getMethod(mName, new Class[] { boolean.class });
					setShowSoftInputOnFocus.setAccessible(true);

					setShowSoftInputOnFocus.invoke(stockCodeInput,
							new Object[] { Boolean.valueOf(false) });
					setShowSoftInputOnFocus.invoke(stockPriceInput,
							new Object[] { Boolean.valueOf(false) });
					setShowSoftInputOnFocus.invoke(stockNumberInput,
							new Object[] { Boolean.valueOf(false) });

					support = true;
				}
			}
		} catch (Exception e) {
		}

		// When the reflective setter was not available, the code falls back to setInputType(0) on
		// the three fields.
		if (!support) {
			stockCodeInput.setInputType(0);
			stockPriceInput.setInputType(0);
			stockNumberInput.setInputType(0);
		}

		// Focus changes drive the keypad and the lookups; clicks reopen the keypad if it was
		// hidden while the field kept focus.
		stockCodeInput.setOnFocusChangeListener(this);
		stockPriceInput.setOnFocusChangeListener(this);
		stockNumberInput.setOnFocusChangeListener(this);
		stockCodeInput.setOnClickListener(this);
		stockPriceInput.setOnClickListener(this);
		stockNumberInput.setOnClickListener(this);
		currentInput = stockCodeInput;


		// The switch bar offers buy, sell and change, and DialogResetListener handles a tap; buy
		// stays selected until onResume sets the mode.
		LinearLayout ll = (LinearLayout) findViewById(GlobalUtil.getResourcesID(resources, "switchmenu", "id"));
		switchBar = new ToolBar(this, 2, new DialogResetListener(this));
		switchBar.setBackgroundColor(Color.parseColor("#DCDCDC"));
		ll.addView(switchBar);
		switchBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources, "trade_buy_alert_ok", "string"), 0, 0));
		switchBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources, "trade_sale_alert_ok", "string"), 0,
				0));
		switchBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(resources,
				"trade_bottom_change", "string"), 0, 0));
		switchBar.setSelectResourceID(GlobalUtil.getResourcesID(resources, "trade_buy_alert_ok", "string"));
	}

	/**
	 * While the click-price panel is open, a focus change only closes it and nothing else is
	 * processed. A field that gains focus gets the keypad; a code or price field that loses focus
	 * triggers the lookups below.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	if(clickPriceScroll.getVisibility() == ScrollView.VISIBLE){
		clickPriceScroll.setVisibility(ScrollView.GONE);
	} else {
		if (hasFocus) {
			showKeyboardFor(v);
		}
		if (hasFocus == false) {
			if (v.getId() == GlobalUtil.getResourcesID(resources,
					"stockCodeEditText", "id")) {
				// Leaving the code field clears the price, quantity and quote labels, since they
				// belonged to the previous stock.
				stockPriceInput.setText("");
				stockNumberInput.setText("");
				stockNameView.setText("--");
				totalView.setText("--");
				priceButton.setText(">");
				clearQuote();
				String orderedStockCode = stockCodeInput.getText().toString()
						.trim();
				if (!"".equals(orderedStockCode.trim())) {
					
					stockCode = orderedStockCode;
					// Codes are left-padded to the market's length. HKG pads to 5 digits, so "5"
					// becomes "00005". CNY pads to 6: a code missing exactly one digit gets "6" in
					// front ("00001" becomes "600001") and shorter codes get zeros ("1" becomes
					// "000001"). The field stockCode keeps the unpadded text.
					if (marketCode.equals("HKG")) {
						int prefixCount = 5 - orderedStockCode.length();
						for (int i = 0; i < prefixCount; i++) {
							orderedStockCode = "0" + orderedStockCode;
						}
					} else if (marketCode.equals("CNY")) {
						int prefixCount = 6 - orderedStockCode.length();
						for (int i = 0; i < prefixCount; i++) {
							if (prefixCount == 1) {
								orderedStockCode = "6" + orderedStockCode;
							} else {
								orderedStockCode = "0" + orderedStockCode;
							}
						}
					}
					// The previous stock's quote channel is released and the click-price cache is
					// reset before the new lookup. loadStock then receives the market prefix plus
					// the padded code, e.g. "E00005" for HKG.
					if(stockInfo != null){
						quoteService.requestItemChannel(stockInfo.reqCode, 0, 3);
					}
					clearClickPrices();
					loadStock(getMarketPrefix(marketCode) + orderedStockCode);
				} else {
					// An emptied code field drops the subscription and the stock.
					if(stockInfo != null){
						quoteService.requestItemChannel(stockInfo.reqCode, 0, 3);
					}
					
					stockInfo = null;
				}
			} else if (v.getId() == GlobalUtil.getResourcesID(resources,
					"stockPriceEditText", "id")) {

				// Leaving the price field with both a code and a price filled refreshes the tick
				// label. An empty quantity is filled with one unit: 100 for CNY, the lot size when
				// a stock is loaded, otherwise 0. For non-AO types the maximum volume is queried
				// and the total recomputed. With either field empty the labels are reset, and for
				// AO the price is cleared as well.
				String orderedStockCode = stockCodeInput.getText().toString()
						.trim();
				stockCode = orderedStockCode;
				String orderedPrice = stockPriceInput.getText().toString()
						.replaceAll(",", "").trim();

				if (!"".equals(orderedStockCode)
						&& !"".equals(orderedPrice)) {
					double price = NumberUtil.getDouble(orderedPrice, 0);
					updateDiffLabel();
					if ("".equals(stockNumberInput.getText().toString()
							.replaceAll(",", "").trim())) {
						if (marketCode.equals("CNY")) {
							stockNumberInput.setText("100");
						} else if (stockInfo != null) {
							stockNumberInput.setText(NumberUtils.formatNumber(
									stockInfo.lotSize, MarketConfig.volumeDigits, false));
						} else {
							stockNumberInput.setText("0");
						}
					}
					if (!isAOTradeType(priceTypeSpinner
							.getSelectedItemPosition())) {
						maxView.setText(
								(getMaxVolume(orderedStockCode, price, 1, true)));
						int quantity = NumberUtil.getInt(stockNumberInput.getText()
								.toString().replaceAll(",", "").trim(),0,10);
						totalView.setText(NumberUtil.decimalFormat(price * quantity, 2));
					}

				} else {
					if (!isAOTradeType(priceTypeSpinner
							.getSelectedItemPosition())) {
						stockNameView.setText("--");
						totalView.setText("--");
						priceButton.setText(">");
						clearQuote();
					} else {
						stockPriceInput.setText("");
						totalView.setText("--");
						priceButton.setText(">");
						diffTextView.setText("-.---/-.---");
					}
				}
			}
		}
	}
	}

	// The prefix follows the currently selected market
	private String getMarketPrefix(String marketID) {
		// HKG or HKD map to "E", CNY to "B", and any other market to an empty prefix.
		String prefix = "";
		if (marketCode.equals("HKG") || marketCode.equals("HKD")) {
			prefix = "E";
		} else if (marketCode.equals("CNY")) {
			prefix = "B";
		}
		return prefix;
	}

	// Price step when moving up from the given price
	private double getPriceTick(double price) {
		// Codes starting with "042" always step by 0.05, and CNY always steps by 0.01. Other
		// markets use price bands with an inclusive lower bound, so 0.25 steps by 0.005, 10 by
		// 0.02 and 5000 by 5. The closing return 0 is reached only for NaN, where every comparison
		// fails.
		if (stockCode != null && stockCode.startsWith("042")) {
			return 0.05;
		} else {
			if (!marketCode.equals("CNY")) {
				if (price < 0.25) {
					return 0.001;
				} else if (price >= 0.25 && price < 0.5) {
					return 0.005;
				} else if (price >= 0.5 && price < 10) {
					return 0.01;
				} else if (price >= 10 && price < 20) {
					return 0.02;
				} else if (price >= 20 && price < 100) {
					return 0.05;
				} else if (price >= 100 && price < 200) {
					return 0.1;
				} else if (price >= 200 && price < 500) {
					return 0.2;
				} else if (price >= 500 && price < 1000) {
					return 0.5;
				} else if (price >= 1000 && price < 2000) {
					return 1;
				} else if (price >= 2000 && price < 5000) {
					return 2;
				} else if (price >= 5000) {
					return 5;
				}
			} else {
				return 0.01;
			}
			return 0;
		}
	}

	// Price step when moving down from the given price
	private double getPriceTickDown(double price) {
		// Same table with inclusive upper bounds, so a price on a band edge steps down with the
		// lower band's size: 10 steps down by 0.01, while 10.02 steps down by 0.02 and lands on
		// 10.00. As above, 0 is returned only for NaN.
		if (stockCode != null && stockCode.startsWith("042")) {
			return 0.05;
		} else {
			if (!marketCode.equals("CNY")) {
				if (price <= 0.25) {
					return 0.001;
				} else if (price > 0.25 && price <= 0.5) {
					return 0.005;
				} else if (price > 0.5 && price <= 10) {
					return 0.01;
				} else if (price > 10 && price <= 20) {
					return 0.02;
				} else if (price > 20 && price <= 100) {
					return 0.05;
				} else if (price > 100 && price <= 200) {
					return 0.1;
				} else if (price > 200 && price <= 500) {
					return 0.2;
				} else if (price > 500 && price <= 1000) {
					return 0.5;
				} else if (price > 1000 && price <= 2000) {
					return 1;
				} else if (price > 2000 && price <= 5000) {
					return 2;
				} else if (price > 5000) {
					return 5;
				}
			} else {
				return 0.01;
			}
			return 0;
		}
	}

	/**
	 * Multiplies through the decimal string forms so the tick check sees exact products: 1.005 ×
	 * 1000 gives exactly 1005 here, while the same product in double arithmetic falls just short
	 * of it.
	 */
	private double multiplyExact(double v1, double v2) {
		BigDecimal bigD1 = new BigDecimal(Double.toString(v1));
		BigDecimal bigD2 = new BigDecimal(Double.toString(v2));
		return bigD1.multiply(bigD2).doubleValue();
	}

	/**
	 * Returns 0 when the two prices differ by no more than offset, otherwise -1 or 1 by their
	 * order. Callers pass 0.00001 so that prices reached by summing ticks still match ladder
	 * prices.
	 */
	private int comparePrice(double v1, double v2, double offset) {
		if (Math.abs(v1 - v2) > offset) {
			if (v1 < v2)
				return -1;
			else if (v1 > v2)
				return 1;
		}
		return 0;
	}

	/**
	 * Returns the maximum quantity for the given price as a formatted string, or "0" when the
	 * price is not positive. Buys ask tradeService.queryOrderReference with the price. Sells ask
	 * querySellableQuantity with the market-prefixed symbol and take the value from sessionId. In
	 * update mode the market comes from orderInfo.reference, and the existing order's fee minus
	 * limitValue is added to the returned value.
	 */
	final String getMaxVolume(String stockSymbol, double price, int bestData,
			boolean ignoreFee) {
		TokenInfo tokenInfo = null;
		if (price > 0) {

			if (buyType.equals(actionType)) {
				tokenInfo = tradeService.queryOrderReference(
						stockSymbol,
						String.valueOf(price),(stockInfo.itemType==87?true:false),
						marketCode);
			} else if (saleType.equals(actionType)) {
				tokenInfo = tradeService.querySellableQuantity(
						getMarketPrefix(marketCode) + stockSymbol, marketCode);
				tokenInfo.token = tokenInfo.sessionId;
			} else if (updateType.equals(actionType)) {
				if (buyCode.equals(orderInfo.currency)) {
					tokenInfo = tradeService.queryOrderReference(
							stockSymbol,
							String.valueOf(price),(stockInfo.itemType==87?true:false),
							orderInfo.reference);
				} else if (sellCode.equals(orderInfo.currency)) {
					tokenInfo = tradeService.querySellableQuantity(
							getMarketPrefix(orderInfo.reference) + stockSymbol,
							orderInfo.reference);
					tokenInfo.token = tokenInfo.sessionId;
				}
				if (orderInfo != null) {
					tokenInfo.token = String
							.valueOf(NumberUtil.getDouble(tokenInfo.token, 0)
									+ NumberUtil.getDouble(orderInfo.fee, 0)
									- NumberUtil.getDouble(orderInfo.limitValue, 0));
				}
			}
			if (tokenInfo != null) {
				// The value is printed without grouping and cut at the decimal point, so 1234.7
				// becomes "1234". With ignoreFee it is divided by bestData as a double. Otherwise
				// integer division is followed by rounding down to whole lots, so 2350 with lot
				// size 500 gives 2000. With ignoreFee false and no stock loaded, "0" is returned.
				String valueString = tokenInfo.token;

				String maxString = "" + numberFormat.format(NumberUtil.getDouble(valueString, 0));
				if (maxString.indexOf(".") != -1) {
					maxString = maxString.substring(0, maxString.indexOf("."));
				}
				maxString = maxString.replaceAll(",", ""); 

				tokenInfo.token = maxString;

				if (ignoreFee) {
					return NumberUtils
							.formatNumber(NumberUtil.getDouble(tokenInfo.token, 0)
									/ bestData, MarketConfig.volumeDigits, false);
				} else if (stockInfo != null) {
					int volume = NumberUtil.getInt(tokenInfo.token, 0, 10)/bestData;
					if(stockInfo.lotSize > 0){
						volume = (volume/stockInfo.lotSize)*stockInfo.lotSize;
					}
					return NumberUtils.formatNumber(volume, MarketConfig.volumeDigits, false);
				}
			} else {
				// Reached when no token information came back; a centred toast is shown and "0"
				// returned.
				Toast toast = Toast
						.makeText(
								BuyOrSaleActivity.this,
								tokenInfo == null || tokenInfo.expiry == null ? resources.getString(GlobalUtil.getResourcesID(resources, "unknown_error", "string")) : tokenInfo.expiry,
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.show();
			}
			
		}
		return "0";
	}



	/**
	 * Points the keypad at the focused field and relabels its extra key: "00" for the code, "."
	 * for the price and "000" for the quantity. v must be one of the three EditTexts, since it is
	 * cast.
	 */
	private void showKeyboardFor(View v) {

		Button keyTypeButton = (Button) findViewById(GlobalUtil.getResourcesID(resources, "keyType", "id"));
		String keyTypeValue = "00";
		if (v.getId() == GlobalUtil.getResourcesID(resources,
				"stockCodeEditText", "id")) {
			keyTypeValue = "00";
		} else if (v.getId() == GlobalUtil.getResourcesID(resources,
				"stockPriceEditText", "id")) {
			keyTypeValue = ".";
		} else if (v.getId() == GlobalUtil.getResourcesID(resources,
				"stockNumberEditText", "id")) {
			keyTypeValue = "000";
		}
		keyTypeButton.setText(keyTypeValue);
		currentInput = (EditText) v;
		TableLayout keyTableLayout = (TableLayout) findViewById(GlobalUtil.getResourcesID(resources, "keyTableLayout", "id"));
		if (keyTableLayout.getVisibility() == View.GONE) {
			keyTableLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Types a keypad label into the current field, replacing any selection and leaving the caret
	 * after the inserted text; "12|3" with "00" gives "12003" with the caret at 4.
	 */
	private void insertKeyText(String value) {
		int selectStart = currentInput.getSelectionStart();
		int selectEnd = currentInput.getSelectionEnd();
		if (selectStart > selectEnd) {
			int temp = selectStart;
			selectStart = selectEnd;
			selectEnd = temp;
		}
		StringBuffer sb = new StringBuffer(currentInput.getText());
		if (selectEnd > selectStart) {
			sb.delete(selectStart, selectEnd);
		}
		if (selectStart < sb.length()) {
			sb.insert(selectStart, value);
		} else {
			sb.append(value);
		}
		selectEnd = selectStart + value.length();
		currentInput.setText(sb);
		currentInput.setSelection(selectEnd);
	}

	/**
	 * Offers to continue despite a price error. The positive button runs OrderRetryListener with
	 * the value passed in, which callers fill with their click flag; the negative button runs
	 * OrderCloseListener.
	 */
	private void showPriceErrorDialog(String errorString,
			final int orderOperation) {
		new AlertDialog.Builder(this)
				.setTitle(
						GlobalUtil.getResourcesID(resources, "alert_info",
								"string"))
				.setMessage(errorString)
				.setPositiveButton(
						GlobalUtil.getResourcesID(resources, "dialog_ok",
								"string"),
						new OrderRetryListener(this, orderOperation))
				.setNegativeButton(
						GlobalUtil.getResourcesID(resources, "dialog_cancel",
								"string"), new OrderCloseListener(this)).create()
				.show();
	}

	/**
	 * Labels the price button with the ladder level the typed price matches, but only while the
	 * price field has focus and a ladder is loaded. A price at or above the best sell walks up
	 * from it one tick at a time for up to 20 steps, and an exact match at step i below 11 gives
	 * trade_sale_text plus i. A price equal to the nominal price gets trade_nominal_text. A price
	 * at or below the best buy walks down the same way with trade_buy_text. Anything else,
	 * including matches past step 10, keeps "...". With best sell 10.00, a price of 10.04 matches
	 * at step 3.
	 */
	void updatePriceButton(boolean pOrq, double price) {
		if (pOrq && priceLadder != null) {
			String bottomTitle = "...";

			String powerTitle = null;
			if (comparePrice(price, priceLadder.sellPrice, 0.00001) != -1) {
				double rangePrice = priceLadder.sellPrice;
				for (int i = 1; i <= 20; i++) {

					int compared = comparePrice(rangePrice, price, 0.00001);
					if (compared == 0) {
						if (i < 11) {
							powerTitle = resources.getString(GlobalUtil.getResourcesID(resources, "trade_sale_text",
											"string"));
							bottomTitle = powerTitle + i;
						}
						break;
					} else if (compared == 1) {
						break;
					} else {
						rangePrice += getPriceTick(rangePrice);
					}
				}
			} else if (comparePrice(price, priceLadder.nominalPrice, 0.00001) == 0) {
				String priceDesc = resources
						.getString(GlobalUtil.getResourcesID(resources,
								"trade_nominal_text", "string"));
				bottomTitle = priceDesc;
			} else if (comparePrice(price, priceLadder.buyPrice, 0.00001) != 1) {
				double rangePrice = priceLadder.buyPrice;
				for (int i = 1; i <= 20; i++) {
					int compared = comparePrice(rangePrice, price, 0.00001);
					if (compared == 0) {
						if (i < 11) {
							powerTitle = resources.getString(GlobalUtil.getResourcesID(resources, "trade_buy_text",
											"string"));
							bottomTitle = powerTitle + i;
						}
						break;
					} else if (compared == -1) {
						break;
					} else {
						rangePrice -= getPriceTickDown(rangePrice);
					}
				}
			}
			// Only the text after the first character goes through toChineseNumeral, so the
			// trailing number becomes a numeral only when the side text is one character long;
			// "..." passes through unchanged.
			String start = bottomTitle.substring(0, 1);
			String end = bottomTitle.substring(1, bottomTitle.length());
			end = toChineseNumeral(end);
			String current = start + end;
			priceButton.setText(current);
		}
	}

	/**
	 * One background colour per list item, or null when there is no response.
	 */
	int[] getRowBackgrounds(ListResponse listResponse) {
		if (listResponse == null)
			return null;
		int size = listResponse.getItems().size();
		int[] results = new int[size];
		for (int i = 0; i < size; i++) {
			results[i] = getRowBackground(listResponse.getItems().get(i));
		}
		return results;
	}

	/**
	 * One text colour per list item, or null when there is no response.
	 */
	int[] getRowTextColors(ListResponse listResponse) {
		if (listResponse == null)
			return null;
		int size = listResponse.getItems().size();
		int[] results = new int[size];
		for (int i = 0; i < size; i++) {
			results[i] = getRowTextColor(listResponse.getItems().get(i));
		}
		return results;
	}

	// Accessors used by the helper classes of this package
	static void access$3500(BuyOrSaleActivity activity, boolean focused, double price) {
		activity.updatePriceButton(focused, price);
	}

	static boolean access$3600(BuyOrSaleActivity activity, int position) {
		return activity.isAOTradeType(position);
	}

	static int[] access$3700(BuyOrSaleActivity activity, ListResponse listResponse) {
		return activity.getRowTextColors(listResponse);
	}

	static int[] access$7300(BuyOrSaleActivity activity, ListResponse listResponse) {
		return activity.getRowBackgrounds(listResponse);
	}

	/**
	 * Returns the item at the table's selected row, or null when the table, the list or the
	 * selection is missing or the row index is negative.
	 */
	public Object getSelectedOrder() {
		Object obj = null;
		if (dataTable != null && itemList != null) {
			int selectedRow = dataTable.getSelectedRowId();
			List<?> list = itemList.getItems();
			if (list != null && selectedRow >= 0) {
				obj = list.get(selectedRow);
			}
		}
		return obj;
	}


	/**
	 * True when the trade-type code at this spinner position is "AO", the type that carries no
	 * price; tradeTypeCodes must already have been built by setupTradeTypes.
	 */
	boolean isAOTradeType(int position) {
		if ("AO".equals(tradeTypeCodes[position])) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Starts a quote lookup for a prefixed code such as "E00005". A fresh StockInfo becomes the
	 * current stock, QuoteUpdateHandler2 is installed on the shared quoteService, the progress
	 * dialog shows, and the service itself runs on a new thread. quoteService must already be set,
	 * which onResume does before its own call.
	 */
	private void loadStock(String code) {
		stockInfo = new StockInfo();
		stockInfo.reqCode = code;
		stockInfo.reqType = 0;
		stockInfo.state = 0;
		quoteHandler = new QuoteUpdateHandler2(this);
		progressDialog.show();
		quoteService.setHandler(quoteHandler);
		quoteService.searchStockInfo(stockInfo);
		Thread quoteUpdateThread = new Thread(quoteService);
		quoteUpdateThread.start();

	}

	/**
	 * Turns "1" to "10" into the matching Chinese numeral; other numbers, and text that does not
	 * parse, come back unchanged.
	 */
	private String toChineseNumeral(String original) {
		String number = original;
		try {
			int resultIndex = Integer.parseInt(number);
			switch (resultIndex) {
			case 1:
				number = "一";
				break;
			case 2:
				number = "二";
				break;
			case 3:
				number = "三";
				break;
			case 4:
				number = "四";
				break;
			case 5:
				number = "五";
				break;
			case 6:
				number = "六";
				break;
			case 7:
				number = "七";
				break;
			case 8:
				number = "八";
				break;
			case 9:
				number = "九";
				break;
			case 10:
				number = "十";
				break;
			default:
				break;
			}
		} catch (Exception err) {
			return number;
		}
		return number;
	}

	/**
	 * Compares the ordered quantity with getMaxVolume for the current price. Buys over the
	 * affordable amount get the trade_stockmoney_errorinfo dialog, and other modes over the
	 * sellable amount get trade_stockvolumn_errorinfo; the positive button of each gets a listener
	 * holding the click flag. Within the limit, checkPriceTick runs next.
	 */
	private void checkVolumeLimit(int clickFlag) {
		String OrderedVolume = stockNumberInput.getText().toString()
				.replaceAll(",", "").trim();

		String priceValue = stockPriceInput.getText().toString()
				.replaceAll(",", "").trim();
		double price = NumberUtil.getDouble(priceValue, 0);
		if (buyType.equals(actionType)) {
			if (NumberUtil.getInt(OrderedVolume,0,10) >NumberUtil.getInt(getMaxVolume(stockCode, price, 1, true).replaceAll(",", "").trim(),0,10)) {
				new AlertDialog.Builder(this)
						.setTitle(
								GlobalUtil.getResourcesID(resources,
										"alert_info", "string"))
						.setMessage(
								GlobalUtil.getResourcesID(
												resources,
												"trade_stockmoney_errorinfo",
												"string"))
						.setPositiveButton(
								GlobalUtil.getResourcesID(resources,
										"dialog_ok", "string"),
								new ChoiceDialogClickListener(this, clickFlag))
						.setNegativeButton(
								GlobalUtil.getResourcesID(resources,
										"dialog_cancel", "string"),
								new NoOpClickListener2(this)).create().show();
			} else {
				checkPriceTick(clickFlag);
			}
		} else if (NumberUtil.getInt(OrderedVolume,0,10) > NumberUtil.getInt(
						getMaxVolume(stockCode, price, 1, true).replaceAll(",", "").trim(),0,10)) {
			new AlertDialog.Builder(this)
					.setTitle(
							GlobalUtil.getResourcesID(resources, "alert_info",
									"string"))
					.setMessage(
							GlobalUtil.getResourcesID(
											resources,
											"trade_stockvolumn_errorinfo",
											"string"))
					.setPositiveButton(
							GlobalUtil.getResourcesID(resources, "dialog_ok",
									"string"),
							new ConfirmChoiceClickListener(this, clickFlag))
					.setNegativeButton(
							GlobalUtil.getResourcesID(resources,
									"dialog_cancel", "string"),
							new EmptyClickListener(this)).create().show();
		} else {
			checkPriceTick(clickFlag);
		}
	}

	/**
	 * First check of the submit path. It takes the code from the field and treats an AO price as
	 * "0". A modification is rejected if neither price nor remaining quantity changed, or if the
	 * quantity grew; the remaining quantity is fee minus limitValue, so fee 2000 with limitValue
	 * 500 caps it at 1500. Code, price and a positive quantity are required. Without a stock, or
	 * with lot size 0, the fields are stored and the order is dispatched with no further checks. A
	 * stock in state -1 or with a negative lot size is rejected as an invalid code. Otherwise
	 * checkVolumeLimit runs, or checkPriceTick for AO.
	 */
	final void checkOrderInput(int clickFlag) {
		stockCode = stockCodeInput.getText().toString().trim();
		String priceValue = "0";
		String qtyString = stockNumberInput.getText().toString()
				.replaceAll(",", "").trim();
		int volumn = NumberUtil.getInt(qtyString, 0, 10);

		if (!isAOTradeType(priceTypeSpinner.getSelectedItemPosition())) {
			priceValue = stockPriceInput.getText().toString()
					.replaceAll(",", "").trim();
		}
		if (orderOperation != null && "2".equals(orderOperation) && orderInfo != null) {
			double priceNumber = NumberUtil.getDouble(priceValue, 0);
			double orderedQuantityNum = NumberUtil.getDouble(qtyString, 0);
			double originalPriceNum = NumberUtil.getDouble(orderInfo.amount, 0);
			double originalQuantityNum = NumberUtil.getDouble(orderInfo.fee, 0)
					- NumberUtil.getDouble(orderInfo.limitValue, 0);
			if (priceNumber == originalPriceNum
					&& orderedQuantityNum == originalQuantityNum) {
				Toast toast = Toast
						.makeText(
								BuyOrSaleActivity.this,
								GlobalUtil.getResourcesID(resources,
												"trade_nochangeorder_alter",
												"string"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.show();
				return;
			} else {
				if (orderedQuantityNum > originalQuantityNum) {
					Toast toast = Toast
							.makeText(
									BuyOrSaleActivity.this,
									GlobalUtil.getResourcesID(
													resources,
													"trade_changestock_number_errorinfo",
													"string"),
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.CENTER_HORIZONTAL, 0, 0);
					toast.show();
					return;
				}
			}
		}
		if (!"".equals(stockCode) && !"".equals(priceValue)
				&& !"".equals(qtyString) && volumn > 0) {
			if (stockInfo == null || stockInfo.lotSize == 0) {
				price = priceValue;
				quantity = qtyString;
				tradeType = tradeTypeCodes[priceTypeSpinner
						.getSelectedItemPosition()].toString();
				dispatchSubmit(clickFlag);
			} else {
				if (stockInfo != null
						&& (stockInfo.state == -1 || stockInfo.lotSize <= 0)){
					cancelOrderRequest();
					Toast toast = Toast.makeText(BuyOrSaleActivity.this, GlobalUtil.getResourcesID(resources,
									"trade_input_code_err", "string"),
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (stockInfo != null) {
					// An AO order has no price, so the volume limit that needs one is skipped.
					if (!isAOTradeType(priceTypeSpinner
							.getSelectedItemPosition())) {
						checkVolumeLimit(clickFlag);
					} else {
						checkPriceTick(clickFlag);
					}
				} else {
					cancelOrderRequest();
					Toast toast = Toast.makeText(BuyOrSaleActivity.this,
							GlobalUtil.getResourcesID(resources,
									"trade_no_volumn", "string"),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.CENTER_HORIZONTAL, 0, 0);
					toast.show();
				}
			}
		} else {
			cancelOrderRequest();
			Toast toast = Toast.makeText(BuyOrSaleActivity.this,
					GlobalUtil.getResourcesID(resources, "trade_input_alert",
							"string"), Toast.LENGTH_SHORT);
			toast.setGravity(
					Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}
	}

	/**
	 * Closes the confirm dialog if one exists; the rejection paths that show a toast call this so
	 * the dialog does not stay open.
	 */
	final void cancelOrderRequest() {
		if (orderDialog != null) {
			orderDialog.cancel();
		}
	}

	/**
	 * Shows the down and up tick sizes for the typed price as "down/up", plus the lot size.
	 * Decimals are 3 for CNY or when no stock is loaded, otherwise the stock's accuracy; 10.00
	 * outside CNY with accuracy 3 shows "0.010/0.020". AO or a zero price shows the placeholder.
	 * The lot label is always 100 for CNY and "--" when no stock is loaded.
	 */
	final void updateDiffLabel() {
		int decimal = 3;
		String lot = "";
		if (stockInfo != null) {
			lot = String.valueOf(stockInfo.lotSize);
			int stockDecimal = stockInfo.accuracy;
			if (!marketCode.equals("CNY")) {
				decimal = stockDecimal;
			}
		}
		double price = NumberUtil.getDouble(stockPriceInput.getText().toString()
				.replaceAll(",", "").trim(), 0);
		String diff;
		if (!isAOTradeType(priceTypeSpinner.getSelectedItemPosition()) && price != 0) {
			diff = NumberUtil.decimalFormat(getPriceTickDown(price), decimal) + "/"
					+ NumberUtil.decimalFormat(getPriceTick(price), decimal);
		} else {
			diff = "-.---/-.---";
		}
		diffTextView.setText(diff);
		if (lot == null || lot.trim().equals("")) {
			lot = lot + "--";
		}
		if (marketCode.equals("CNY")) {
			lotTextView.setText("100");
		} else {
			lotTextView.setText(lot);
		}
	}

	/**
	 * Creates the loading dialog once and reuses it, then posts message 0 to messageHandler.
	 */
	final void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDynDialog(this);
		}
		loadingDialog.setMessage(resources.getString(GlobalUtil.getResourcesID(resources, "progress_msg", "string")));
		loadingDialog.show();
		messageHandler.sendEmptyMessage(0);
	}

	/**
	 * Requires a non-AO price to sit on the tick grid and within a band around the quote. The grid
	 * check scales price and tick by 1000 and needs no remainder: a buy at 10.03 uses down-tick
	 * 0.02, and 10030 % 20 = 10 fails, while 10.04 passes. Buys must lie strictly between 24
	 * down-ticks below the best buy and 10 up-ticks above the best sell. Any other actionType,
	 * UPDATE included, uses the sell rules with 24 up-ticks and 10 down-ticks. Off-grid prices get
	 * showPriceErrorDialog and out-of-band prices showPriceDiffConfirm; prices that pass both go
	 * to checkVolumeAndSend.
	 */
	final void checkPriceTick(int clickFlag) {
		String priceValue = "0";
		if (!isAOTradeType(priceTypeSpinner.getSelectedItemPosition())) {
			priceValue = stockPriceInput.getText().toString()
					.replaceAll(",", "").trim();
		}
		if (!isAOTradeType(priceTypeSpinner.getSelectedItemPosition())) {
			double priceNumber = NumberUtil.getDouble(priceValue, 0);
			if (buyType.equals(actionType)) {
				double priceDiff = getPriceTickDown(priceNumber);
				if (priceDiff == 0
						|| multiplyExact(priceNumber, 1000)
								% (priceDiff * 1000) != 0) {
					showPriceErrorDialog(resources.getString(GlobalUtil.getResourcesID(resources, "trade_price_diff_error",
									"string"))
							+ "，"
							+ resources.getString(GlobalUtil.getResourcesID(
									resources, "trade_continue_order",
									"string")), clickFlag);
					return;
				} else {
					double higherPrice = stockInfo.sellPrice;
					for (int i = 0; i < 10; i++) {
						higherPrice += getPriceTick(higherPrice);
					}
					double lowerPrice = stockInfo.buyPrice;
					for (int i = 0; i < 24; i++) {
						lowerPrice -= getPriceTickDown(lowerPrice);
					}
					if (!(priceNumber < higherPrice - 0.00001 && priceNumber > lowerPrice + 0.00001)) {
						showPriceDiffConfirm(clickFlag);
						return;
					}
				}
			} else {
				double priceDiff = getPriceTick(priceNumber);
				if (priceDiff == 0
						|| multiplyExact(priceNumber, 1000)
								% (priceDiff * 1000) != 0) {
					showPriceErrorDialog(resources.getString(GlobalUtil.getResourcesID(resources, "trade_price_diff_error",
									"string"))
							+ "，"
							+ resources.getString(GlobalUtil.getResourcesID(
									resources, "trade_continue_order",
									"string")), clickFlag);
					return;
				} else {
					double higherPrice = stockInfo.sellPrice;
					for (int i = 0; i < 24; i++) {
						higherPrice += getPriceTick(higherPrice);
					}
					double lowerPrice = stockInfo.buyPrice;
					for (int i = 0; i < 10; i++) {
						lowerPrice -= getPriceTickDown(lowerPrice);
					}
					if (!(priceNumber < higherPrice - 0.00001 && priceNumber > lowerPrice + 0.00001)) {
						showPriceDiffConfirm(clickFlag);
						return;
					}
				}
			}
		}

		checkVolumeAndSend(clickFlag);
	}

	/**
	 * Final volume rules before sending; in update mode the side comes from orderInfo.currency.
	 * Buys must be whole units: multiples of 100 for CNY, or of a positive lot size elsewhere.
	 * Sells outside CNY that are not whole lots are allowed only below one lot and only when equal
	 * to the whole sellable quantity. With lot size 500, 1200 is refused, and 300 passes only if
	 * 300 is all that can be sold. CNY sells skip the lot check.
	 */
	final void checkVolumeAndSend(int clickFlag) {
		adjustFlag = "0";
		stockCode = stockCodeInput.getText().toString().trim();
		String OrderedVolume = stockNumberInput.getText().toString()
				.replaceAll(",", "").trim();
		int originalValue = NumberUtil.getInt(OrderedVolume, 0, 10);
		String priceValue = "0";
		if (!isAOTradeType(priceTypeSpinner.getSelectedItemPosition())) {
			priceValue = stockPriceInput.getText().toString()
					.replaceAll(",", "").trim();
		}

		String type = buyType;
		if (updateType.equals(actionType)) {
			if (buyCode.equals(orderInfo.currency)) {
				type = buyType;
			} else {
				type = saleType;
			}
		} else {
			type = actionType;
		}
		boolean valid = true;
		// Cancelling an order skips the lot size checks
		if (!"3".equals(orderOperation)) {
			if (buyType.equals(type)) {
				if (marketCode.equals("CNY")) {
					if (originalValue % 100 != 0) {
						valid = false;
					}
				} else if (stockInfo.lotSize <= 0
						|| originalValue % stockInfo.lotSize != 0) {
					valid = false;
				}
			} else if (saleType.equals(type)) {
				if (!marketCode.equals("CNY") && stockInfo != null
						&& stockInfo.lotSize > 0
						&& originalValue % stockInfo.lotSize != 0) {
					if (originalValue >= stockInfo.lotSize) {
						cancelOrderRequest();
						Toast toast = Toast
								.makeText(
										BuyOrSaleActivity.this,
										GlobalUtil.getResourcesID(
														BuyOrSaleActivity.this.resources,
														"trade_invalid_volumn",
														"string"),
										Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
						return;
					}
					// An odd lot may only be sold as the whole holding
					int max = NumberUtil.getInt(
									getMaxVolume(
											stockCode,
											NumberUtil.getDouble(
													priceValue, 0), 1, true)
											.replaceAll(",", "").trim(),0,10);
					if (max != originalValue) {
						cancelOrderRequest();
						Toast toast = Toast
								.makeText(
										BuyOrSaleActivity.this,
										GlobalUtil.getResourcesID(
														BuyOrSaleActivity.this.resources,
														"trade_invalid_volumn",
														"string"),
										Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
						return;
					}
					adjustFlag = "1";
				}
			} else {
				valid = false;
			}
		}
		// A modification must not go below limitValue and must change at least one of price,
		// quantity and trade type. A new order above 3000 lots, e.g. 300100 shares at lot size
		// 100, first gets a confirmation dialog. The remaining orders go to dispatchSubmit.
		if (valid) {
			price = priceValue;
			quantity = OrderedVolume;
			tradeType = tradeTypeCodes[priceTypeSpinner
					.getSelectedItemPosition()].toString();

			if (updateType.equals(actionType)) {
				if (originalValue < NumberUtil.getInt(orderInfo.limitValue, 0, 10)
						) {
					cancelOrderRequest();
					Toast toast = Toast
							.makeText(
									BuyOrSaleActivity.this,
									resources
											.getString(GlobalUtil.getResourcesID(
															resources,
															"trade_volumn_filled",
															"string"))
											+ orderInfo.limitValue, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.CENTER_HORIZONTAL, 0, 0);
					toast.show();
				} else if ((NumberUtil.getDouble(priceValue, 0) == NumberUtil.getDouble(orderInfo.amount, 0))
						&& (originalValue == NumberUtil.getInt(orderInfo.fee, 0, 10))
						&& (tradeType.equals(orderInfo.fromAccount))) {
					cancelOrderRequest();
					Toast toast = Toast
							.makeText(
									BuyOrSaleActivity.this,
									resources
											.getString(GlobalUtil.getResourcesID(
															resources,
															"trade_data_unchanged",
															"string")),
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.CENTER_HORIZONTAL, 0, 0);
					toast.show();
				} else {
					if (stockInfo != null && stockInfo.lotSize > 0
							&& originalValue % stockInfo.lotSize != 0) {
						adjustFlag = "1";
					}
					dispatchSubmit(clickFlag);
				}
			} else {
				if (originalValue / stockInfo.lotSize > 3000) {

					new AlertDialog.Builder(this)
							.setTitle(
									GlobalUtil.getResourcesID(resources,
											"alert_info", "string"))
							.setMessage(
									GlobalUtil.getResourcesID(resources,
											"trade_buy_volumn", "string"))
							.setPositiveButton(
									GlobalUtil.getResourcesID(resources,
											"dialog_ok", "string"),
									new ResetClickListener(this))
							.setNegativeButton(
									GlobalUtil.getResourcesID(resources,
											"dialog_cancel", "string"),
									new IgnoreClickListener(this)).create()
							.show();
				} else {
					dispatchSubmit(clickFlag);
				}
			}
		} else {
			cancelOrderRequest();
			Toast toast = Toast
					.makeText(
							BuyOrSaleActivity.this,
							GlobalUtil.getResourcesID(resources,
									"trade_invalid_volumn", "string"),
							Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}
	}

	/**
	 * Click flag 1 goes through submitOrder and its confirmation; flag 2 shows progress and runs
	 * the order directly on a new thread; other flags do nothing.
	 */
	private void dispatchSubmit(int clickFlag) {
		if (clickFlag == 1) {
			submitOrder();
		} else if (clickFlag == 2) {

			progressDialog.show();
			Thread thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Out-of-band price warning: sale mode shows trade_sale_tips and every other mode
	 * trade_buy_tips, and the positive button hands the click flag to OrderConfirmListener.
	 */
	private void showPriceDiffConfirm(final int clickFlag) {
		int buyDialogMsg = GlobalUtil.getResourcesID(resources,
				"trade_buy_tips", "string");
		int confirmMsg = buyDialogMsg;
		if (saleType.equals(actionType)) {
			confirmMsg = GlobalUtil.getResourcesID(resources,
					"trade_sale_tips", "string");
		}

		new AlertDialog.Builder(this)
				.setTitle(
						GlobalUtil.getResourcesID(resources, "alert_info",
								"string"))
				.setMessage(confirmMsg)
				.setPositiveButton(
						GlobalUtil.getResourcesID(resources, "dialog_ok",
								"string"),
						new OrderConfirmListener(this, clickFlag))
				.setNegativeButton(
						GlobalUtil.getResourcesID(resources, "dialog_cancel",
								"string"), new OrderDismissListener(this))
				.create().show();
	}

	/**
	 * Releases the quote channel while the screen is hidden, but keeps stockInfo and
	 * quoteService.currActivity so that onResume can resubscribe.
	 */
	@Override
	protected void onPause() {
		if(quoteService != null && quoteService.currActivity != null){
			if(stockInfo != null){
				quoteService.requestItemChannel(stockInfo.reqCode, 0, 3);
			}
		}
		super.onPause();
	}

	/**
	 * Rebuilds the screen from the intent extras, which must exist, on each resume and whenever
	 * onRowEnter calls it directly. The code comes from "stockCode" or "code", else from the
	 * field, in which case MarketConfig.fromInputStock is set. A return with a loaded stock, a
	 * pending quote and that flag set only re-registers the activity, replays the price search and
	 * resubscribes. Anything else runs the full rebuild below.
	 */
	@Override
	public void onResume() {

		super.onResume();
		Bundle bundle = getIntent().getExtras();
		stockCode = bundle.getString("stockCode");
		if(stockCode == null){
			stockCode = bundle.getString("code");
		}
		if (stockCode == null || "".equals(stockCode.trim())) {
			stockCode = stockCodeInput.getText().toString();
			if (!"".equals(stockCode.trim())) {
				MarketConfig.fromInputStock = true;
			}
		}
		if(quoteService != null && stockInfo != null && 
				(pendingQuote !=null) && MarketConfig.fromInputStock == true){
			quoteService.currActivity = this;
			
			quoteService.setHandler(quoteUpdateHandler);
			quoteService.searchPrice(pendingQuote);
			quoteService.requestItemChannel(pendingQuote.reqCode, 1, 3);
			MarketConfig.fromInputStock = false;
		} else {
			// pendingType from onRowEnter overrides the intent and clears the intent's code and
			// order; lastOrderInfo fills in when no order came with the intent.
			actionType = bundle.getString("type");
			orderInfo = (TransferRecord) bundle.get("orderInfo");
			
			if (pendingType != null) {
				actionType = pendingType;
				stockCode = null;
				orderInfo = null;
				pendingType = null;
			}
			if (orderInfo == null && lastOrderInfo != null) {
				orderInfo = lastOrderInfo;
				lastOrderInfo = null;
			}
			if (buyType.equals(actionType)) {
				switchBar.setSelectResourceID(GlobalUtil.getResourcesID(
						resources, "trade_buy_alert_ok", "string"));
			} else if (saleType.equals(actionType)) {
				switchBar.setSelectResourceID(GlobalUtil.getResourcesID(
						resources, "trade_sale_alert_ok", "string"));
			} else if (updateType.equals(actionType)
					|| updateDataType.equals(actionType)) {
				switchBar.setSelectResourceID(GlobalUtil.getResourcesID(
						resources, "trade_bottom_change", "string"));
			}
			String titleString = "";
			RelativeLayout downOrderLayout = (RelativeLayout) findViewById(GlobalUtil.getResourcesID(resources, "downOrderRelativeLayout", "id"));
			LinearLayout updateDataLayout = (LinearLayout) findViewById(GlobalUtil.getResourcesID(resources, "updateDataLinearLayout", "id"));
			// Update-data mode shows its own layout and starts the loading dialog instead of the
			// order form.
			if (actionType != null && actionType.equals(updateDataType)) {

				updateDataLayout.setVisibility(View.VISIBLE);
				downOrderLayout.setVisibility(View.GONE);
				titleString = resources
						.getString(GlobalUtil.getResourcesID(resources,
								"trade_bottom_change", "string"));
				ToolBar topToolBar = (ToolBar) findViewById(GlobalUtil.getResourcesID(resources, "topToolBar", "id"));
				topToolBar.setTitleText(titleString + "[" + TradeConfig.tradeCode + "]");
				topToolBar.setButtonText(GlobalUtil.getResourcesID(
						resources, "inquiry_text", "string"));
				topToolBar
						.setmOnTabClickListener(new InquiryActionListener(this));

				showLoading();
			} else {

				updateDataLayout.setVisibility(View.GONE);
				downOrderLayout.setVisibility(View.VISIBLE);
				if (actionType != null && actionType.equals(saleType)) {
					downOrderLayout.setBackgroundColor(Color.parseColor("#fffde1"));
				} else {
					downOrderLayout.setBackgroundColor(Color.parseColor("#e1f8ff"));
				}
				// Click-price views must be bound before onClick or onFocusChange read
				// clickPriceScroll; the spinner is then built and reset to its first type.
				bindClickPriceViews();
				setupTradeTypes();

				sideLayout.setVisibility(View.GONE);
				priceTypeSpinner.setSelection(0);
				TextView maxTextView = (TextView) findViewById(GlobalUtil.getResourcesID(
						resources, "maxBuyOrSale", "id"));
				TextView buyMoneyTextView = (TextView) findViewById(GlobalUtil.getResourcesID(resources, "BuyMoneyTextView", "id"));
				// Only new orders unlock the code field and the spinner; update mode locks them
				// further down.
				if (buyType.equals(actionType)
						|| saleType.equals(actionType)) {
					stockCodeInput.setEnabled(true);
					priceTypeSpinner.setEnabled(true);
				}
				// Focus goes to the code field when no code is known, otherwise to the price
				// field.
				if (stockCode == null || "".equals(stockCode.trim())) {
					stockCodeInput.requestFocus();
				} else {
					stockPriceInput.requestFocus();
				}
				if (buyType.equals(actionType)) {
					titleString = resources
							.getString(GlobalUtil.getResourcesID(resources,
									"trade_buy", "string"));
					maxTextView.setText(GlobalUtil.getResourcesID(resources,
							"trade_buy_max", "string"));
					buyMoneyTextView.setText(GlobalUtil.getResourcesID(
							resources, "trade_buy_money", "string"));
					// New orders post spinner position 0; update mode posts the matched position
					// instead.
					spinnerHandler.sendEmptyMessage(0);
				} else if (saleType.equals(actionType)) {
					titleString = resources
							.getString(GlobalUtil.getResourcesID(resources,
									"trade_sale", "string"));
					maxTextView.setText(GlobalUtil.getResourcesID(resources,
							"trade_sale_max", "string"));

					buyMoneyTextView.setText(GlobalUtil.getResourcesID(
							resources, "trade_sale_getmoney", "string"));
					spinnerHandler.sendEmptyMessage(0);
				} else if ("UPDATE".equals(actionType)) {
					// Update mode fills the form from the order: the price with 3 decimals, the
					// quantity from fee and the code from bankAccount. It then locks the code
					// field and the spinner and selects the trade type whose code equals
					// fromAccount. The side label is red for a buy and green for a sell.
					stockPriceInput.requestFocus();
					sideLayout.setVisibility(View.VISIBLE);
					stockPriceInput.requestFocus();
					titleString = resources
							.getString(GlobalUtil.getResourcesID(resources,
									"trade_bottom_change", "string"));
					if (buyCode.equals((orderInfo.currency))) {
						maxTextView.setText(GlobalUtil.getResourcesID(
								resources, "trade_buy_max", "string"));
						buyMoneyTextView.setText(GlobalUtil.getResourcesID(
								resources, "trade_buy_money", "string"));
						sideTextView.setText(GlobalUtil.getResourcesID(
								resources, "trade_buy", "string"));
						sideTextView.setTextColor(Color.RED);
					} else if (sellCode.equals((orderInfo.currency))) {
						maxTextView.setText(GlobalUtil.getResourcesID(
								resources, "trade_sale_max", "string"));
						buyMoneyTextView.setText(GlobalUtil.getResourcesID(
								resources, "trade_sale_getmoney", "string"));
						sideTextView.setText(GlobalUtil.getResourcesID(
								resources, "trade_sale", "string"));
						sideTextView.setTextColor(Color.GREEN);
					}
					stockPriceInput.setText(NumberUtil.decimalFormat(NumberUtil.getDouble(orderInfo.amount, 0),3));
					stockNumberInput.setText(NumberUtils.formatNumber(orderInfo.fee, MarketConfig.volumeDigits, false));
					stockCodeInput.setText(orderInfo.bankAccount);
					stockCode = orderInfo.bankAccount;
					stockCodeInput.setEnabled(false);
					priceTypeSpinner.setEnabled(false);
					String[] tradeTypes = null;
					if (marketCode.equals("CNY")) {
						tradeTypes = resources
								.getStringArray(GlobalUtil.getResourcesID(
												resources,
												"usa_trade_downorder_tradetypelist",
												"array"));

					} else {
						tradeTypes = resources
								.getStringArray(GlobalUtil.getResourcesID(
										resources,
										"csc_trade_tradetypelist", "array"));

					}
					for (int i = 0; i < tradeTypes.length; i++) {
						String tradeType = "" + tradeTypes[i];

						if (tradeType.substring(0,
								tradeType.indexOf(":")).equals(orderInfo.fromAccount)) {
							priceTypeSpinner.setSelection(i);
							spinnerHandler.sendEmptyMessage(i);
							break;
						}
					}

				}
				ToolBar topToolBar = (ToolBar) findViewById(GlobalUtil.getResourcesID(resources, "topToolBar", "id"));
				topToolBar.setTitleText(titleString + "[" + TradeConfig.tradeCode + "]");
				topToolBar.setButtonText(GlobalUtil.getResourcesID(
						resources, "inquiry_text", "string"));
				topToolBar
						.setmOnTabClickListener(new InquiryAlertListener(this));

				ToolBar bottomToolBar = (ToolBar) findViewById(GlobalUtil.getResourcesID(resources, "bottomToolBar", "id"));

				// The bottom menu is populated only while it is empty, since onResume runs on
				// every return.
				if (bottomToolBar.getmTabMembers().size() == 0) {
					bottomToolBar
							.addToolBarMember(new ToolBarMember(
									GlobalUtil.getResourcesID(resources,
											"bottom_menu_position", "string"),
									GlobalUtil.getResourcesID(resources,
											"menu_chicang1", "drawable"),
									GlobalUtil.getResourcesID(resources,
											"menu_chicang2", "drawable")));

					bottomToolBar
							.addToolBarMember(new ToolBarMember(
									GlobalUtil.getResourcesID(resources,
											"bottom_menu_order", "string"),
									GlobalUtil.getResourcesID(resources,
											"menu_xiadan2", "drawable"),
									GlobalUtil.getResourcesID(resources,
											"menu_xiadan2", "drawable")));

					bottomToolBar
							.addToolBarMember(new ToolBarMember(
									GlobalUtil.getResourcesID(resources,
											"bottom_menu_query", "string"),
									GlobalUtil.getResourcesID(resources,
											"menu_chaxun1", "drawable"),
									GlobalUtil.getResourcesID(resources,
											"menu_chaxun2", "drawable")));

					bottomToolBar
							.addToolBarMember(new ToolBarMember(
									GlobalUtil.getResourcesID(resources,
											"bottom_menu_setting", "string"),
									GlobalUtil.getResourcesID(resources,
											"menu_shezhi1", "drawable"),
									GlobalUtil.getResourcesID(resources,
											"menu_shezhi2", "drawable")));

					bottomToolBar
							.addToolBarMember(new ToolBarMember(
									GlobalUtil.getResourcesID(resources,
											"bottom_menu_refresh", "string"),
									GlobalUtil.getResourcesID(resources,
											"menu_shuanxin1", "drawable"),
									GlobalUtil.getResourcesID(resources,
											"menu_shuanxin2", "drawable")));

					bottomToolBar
							.addToolBarMember(new ToolBarMember(
									GlobalUtil.getResourcesID(resources,
											"bottom_menu_back", "string"),
									GlobalUtil.getResourcesID(resources,
											"menu_fanhui1", "drawable"),
									GlobalUtil.getResourcesID(resources,
											"menu_fanhui2", "drawable")));
					bottomToolBar.setmOnTabClickListener(new BottomMenuListener2(
							this));
				}
				rowParams.weight = (float) 1;

				// usage 0 keeps green for up and red for down; any other value swaps them.
				if (GlobalUtil.usage == 0) {
					upColor = "#66ff00";
					downColor = "#ff232d";
				} else {
					upColor = "#ff232d";
					downColor = "#66ff00";
				}



				// Text watchers and button listeners are registered only after the spinner exists,
				// because afterTextChanged reads the spinner position.
				stockPriceInput.addTextChangedListener(this);
				addButton = (Button) findViewById(GlobalUtil.getResourcesID(
						resources, "ButtonAdd", "id"));
				addButton.setOnClickListener(this);
				subtractButton = (Button) findViewById(GlobalUtil.getResourcesID(resources, "ButtonSubtract", "id"));
				subtractButton.setOnClickListener(this);
				priceButton = (Button) findViewById(GlobalUtil.getResourcesID(resources, "ButtonPrice", "id"));
				priceButton.setOnClickListener(this);


				((Button) findViewById(GlobalUtil.getResourcesID(resources,
						"ButtonVolumnAdd", "id"))).setOnClickListener(this);
				((Button) findViewById(GlobalUtil.getResourcesID(resources,
						"ButtonVolumnSubtract", "id"))).setOnClickListener(this);

				findViewById(
						GlobalUtil.getResourcesID(resources, "ButtonMore", "id"))
						.setOnClickListener(this);

				// The services are fetched here; loadStock below and getMaxVolume depend on them.
				quoteService = DataService.getInstance(0);
				tradeService = TradeGateway
						.create(0);

				stockNumberInput.addTextChangedListener(this);
				maxView = (TextView) findViewById(GlobalUtil.getResourcesID(
						resources, "maxTextView", "id"));

				totalView = (TextView) findViewById(GlobalUtil.getResourcesID(
						resources, "totalTextView", "id"));
				diffTextView = (TextView) findViewById(GlobalUtil.getResourcesID(resources, "diffTextView", "id"));

				lotTextView = (TextView) findViewById(GlobalUtil.getResourcesID(resources, "lotTextView", "id"));

				Paint.FontMetrics fontMetrics = priceButton.getPaint()
						.getFontMetrics();
				int fontHeight = (int) Math.ceil(fontMetrics.descent
						- fontMetrics.top);

				// Three quarters of the font height, rounded by the shift, e.g. 20 gives 15.
				int btnDefHeight = fontHeight - (fontHeight >> 2);
				// Both layouts label the main button by mode and grey it for CNY modifications,
				// which onClick refuses; the clear button cancels in update mode and clears the
				// form otherwise. Only the extended layout shows the click-price button.
				if(MarketConfig.extendedLayout){
					Button buyBtn = (Button) findViewById(GlobalUtil.getResourcesID(resources, "buyButton", "id"));
					buyBtn.setVisibility(View.VISIBLE);
					buyBtn.setTextColor(Color.parseColor("#FF0000"));
					if (buyType.equals(actionType)) {
						buyBtn.setText(GlobalUtil.getResourcesID(resources, "trade_buy", "string")
								);
					} else if (saleType.equals(actionType)) {
						buyBtn.setText(GlobalUtil.getResourcesID(resources, "trade_sale", "string")
								);
					} else if (updateType.equals(actionType)) {
						if (marketCode.equals("CNY")) {
							buyBtn.setTextColor(Color
									.parseColor("#9C999C"));
						}
						buyBtn.setText(GlobalUtil.getResourcesID(
										resources,
										"trade_changeorcancel_order_handle_changeorder",
										"string"));
					}
					buyBtn.setOnClickListener(this);

					Button clrBtn = (Button) findViewById(GlobalUtil.getResourcesID(resources, "clearButton", "id"));
					if (updateType.equals(actionType)) {
						clrBtn.setText(GlobalUtil.getResourcesID(resources, "trade_cancelorder_alert_ok",
								"string"));
					} else {
						clrBtn.setText(GlobalUtil.getResourcesID(resources, "clear_input", "string")
								);
					}
					clrBtn.setOnClickListener(this);
					Button webPriceButton = (Button)findViewById(GlobalUtil.getResourcesID(resources, "webPriceButton", "id"));
					webPriceButton.setVisibility(View.VISIBLE);
					webPriceButton.setText(GlobalUtil.getResourcesID(resources, "trade_common_downorder_clickprice",
								"string"));
					webPriceButton.setOnClickListener(this);
				} else {
					Button buyBtn = (Button) findViewById(GlobalUtil.getResourcesID(resources, "buyButton", "id"));
					buyBtn.setVisibility(View.VISIBLE);
					buyBtn.setTextColor(Color.parseColor("#FF0000"));
					if (buyType.equals(actionType)) {
						buyBtn.setText(GlobalUtil.getResourcesID(resources, "trade_buy", "string")
								);
					} else if (saleType.equals(actionType)) {
						buyBtn.setText(GlobalUtil.getResourcesID(resources, "trade_sale", "string")
								);
					} else if (updateType.equals(actionType)) {
						if (marketCode.equals("CNY")) {
							buyBtn.setTextColor(Color
									.parseColor("#9C999C"));
						}
						buyBtn.setText(GlobalUtil.getResourcesID(
										resources,
										"trade_changeorcancel_order_handle_changeorder",
										"string"));
					}
					buyBtn.setOnClickListener(this);

					Button clrBtn = (Button) findViewById(GlobalUtil.getResourcesID(resources, "clearButton", "id"));
					if (updateType.equals(actionType)) {
						clrBtn.setText(GlobalUtil.getResourcesID(resources, "trade_cancelorder_alert_ok",
								"string"));
					} else {
						clrBtn.setText(GlobalUtil.getResourcesID(resources, "clear_input", "string")
								);
					}
					clrBtn.setOnClickListener(this);
					Button webPriceButton = (Button)findViewById(GlobalUtil.getResourcesID(resources, "webPriceButton", "id"));
					webPriceButton.setVisibility(View.GONE);
				}

				// The ladder labels are rebuilt from whatever priceLadder currently holds.
				updatePriceOptions();
				// A code from the intent picks its market by length. Up to 5 characters it is
				// zero-padded to 5 and prefixed "E" with market index 0, so "700" becomes
				// "E00700". Longer codes get "B" and index 1, so "600000" becomes "B600000". The
				// stock is then loaded.
				if (stockCode != null && !stockCode.trim().equals("")) {
					int prefixCount = 5 - stockCode.length();
					if (stockCode.length() <= 5) {
						for (int i = 0; i < prefixCount; i++) {
							stockCode = "0" + stockCode;
						}
						stockCode = "E" + stockCode;
						marketIndex = 0;
					} else {
						stockCode = "B" + stockCode;
						marketIndex = 1;
					}
					marketCode = marketCodes[marketIndex];
					marketListView.setText(marketNames[marketIndex]);
					loadStock(stockCode);
				}
				// Rebuilt so that the trade-type list matches the market just chosen from the
				// code.
				setupTradeTypes();
				clearQuote();
				// The trade telephone area is drawn and then hidden, and the keypad is closed.
				super.drawTradeTel((BaseActivity) this);
				super.getTradeTelLinearLayout().setVisibility(View.GONE);
				TableLayout table = (TableLayout)findViewById(GlobalUtil.getResourcesID(
						resources, "keyTableLayout","id"));
				if(table.getVisibility() == TableLayout.VISIBLE){
					table.setVisibility(TableLayout.GONE);
				}
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	/**
	 * Back closes the keypad first, then the click-price panel. Only after that does update mode
	 * post to resetHandler instead of leaving; other modes use the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			TableLayout keyTableLayout = (TableLayout) findViewById(GlobalUtil.getResourcesID(resources, "keyTableLayout", "id"));
			
			if (keyTableLayout.getVisibility() == View.VISIBLE) {
				keyTableLayout.setVisibility(View.GONE);
			}
			else if(clickPriceScroll.getVisibility() == ScrollView.VISIBLE){
				clickPriceScroll.setVisibility(ScrollView.GONE);
			}
			else {
				if (updateType.equals(actionType)) {
					resetHandler.sendEmptyMessage(0);
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
	}

	/**
	 * For key code 66, focus moves from code to price (to quantity for AO) and from price to
	 * quantity.
	 */
	@Override
	public boolean onKeyUp(int arg0, KeyEvent arg1) {
		if (arg0 == 66) {
			if (stockCodeInput.isFocused()) {
				if (!isAOTradeType(priceTypeSpinner.getSelectedItemPosition())) {
					stockPriceInput.requestFocus();
				} else {
					stockNumberInput.requestFocus();
				}
			} else if (stockPriceInput.isFocused()) {
				stockNumberInput.requestFocus();
			}
		}
		return super.onKeyUp(arg0, arg1);
	}

	/**
	 * Handlers created with the activity: resetHandler serves back presses in update mode,
	 * quoteUpdateHandler serves onResume's quote replay, messageHandler serves showLoading, and
	 * priceUpdateHandler receives loadPendingPrice's results.
	 */
	Handler resetHandler = new ResetHandler(this);
	Handler quoteUpdateHandler = new QuoteUpdateHandler(this);
	Handler messageHandler = new TradeMessageHandler(this);
	private Handler priceUpdateHandler = new PriceUpdateHandler(this);

	/**
	 * Worker-thread body that performs the trade call with the fields prepared by the checks.
	 * Updates call modifyOrder with the new price and quantity for operation "2", and cancelOrder
	 * with the order's own fields otherwise. New orders map buyType to "1" and saleType to "2" and
	 * place the order for the unpadded stockCode in the current market. The result lands in
	 * response, and message 0 signals tradeResultHandler.
	 */
	@Override
	public void run() {
		String type = "";
		if (updateType.equals(actionType)) {
			if ("2".equals(orderOperation)) {
				response = tradeService.modifyOrder(orderInfo.bankName,
						orderInfo.bankAccount, price, quantity,
						orderInfo.fromAccount, orderInfo.reference);
			} else {
				response = tradeService.cancelOrder(orderInfo.bankName,
						orderInfo.bankAccount, orderInfo.currency,
						orderInfo.amount, orderInfo.fee,
						orderInfo.fromAccount, orderInfo.reference);
			}
		} else {
			if (buyType.equals(actionType)) {
				type = "1";
			} else if (saleType.equals(actionType)) {
				type = "2";
			}

			// A quantity that is not a plain integer throws here, which ends the thread before
			// placeOrder runs and before the handler is signalled.
			Integer.parseInt(quantity);
			response = tradeService.placeOrder(stockCode,
					price, quantity, type, tradeType, marketCode);
		}
		tradeResultHandler.sendEmptyMessage(0);
	}

	/**
	 * Best buy and sell labels, bound in onCreate and reset by clearQuote.
	 */
	TextView buyFirstTextView;
	TextView saleFirstTextView;

	/**
	 * Binds the click-price panel and gives all its buttons one shared ClickPriceListener; the
	 * level views are found as Buttons and stored in TextView fields.
	 */
	private void bindClickPriceViews(){
		ClickPriceListener priceListener = new ClickPriceListener(this);
    	clickPriceScroll = (ScrollView)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceScrollView", "id"));
    	clickPriceUpdate = (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceUpdate", "id"));
    	clickPriceClose= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceClose", "id"));
    	clickPriceBalance= (TextView)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceBalance", "id"));
    	clickPriceTime= (TextView)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceTime", "id"));
    	clickPriceScope= (TextView)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceScope", "id"));
    	clickPriceSumNumber= (TextView)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceSumNumber", "id"));
    	clickPriceSumPrice= (TextView)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceSumPrice", "id"));
    	clickPriceBuyOne= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceBuyOne", "id"));
    	clickPriceBuyTwo= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceBuyTwo", "id"));
    	clickPriceBuyThree= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceBuyThree", "id"));
    	clickPriceBuyFour= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceBuyFour", "id"));
    	clickPriceBuyFive= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceBuyFive", "id"));
    	clickPriceBuySix= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceBuySix", "id"));
    	clickPriceBuySeven= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceBuySeven", "id"));
    	clickPriceBuyEight= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceBuyEight", "id"));
    	clickPriceBuyNine= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceBuyNine", "id"));
    	clickPriceBuyTen= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceBuyTen", "id"));
    	clickPriceSaleOne= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceSaleOne", "id"));
    	clickPriceSaleTwo= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceSaleTwo", "id"));
    	clickPriceSaleThree= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceSaleThree", "id"));
    	clickPriceSaleFour= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceSaleFour", "id"));
    	clickPriceSaleFive= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceSaleFive", "id"));
    	clickPriceSaleSix= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceSaleSix", "id"));
    	clickPriceSaleSeven= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceSaleSeven", "id"));
    	clickPriceSaleEight= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceSaleEight", "id"));
    	clickPriceSaleNine= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceSaleNine", "id"));
    	clickPriceSaleTen= (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceSaleTen", "id"));
    	clickPriceHighPrice = (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceHighPrice", "id"));
    	clickPriceLowPrice = (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceLowPrice", "id"));
    	clickPriceClosePrice = (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceClosePrice", "id"));
    	clickPriceOpenPrice = (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceOpenPrice", "id"));
    	clickPriceNormalPrice = (Button)findViewById(GlobalUtil.getResourcesID(resources, "clickPriceNormalPrice", "id"));
    	
    	clickPriceUpdate.setOnClickListener(priceListener);
    	clickPriceClose.setOnClickListener(priceListener);
    	clickPriceBuyOne.setOnClickListener(priceListener);
    	clickPriceBuyTwo.setOnClickListener(priceListener);
    	clickPriceBuyThree.setOnClickListener(priceListener);
    	clickPriceBuyFour.setOnClickListener(priceListener);
    	clickPriceBuyFive.setOnClickListener(priceListener);
    	clickPriceBuySix.setOnClickListener(priceListener);
    	clickPriceBuySeven.setOnClickListener(priceListener);
    	clickPriceBuyEight.setOnClickListener(priceListener);
    	clickPriceBuyNine.setOnClickListener(priceListener);
    	clickPriceBuyTen.setOnClickListener(priceListener);
    	clickPriceSaleOne.setOnClickListener(priceListener);
    	clickPriceSaleTwo.setOnClickListener(priceListener);
    	clickPriceSaleThree.setOnClickListener(priceListener);
    	clickPriceSaleFour.setOnClickListener(priceListener);
    	clickPriceSaleFive.setOnClickListener(priceListener);
    	clickPriceSaleSix.setOnClickListener(priceListener);
    	clickPriceSaleSeven.setOnClickListener(priceListener);
    	clickPriceSaleEight.setOnClickListener(priceListener);
    	clickPriceSaleNine.setOnClickListener(priceListener);
    	clickPriceSaleTen.setOnClickListener(priceListener);
    	clickPriceHighPrice.setOnClickListener(priceListener);
    	clickPriceLowPrice.setOnClickListener(priceListener);
    	clickPriceClosePrice.setOnClickListener(priceListener);
    	clickPriceOpenPrice.setOnClickListener(priceListener);
    	clickPriceNormalPrice.setOnClickListener(priceListener);
    }
    
    /**
     * Fetches the click-price chart for stockCode and then a balance number, both keyed by
     * MarketConfig.tradeKeyPrefix plus "." plus the server version. cachedChart and chartVersion
     * are stored and message 1 sent only when both return state 0 and the chart has a child.
     * Otherwise the failing result's state is sent, or 0 when that result is null.
     */
    final void loadPendingPrice() {
		quoteService = DataService.getInstance(0);
		StockPrice pendingQuote=quoteService.searchClickPrice(stockCode, MarketConfig.tradeKeyPrefix + "."
			+ TradeConfig.serverVersion);
		if (pendingQuote != null && pendingQuote.state == 0 && pendingQuote.child != null) {
			StockPrice pendingCacheValue=quoteService.selectBlanceNum(MarketConfig.tradeKeyPrefix + "."
					+ TradeConfig.serverVersion);
			if (pendingCacheValue != null && pendingCacheValue.state == 0) {
				cachedChart = (StockPriceChildren) pendingQuote.child;
				chartVersion = pendingCacheValue.blanceNum;
				priceUpdateHandler.sendEmptyMessage(1);
			
			} else {
				
				priceUpdateHandler.sendEmptyMessage(pendingCacheValue != null ? pendingCacheValue.state
						: 0);
			}
		}else{
			
			priceUpdateHandler.sendEmptyMessage(pendingQuote != null? pendingQuote.state  : 0);
		}
	}


	/**
	 * Resets the click-price cache and labels, so the next opening of the panel fetches fresh data
	 * for the new stock.
	 */
	private void clearClickPrices(){
		cachedChart = null;
		chartVersion = 0;
		clickPriceBalance.setText("--");
		clickPriceTime.setText("--");
		clickPriceScope.setText("--");
		clickPriceSumNumber.setText("--");
		clickPriceSumPrice.setText("--");
		clickPriceBuyOne.setText("--");
    	clickPriceBuyTwo.setText("--");
    	clickPriceBuyThree.setText("--");
    	clickPriceBuyFour.setText("--");
    	clickPriceBuyFive.setText("--");
    	clickPriceBuySix.setText("--");
    	clickPriceBuySeven.setText("--");
    	clickPriceBuyEight.setText("--");
    	clickPriceBuyNine.setText("--");
    	clickPriceBuyTen.setText("--");
    	clickPriceSaleOne.setText("--");
    	clickPriceSaleTwo.setText("--");
    	clickPriceSaleThree.setText("--");
    	clickPriceSaleFour.setText("--");
    	clickPriceSaleFive.setText("--");
    	clickPriceSaleSix.setText("--");
    	clickPriceSaleSeven.setText("--");
    	clickPriceSaleEight.setText("--");
    	clickPriceSaleNine.setText("--");
    	clickPriceSaleTen.setText("--");
    	clickPriceHighPrice.setText("--");
    	clickPriceLowPrice.setText("--");
    	clickPriceClosePrice.setText("--");
    	clickPriceOpenPrice.setText("--");
    	clickPriceNormalPrice.setText("--");
	}
}
