/*
 * Tick-by-tick trade query model: reqKey, reqLan and reqMax (starting at 10) go out, and resKey,
 * resLan and resMax return with the unadjusted previous close and the TradeChildren rows in
 * subList.
 */
package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * 逐笔成交
 *
 */
public class Trade extends MainModel {

	private static final long serialVersionUID = 1L;
	
	public int reqLan;
	public int resLan;
	/**
	 * 昨收价：不复权
	 */
	public float prvClosePrice;
	/**
	 * 查询股票支数
	 */
	public int reqMax = 10;
	/**
	 * 返回股票支数
	 */
	public int resMax;
	/**
	 * 请求股票代码，可以多个，以逗号分隔
	 */
	public String reqKey;
	public String resKey;
	public Vector<TradeChildren> subList = new Vector<>();
}
