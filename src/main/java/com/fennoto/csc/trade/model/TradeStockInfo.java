/*
 * Serializable record of one stock position with every value as a string, plus named int positions
 * for eleven of its values.
 */
package com.fennoto.csc.trade.model;

import java.io.Serializable;

public class TradeStockInfo  implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String stockName;
    public String qty;
    public String nominalPrice;
    public String availableQty;
    public String market_value;
    public String avg_price;
    public String profitLoss;
    public String profitLossRate;
    public String currency;
    public String stock_code;
    public String pos_str;
    public String qty_on_hold;
    public String real_buy_amount;
    public String real_sell_amount;
    public String correct_amount;
    public String sum_buy_amount;
    public String sum_sell_amount;


    /**
     * Positions run 0 to 10 without gaps or repeats and do not follow field order. PROFIT_RATE (6)
     * comes before PROFIT_VALUE (7), while profitLoss is declared before profitLossRate. TODAY_BUY
     * has no same-named field.
     */
    public static final int STOCK_NAME = 0;
    public static final int QUANTITY = 1;
    public static final int NOMINAL_PRICE = 2;
    public static final int AVAILABLE_QUANTITY = 3;
    public static final int MARKET_VALUE = 4;
    public static final int AVG_PRICE = 5;
    public static final int PROFIT_RATE = 6;
    public static final int PROFIT_VALUE = 7;
    public static final int TODAY_BUY = 8;
    public static final int STOCK_CODE = 9;
    public static final int CURRENCY = 10;
}
