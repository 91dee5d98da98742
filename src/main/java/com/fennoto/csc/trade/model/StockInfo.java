/*
 * Serializable stock record with quantity, code, name and three date strings, all kept as text.
 */
package com.fennoto.csc.trade.model;

public class StockInfo extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	public String quantity;
    public String stockCode;
    public String stockName;
    public String date;
    public String tradeDate;
    public String finishDate;

}
