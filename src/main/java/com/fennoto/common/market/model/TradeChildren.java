/*
 * One traded tick. The time field packs hours, minutes and seconds into one int, so 93005 means
 * 09:30:05 (hours 93005/10000, minutes /100%100, seconds %100).
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * 逐笔成交明细
 */
public class TradeChildren implements Serializable {
	private static final long serialVersionUID = 1L;
	public int time;		//HHmmss
	public int type;		//成交类型(ASCII字符)
	public float price;
	public float share;
	public float turnover;
	public int direction;
	public int brokerNo;
}
