/*
 * Serializable set of quote fields shared by stock and index quotes, so a quote can travel in
 * intent extras. StockPriceChildren and IndexPriceChildren extend it with their own fields.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * 股票/指数报价共有字段
 */
public class BasePriceModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public int date;		//yyyyMMdd
	public int time;		//HHmmss
	public String code;
	public String name;
	public int accuracy;	//小数位数
	/**
	 * Base for change and percentage on the quote screens; zero makes the percentage show "-".
	 */
	public float prvClosePrice;
	public float openPrice;
	public float highPrice;
	public float lowPrice;
	public float nominalPrice;
	public float share;
	public float turnover;
	public float liangBi;	//量比
}
