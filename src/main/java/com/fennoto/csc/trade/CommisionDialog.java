/*
 * Order confirmation dialog that shows the account, stock, price, quantity and total for a trade,
 * estimates its fees and asks for the trading password before the order is sent. The constructor
 * only stores values; onCreate fills the layout and runs calFee. The fees are shown only for order
 * type "1" and are replaced by dashes otherwise. On confirm, onClick checks the password against
 * GlobalUtilTrade.tradeLoginPwd and starts the activity as a thread. Two static fields, the
 * checkbox state and the last typed password, outlive each dialog and are shared by every
 * instance.
 */
package com.fennoto.csc.trade;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.csc.trade.model.TradeStock;
import com.fennoto.csc.trade.rsaservice.RSADataServiceImpl;
import com.fennoto.csc.trade.service.GlobalUtilTrade;

public class CommisionDialog extends Dialog implements View.OnClickListener{
	/**
	 * Static, so the checkbox choice carries over to the next dialog opened in the same process.
	 */
	private static boolean isSelect = true;
	private Resources res;
	
	private String accountId;
	private   String orderId ;
	private String stockCode ;
	private   String stockName ;
	private String price ;
	private String num ;
	private String total ;
	private  String orderType;
	private String orderSide;
	private String currency;
	
	/**
	 * Both title and okId are resource IDs, later passed to setTitle and setText.
	 */
	private int title ;
	private int itemType;
	private int okId ;
	private ProgressDialog progressDialog;
	private TextView accountTextView;
	private TextView codeTextView;
	private TextView nameTextView;
	private TextView priceTextView;
	private TextView numTextView;
	private TextView totalTextView;
	private EditText tradepassEdit;
	private CheckBox checkbox;
	private Button okBtn;
    private BuyOrSaleActivity activity;
    private Double priced = 0.0;
    private Double numd = 0.0;
    private String BUY = "B";
    private String SALE =	"S";
    /**
     * Holds the last non-empty password typed in any dialog. Being static, it survives between
     * dialogs and prefills the field when the checkbox is unchecked.
     */
    private static String temp;
    private RSADataServiceImpl RSImpl ;
    private CharSequence[] titles = null;
    private double Commision_fee ;
    private double StampTax_fee ;
    private double TradeCharge_fee ;
    private double SettleCharge_fee ;
    private double TradeMoney_fee ;
    private double TotalCharge_fee ;
    private TradeStock tradeStock ;

