package com.fennoto.common.market.model;

/**
 * 个股/指数报价
 */
public class StockPrice extends MainModel {
	/**
	 * Fixed at 1; changing it makes earlier serialized quotes, including child, unreadable.
	 */
	private static final long serialVersionUID = 1L;
	public String reqCode;
	public int reqType;
	public int reqLan;
	/**
	 * 返回协议号：15007 股票5档，15064 股票10档，15008 指数
	 */
	public int resProtocal;
	/**
	 * StockPriceChildren 或 IndexPriceChildren
	 */
	public BasePriceModel child;
	public String teletextMsg;
	public int blanceNum;
}
