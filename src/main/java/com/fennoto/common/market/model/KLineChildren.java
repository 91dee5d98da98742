/*
 * One K-line bar: an int date, then open, high, low and close prices, share volume and turnover,
 * all as floats.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * K线数据
 */
public class KLineChildren implements Serializable {
	private static final long serialVersionUID = 1L;
	public int date;
	public float openPrice;
	public float highPrice;
	public float lowPrice;
	public float closePrice;
	public float share;
	public float turnover;
}