	public CommisionDialog(BuyOrSaleActivity activity,int titleId,String accountId ,String orderId,String stockCode,
			String stockName,String price,String num,String total,int okId, ProgressDialog progressDialog,String orderType,String orderSide,String currency,int itemType) {
		// The dialog style is looked up by name in the activity's resources.
		super(activity, GlobalUtil.getResourcesID(activity.getResources(), "tradeDownOrderDialog", "style"));
		this.activity = activity; 
		this.accountId = accountId;
		this.title = titleId;
		this.stockCode = stockCode;                   
		this.stockName = stockName;                     
		this.price = price;                   
		this.num = num;                     
		this.total = total; 
		this.okId = okId;
		this.orderId = orderId;
		this.progressDialog = progressDialog;
		this.orderType = orderType;
		this.orderSide = orderSide;
		this.currency = currency;
		this.itemType = itemType;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        res = activity.getResources();
        GlobalUtil.setLocale(res);
        setTitle(title);
        setContentView(GlobalUtil.getResourcesID(res, "csc_trade_charge_alertdialog", "layout"));
        // The order-number row is shown only when an order ID is given.
        if(orderId!=null){
        	findViewById(GlobalUtil.getResourcesID(res, "tradeOrderNumRow", "id")).setVisibility(View.VISIBLE);
        	TextView textView = (TextView)findViewById(GlobalUtil.getResourcesID(res, "tradeOrderNum", "id"));
        	textView.setText(orderId);
        }
		findViewById(GlobalUtil.getResourcesID(res, "commissionTableLayout", "id")).setVisibility(View.VISIBLE);	
        accountTextView = (TextView)findViewById(GlobalUtil.getResourcesID(res, "AccountId", "id"));
        codeTextView = (TextView)findViewById(GlobalUtil.getResourcesID(res, "StockCode", "id"));
        nameTextView = (TextView)findViewById(GlobalUtil.getResourcesID(res, "StockName", "id"));
        priceTextView = (TextView)findViewById(GlobalUtil.getResourcesID(res, "CommisionPrice", "id"));
        numTextView = (TextView)findViewById(GlobalUtil.getResourcesID(res, "CommisionNum", "id"));
        totalTextView = (TextView)findViewById(GlobalUtil.getResourcesID(res, "CommisionTotal", "id"));
        accountTextView.setText(accountId);
        codeTextView.setText(stockCode);
        nameTextView.setText(stockName);
        priceTextView.setText(price);
        numTextView.setText(num);
        // The currency string is appended straight after the total, with no separator.
        totalTextView.setText(total+currency);
        // Fees are computed every time the dialog opens, even when the order type hides them.
        calFee(price, num);
        // Only order type "1" shows the computed fees, formatted to three decimals; any other type
        // shows dashes in all six cells.
        if("1".equals(orderType)){
            ((TextView)findViewById(GlobalUtil.getResourcesID(res, "Commision", "id"))).setText(NumberUtil.decimalFormat(Commision_fee,3));
            ((TextView)findViewById(GlobalUtil.getResourcesID(res, "StampTax", "id"))).setText(NumberUtil.decimalFormat(StampTax_fee,3));
            ((TextView)findViewById(GlobalUtil.getResourcesID(res, "TradeCharge", "id"))).setText(NumberUtil.decimalFormat(TradeCharge_fee,3));
            ((TextView)findViewById(GlobalUtil.getResourcesID(res, "SettleCharge", "id"))).setText(NumberUtil.decimalFormat(SettleCharge_fee,3));
            ((TextView)findViewById(GlobalUtil.getResourcesID(res, "TradeMoney", "id"))).setText(NumberUtil.decimalFormat(TradeMoney_fee,3));
            ((TextView)findViewById(GlobalUtil.getResourcesID(res, "TotalCharge", "id"))).setText(NumberUtil.decimalFormat(TotalCharge_fee,3));
        }else{
          	((TextView)findViewById(GlobalUtil.getResourcesID(res, "Commision", "id"))).setText("- - - -");
          	((TextView)findViewById(GlobalUtil.getResourcesID(res, "StampTax", "id"))).setText("- - - -");
        	((TextView)findViewById(GlobalUtil.getResourcesID(res, "TradeCharge", "id"))).setText("- - - -");
        	((TextView)findViewById(GlobalUtil.getResourcesID(res, "SettleCharge", "id"))).setText("- - - -");
        	((TextView)findViewById(GlobalUtil.getResourcesID(res, "TradeMoney", "id"))).setText("- - - -");
        	((TextView)findViewById(GlobalUtil.getResourcesID(res, "TotalCharge", "id"))).setText("- - - -");
        }
        tradepassEdit = (EditText)findViewById(GlobalUtil.getResourcesID(res, "TradePwd", "id"));
        checkbox = (CheckBox)findViewById(GlobalUtil.getResourcesID(res, "trade_selectinputpasswordId", "id"));
	    if (isSelect){
            checkbox.setChecked(true);
	    }else{
            checkbox.setChecked(false);
	    }
	    // When checked, the password must be typed each time; when unchecked, the field is
	    // prefilled with the remembered temp.
	    if (checkbox.isChecked()) {
            if (tradepassEdit.getText()
         .toString() == null || "".equals(tradepassEdit.getText()
         .toString())) {
            tradepassEdit.hasFocus();
        }
        } else {
            tradepassEdit.setText(temp);
        }

        // The listener only records the new state in the static flag, and that flag is read when
        // the next dialog opens.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                if (isChecked) {
                    isSelect = true;
                } else {
                    isSelect = false;
                }
            }
        });
        okBtn = (Button)findViewById(GlobalUtil.getResourcesID(res, "ButtonOk", "id"));
        okBtn.setText(okId);
        okBtn.setOnClickListener(this);
        findViewById(GlobalUtil.getResourcesID(res, "ButtonCancel", "id")).setOnClickListener(this);
	}
	/**
	 * The typed password is compared with the login password. With the checkbox unchecked, an empty
	 * field keeps the previous temp, so a password remembered from an earlier dialog still passes. On a match, the activity
	 * itself runs as the order thread.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == GlobalUtil.getResourcesID(res, "ButtonOk", "id")) {
			String pwd = GlobalUtilTrade.tradeLoginPwd;
			if (tradepassEdit.getText()
	     .toString() != null && !"".equals(tradepassEdit.getText()
	     .toString())) {
	   	 temp = tradepassEdit.getText()
	     .toString();
	 }
	 if (pwd.equals(checkbox.isChecked() ? tradepassEdit.getText().toString() : temp)) {
       progressDialog.show();
       new Thread(activity).start();
   } else {
       Toast toast = Toast.makeText(getContext(), GlobalUtil.getResourcesID(res, "csc_trade_password_iserror", "string"),
                        Toast.LENGTH_SHORT);
       toast.setGravity(Gravity.CENTER, 0, 0); // 显示位置
       toast.show();
   }
		}else if (v.getId() == GlobalUtil.getResourcesID(res, "ButtonCancel", "id")) {
		    // Cancel closes the caller's progress dialog if it is showing, then cancels this
		    // dialog.
		    if(progressDialog.isShowing()){
			progressDialog.dismiss();
	        }
			cancel();
	  }
		
	}
    /**
     * Estimates each fee as a percentage of price times quantity, applying minimums and a cap, and
     * stores the results in the fee fields. For a buy worth 10000 (price 10, quantity 1000) with
     * stamp tax applied, the commission of 20 is raised to 100, stamp tax is 10, trade charge is
     * 0.3, settlement of 0.2 is raised to 2 and trade money is 0.5, for a total of 10112.8.
     */
    private void calFee(String num ,String price){
    	// Both strings are parsed first, so a string that is not a number throws
    	// NumberFormatException out of onCreate.
    	priced = Double.parseDouble(price);
        numd = Double.parseDouble(num);
        if(price!=null&&num!=null){
       	 //委托手续费
           	String Commision_feeRate = "0.2";
       	 // Rates are percent values, hence the division by 100: 0.2 means 0.2% of the order value.
       	 Commision_fee =priced*numd*Double.valueOf(Commision_feeRate)/100;
       	 int commisionMin = 100;
       	 if(Commision_fee<commisionMin){
       		 Commision_fee = commisionMin;
       	 }
       	 // 交易印花税
       	 String StampTax_feeRate = " 0.1";
       	 int StampTax_feeMin = 1;
       	 // Stamp tax applies only when itemType is 65 and the stock code does not start with
       	 // "042"; otherwise it is zero.
       	 if(itemType==65&&!stockCode.startsWith("042")){
       		StampTax_fee = priced*numd*Double.valueOf(StampTax_feeRate)/100;
       	 if(StampTax_fee<StampTax_feeMin){
       		 StampTax_fee = StampTax_feeMin;
       	 }
       	 }else{
       	 StampTax_fee = 0;
       	 } // 交易征费0.003
       	String  TradeCharge_feeRate = "0.003";
       	TradeCharge_fee = priced*numd*Double.valueOf(TradeCharge_feeRate)/100;
       		 // 结算费0.002
       	String SettleCharge_feeRate = "0.002";
       	SettleCharge_fee = priced*numd*Double.valueOf(SettleCharge_feeRate)/100;
       	int SettleCharge_feeMin = 2;
       	int SettleCharge_feeMax = 100;
       	// The settlement fee is clamped to the range 2 to 100.
       	if(SettleCharge_fee<SettleCharge_feeMin){
       		SettleCharge_fee = SettleCharge_feeMin;
       	}
       	if(SettleCharge_fee>SettleCharge_feeMax){
       		SettleCharge_fee = SettleCharge_feeMax;
       	}
       	String TradeMoney_feeRate = "0.005";
       	TradeMoney_fee = priced*numd*Double.valueOf(TradeMoney_feeRate)/100;
       	// For a buy, the fees are added to the order value; for a sell they are subtracted, so the
       	// 10000 example gives 9887.2. Any other side leaves TotalCharge_fee unchanged.
       	if(BUY.equals(orderSide)){
       		TotalCharge_fee = priced*numd+Commision_fee+StampTax_fee+TradeCharge_fee+SettleCharge_fee+TradeMoney_fee;
       	}else if(SALE.equals(orderSide)){	
       		TotalCharge_fee = priced*numd-(Commision_fee+StampTax_fee+TradeCharge_fee+SettleCharge_fee+TradeMoney_fee);
       	}
           }
    }
	
}
