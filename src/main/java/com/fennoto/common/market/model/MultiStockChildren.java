/*
 * One row of a multi-stock quote, held only as public fields with no methods. The code, name,
 * accuracy and type fields name the instrument. The float fields carry prices, volumes, best buy
 * and sell with their volumes, pe and liangBi. The int fields neiPan, waiPan, buyBrokers,
 * sellBrokers and tickCount are counters.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * 多只股票报价
 */
public class MultiStockChildren implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String name;
	public int accuracy;
	public int type;
	public float prvClosePrice;
	public float openPrice;
	public float highPrice;
	public float lowPrice;
	public float nominalPrice;
	public float share;
	public float turnover;
	public float buyPrice;
	public float buyVolumn;
	public float sellPrice;
	public float sellVolumn;
	public int neiPan;
	public int waiPan;
	public int buyBrokers;
	public int sellBrokers;
	public int tickCount;
	public float pe;
	public float liangBi;
}
