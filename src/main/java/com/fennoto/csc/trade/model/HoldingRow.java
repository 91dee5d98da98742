/*
 * Plain holder on ResponseBase in which every quantity, price and amount is a String and none is a
 * number. Any sum, ratio or comparison, such as working out the profit fields from currentPrice
 * and costPrice, first has to parse the text. That parsing must cope with empty or non-numeric
 * values.
 */
package com.fennoto.csc.trade.model;

import java.io.Serializable;

/**
 * 持仓（holding_stock_response 的一行）。名称、币种和现价由行情补充，盈亏和市值由现价算出。
 */
public class HoldingRow extends ResponseBase implements Serializable {

	public String posStr;
	public String stockCode;
	/** 持仓数量 */
	public String qty;
	/** 可用数量 */
	public String qtyUse;
	/** 冻结数量 */
	public String qtyOnHold;
	/** 成本价 */
	public String costPrice;
	public String realBuyAmount;
	public String realSellAmount;
	public String sumBuyAmount;
	public String sumSellAmount;
	public String correctAmount;
	/** HKG / USA / CNY */
	public String marketCode;
	public String stockName;
	public String currency;
	/** 现价 */
	public String currentPrice;
	/** 盈亏 */
	public String profitLoss;
	/** 盈亏比例（%） */
	public String profitPercent;
	/** 市值 */
	public String marketValue;
}
