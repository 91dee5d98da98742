/*
 * Confirms an order before it is sent. The constructor only stores the order fields; onCreate
 * builds the views, computes estimated charges and sets up the password controls; onClick acts on
 * the two buttons. On OK the typed or remembered password is compared with TradeConfig.clientKey.
 * A match shows the caller's progress dialog and runs the BuyOrSaleActivity itself on a new
 * thread; otherwise a centred toast is shown. The static password and rememberPassword fields
 * outlive each dialog, so one confirmation affects the next.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.util.NumberUtil;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.csc.trade.core.TradeConfig;

public class OrderConfirmDialog extends Dialog implements OnClickListener {
	private BuyOrSaleActivity activity;
	/**
	 * Direction codes compared with direction: "B" adds the charges to the trade value, and "S"
	 * subtracts them.
	 */
	private String buyFlag = "B";
	private String saleFlag = "S";
	private int titleRes;
	private int buttonTextRes;
	private String accountId;
	private String orderNum;
	private String stockCode;
	private String stockName;
	private String commissionPrice;
	private String commissionNum;
	private String commissionTotal;
	private ProgressDialog progressDialog;
	/**
	 * Charge fields are filled by calculateCharges and displayed only in onCreate; on a new dialog
	 * they start at 0.
	 */
	private double commission;
	private double stampTax;
	private double tradeCharge;
	private double settleCharge;
	private double tradeMoney;
	private double totalCharge;

	private EditText passwordInput;
	private CheckBox passwordCheck;
	private Resources resources;
	/**
	 * Static, so a password entered in one dialog is still there when the next dialog opens.
	 */
	private static String password;
	/**
	 * Starting state of the remember checkbox for every dialog; PasswordCheckListener updates it.
	 */
	static boolean rememberPassword = true;
	/**
	 * "1" shows the computed charges; any other value, null included, shows placeholders.
	 */
	private String showCharges;
	private Button okButton;

	private Double priceValue = 0.00;
	private Double quantityValue = 0.00;
	private String direction;
	private CharSequence[] items = null;
	private TextView accountIdView;
	private TextView stockCodeView;
	private TextView stockNameView;
	private TextView commissionPriceView;
	private TextView commissionNumView;
	private TextView commissionTotalView;
	/**
	 * Appended directly to the total text, with no separator.
	 */
	private String unit;
	/**
	 * Stamp tax applies only when this equals 65.
	 */
	private int market;

	public OrderConfirmDialog(BuyOrSaleActivity activity, int titleRes,
			String accountId, String orderNum, String stockCode,
			String stockName, String commissionPrice, String commissionNum,
			String commissionTotal, int buttonTextRes,
			ProgressDialog progressDialog, String showCharges,
			String direction, String unit, int market) {
		super(activity, GlobalUtil.getResourcesID(activity
                .getResources(), "tradeDownOrderDialog", "style"));
		this.activity = activity;
		this.accountId = accountId;
		this.titleRes = titleRes;
		this.stockCode = stockCode;
		this.stockName = stockName;
		this.commissionPrice = commissionPrice;
		this.commissionNum = commissionNum;
		this.commissionTotal = commissionTotal;
		this.orderNum = orderNum;
		this.buttonTextRes = buttonTextRes;
		this.progressDialog = progressDialog;
		this.showCharges = showCharges;
		this.direction = direction;
		this.unit = unit;
		this.market = market;
	}

	/**
	 * Computes the order charges from the two given amounts.
	 * 
	 * @param quantityText
	 * @param priceText
	 */
	private void calculateCharges(String quantityText, String priceText) {
		// Text that is not a number, such as the market-price label of an AO order, counts as 0.
		priceValue = NumberUtil.getDouble(priceText, 0);
		quantityValue = NumberUtil.getDouble(quantityText, 0);
		// Worked example with price 10 and quantity 1000, a value of 10000: commission 20 rises to
		// 100, stamp tax is 10, trade charge 0.3, settlement 0.2 rises to 2, and trade money 0.5.
		// Buying totals 10112.8 and selling 9887.2. If either text is null, none of the fields
		// change.
		if (null != priceText && null != quantityText) {
			// commission, at least 100
			commission = priceValue * quantityValue * Double.valueOf("0.2")
					/ 100;
			if (commission < 100)
				commission = 100;
			// stamp tax only in market 65 and not for codes starting with 042
			if (this.market == 65 && !stockCode.startsWith("042")) {
				// Double.valueOf trims surrounding whitespace, so this rate parses as 0.1. Below a
				// value of 1000 the tax would be under 1, so it is raised to 1.
				stampTax = (priceValue * quantityValue * Double.valueOf(" 0.1")) / 100;
				if (stampTax < 1)
					stampTax = 1;
			} else {
				stampTax = 0.0;
			}
			// No minimum or maximum applies to this charge or to tradeMoney.
			this.tradeCharge = priceValue * quantityValue
					* Double.valueOf("0.003") / 100;
			// settlement charge kept between 2 and 100
			this.settleCharge = priceValue * quantityValue
					* Double.valueOf("0.002") / 100;
			// Example: a value of 50000 gives 1, which is raised to 2; a value of 10000000 gives
			// 200, which is cut to 100.
			if (settleCharge < 2)
				settleCharge = 2;
			if (settleCharge > 100)
				settleCharge = 100;
			this.tradeMoney = priceValue * quantityValue
					* Double.valueOf("0.005") / 100;
			// buying adds the charges, selling subtracts them
			if (this.buyFlag.equals(direction))
				this.totalCharge = (priceValue * quantityValue) + commission
						+ stampTax + tradeCharge + settleCharge + tradeMoney;
			else if (this.saleFlag.equals(direction)) {
				// A direction other than "B" or "S" leaves totalCharge at its previous value.
				this.totalCharge = (priceValue * quantityValue)
						- (commission + stampTax + tradeCharge + settleCharge + tradeMoney);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The views and resources used here are set in onCreate, which is also where this listener
		// is attached.
		if (v.getId() == GlobalUtil.getResourcesID(resources, "ButtonOk", "id")) {
			String clientKey = TradeConfig.clientKey;
            // With the checkbox unchecked, an empty field keeps the stored password, so a
            // remembered password can be submitted without typing it again.
            if (passwordCheck.isChecked()) {
                this.password = null;
            }
            if (this.passwordInput.getText().toString() != null
                    && !"".equals(this.passwordInput.getText().toString())) {
                this.password = this.passwordInput.getText().toString();
            }
			// password may be null here, when the box is checked and the field is empty; equals
			// then returns false and the error toast is shown.
			if(clientKey.equals(password)){
				this.progressDialog.show();
				// The activity is the Runnable, so its run method executes on the new thread.
				new Thread(activity).start();
			}else{
				int message = GlobalUtil.getResourcesID(resources,"csc_trade_password_iserror", "string");
				Toast toast = Toast.makeText(getContext(), message,Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
		} else if (v.getId() == GlobalUtil.getResourcesID(resources, "ButtonCancel", "id")) {
			// Cancel also closes the caller's progress dialog if it is open.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			cancel();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.resources = activity.getResources();
		// The locale is applied before setTitle and setContentView, so both read resources after
		// the change.
		GlobalUtil.setLocale(resources);
		this.setTitle(titleRes);
		this.setContentView(GlobalUtil.getResourcesID(resources,
				"csc_trade_charge_alertdialog", "layout"));
		// The order number row is made visible only when an order number was given.
		if (orderNum != null) {
			findViewById(GlobalUtil.getResourcesID(resources,
					"tradeOrderNumRow", "id")).setVisibility(View.VISIBLE);
			((TextView) findViewById(GlobalUtil.getResourcesID(resources,
					"tradeOrderNum", "id"))).setText(orderNum);
		}
		findViewById(GlobalUtil.getResourcesID(resources,
                "commissionTableLayout", "id")).setVisibility(View.VISIBLE);
		accountIdView = (TextView) findViewById(GlobalUtil.getResourcesID(
				resources, "AccountId", "id"));
		stockCodeView = (TextView) findViewById(GlobalUtil.getResourcesID(
				resources, "StockCode", "id"));
		stockNameView = (TextView) findViewById(GlobalUtil.getResourcesID(
				resources, "StockName", "id"));
		commissionPriceView = (TextView) findViewById(GlobalUtil.getResourcesID(
				resources, "CommisionPrice", "id"));
		commissionNumView = (TextView) findViewById(GlobalUtil.getResourcesID(
				resources, "CommisionNum", "id"));
        commissionTotalView = (TextView) findViewById(GlobalUtil.getResourcesID(
                resources, "CommisionTotal", "id"));

		accountIdView.setText(accountId);
		stockCodeView.setText(stockCode);
		stockNameView.setText(stockName);
		commissionPriceView.setText(commissionPrice);
		commissionNumView.setText(commissionNum);
        commissionTotalView.setText(commissionTotal + this.unit);
		// Charges are computed before the branch below writes them, and are computed even when
		// they end up hidden.
		calculateCharges(commissionPrice, commissionNum);
		// Each charge is formatted to three decimals.
		if ("1".equals(showCharges)) {
			((TextView) findViewById(GlobalUtil.getResourcesID(resources,
					"Commision", "id"))).setText(NumberUtil.decimalFormat(commission,
					3));
			((TextView) findViewById(GlobalUtil.getResourcesID(resources,
					"StampTax", "id"))).setText(NumberUtil.decimalFormat(stampTax, 3));
			((TextView) findViewById(GlobalUtil.getResourcesID(resources,
					"TradeCharge", "id"))).setText(NumberUtil.decimalFormat(
					tradeCharge, 3));
			((TextView) findViewById(GlobalUtil.getResourcesID(resources,
					"SettleCharge", "id"))).setText(NumberUtil.decimalFormat(
					settleCharge, 3));
			((TextView) findViewById(GlobalUtil.getResourcesID(resources,
					"TradeMoney", "id"))).setText(NumberUtil.decimalFormat(tradeMoney,
					3));
			((TextView) findViewById(GlobalUtil.getResourcesID(resources,
					"TotalCharge", "id")))
					.setText(NumberUtil.decimalFormat(totalCharge, 3));
		} else {
			((TextView) findViewById(GlobalUtil.getResourcesID(resources,
					"Commision", "id"))).setText("- - - -");
			((TextView) findViewById(GlobalUtil.getResourcesID(resources,
					"StampTax", "id"))).setText("- - - -");
			((TextView) findViewById(GlobalUtil.getResourcesID(resources,
					"TradeCharge", "id"))).setText("- - - -");
			((TextView) findViewById(GlobalUtil.getResourcesID(resources,
					"SettleCharge", "id"))).setText("- - - -");
			((TextView) findViewById(GlobalUtil.getResourcesID(resources,
					"TradeMoney", "id"))).setText("- - - -");
			((TextView) findViewById(GlobalUtil.getResourcesID(resources,
					"TotalCharge", "id"))).setText("- - - -");

		}
		passwordInput = ((EditText) findViewById(GlobalUtil.getResourcesID(
				resources, "TradePwd", "id")));
		passwordCheck = ((CheckBox) findViewById(GlobalUtil.getResourcesID(
				resources, "trade_selectinputpasswordId", "id")));
		if (rememberPassword) {
			passwordCheck.setChecked(true);
		} else {
			passwordCheck.setChecked(false);
		}
		// With the box unchecked, the field is prefilled with the static password, which may be
		// null.
		if (passwordCheck.isChecked()) {
			if (passwordInput.getText().toString() == null
					|| "".equals(passwordInput.getText().toString())) {
				passwordInput.hasFocus();
			}
		} else {
			passwordInput.setText(password);
		}
		// The listener is attached after setChecked, so setting the initial state does not write
		// back to rememberPassword.
		passwordCheck.setOnCheckedChangeListener(new PasswordCheckListener(this));
		okButton = (Button) findViewById(GlobalUtil.getResourcesID(resources,
				"ButtonOk", "id"));
		// The button label comes from the resource id given to the constructor.
		okButton.setText(buttonTextRes);
		okButton.setOnClickListener(this);
		findViewById(GlobalUtil.getResourcesID(resources, "ButtonCancel", "id"))
				.setOnClickListener(this);

	}

}
