/*
 * One point of the intraday chart: an int time, price, share and turnover floats, and the
 * direction and brokerNo ints.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * 分时图数据点
 */
public class TimerGraphicsChildren implements Serializable {
	private static final long serialVersionUID = 1L;
	public int time;
	public float price;
	public float share;
	public float turnover;
	public int direction;
	public int brokerNo;
}
