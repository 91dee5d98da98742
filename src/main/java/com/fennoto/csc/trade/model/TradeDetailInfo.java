/*
 * Serializable record of one trade detail, with every value, the outstanding quantity included,
 * stored as a string rather than computed. Unlike OrderInfo, it has no helper deriving outstanding
 * quantity.
 */
package com.fennoto.csc.trade.model;

public class TradeDetailInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	public String orderId;
    public String date;
    public String stockCode;
    public String orderSide;
    public String filledQuantity;
    public String sequence;
    public String time;
    public String accountId;
    public String orderPrice;
    public String orderQuantity;
    public String osQuantity;
    public String orderStatus;
    public String stockName;
    public String message;
    public String othersId;

}
