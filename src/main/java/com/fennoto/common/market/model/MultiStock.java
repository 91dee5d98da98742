/*
 * Real-time price query model for several stocks: the codes, their count and the language go out,
 * and one MultiStockChildren per result comes back in subList.
 */
package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * 多只股票实时价格
 *
 */
public class MultiStock extends MainModel {
	private static final long serialVersionUID = 1L;
	/**
	 * 查询语言
	 */
	public int reqLan;
	/**
	 * 查询股票代码
	 */
	public String [] codes;
	/**
	 * 查询股票支数
	 */
	public int reqSize;
	public Vector<MultiStockChildren> subList = new Vector<>();
}
