/*
 * Candlestick query model pairing request fields (req*) with response fields (res*); reqMax starts
 * at 10, and the returned rows collect in subList.
 */
package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * K线
 *
 */
public class KLine extends MainModel{

	private static final long serialVersionUID = 1L;
	public String reqCode;
	public String resCode;
	public int reqType;
	public int resType;
	public int reqParam;
	public int resParam;
	public int reqMax = 10;
	public int resMax;
	public Vector<KLineChildren> subList = new Vector<>();
	
}
