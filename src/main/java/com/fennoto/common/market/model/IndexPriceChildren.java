/*
 * Index quote: the fields of BasePriceModel plus three int counts, each set directly with no
 * methods.
 */
package com.fennoto.common.market.model;

/**
 * 指数报价
 */
public class IndexPriceChildren extends BasePriceModel {
	private static final long serialVersionUID = 1L;
	public int rise;	//上涨家数
	public int unchg;	//平盘家数
	public int down;	//下跌家数
}
