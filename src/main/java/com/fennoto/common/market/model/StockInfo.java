/*
 * Basic stock info on top of MainModel. reqCode, reqType and reqLan are the request keys, followed
 * by resProtocal, name, currencyCode, accuracy, itemType, lotSize and the nominal, buy and sell
 * prices.
 */
package com.fennoto.common.market.model;

/**
 * 股票基本信息
 */
public class StockInfo extends MainModel {
	private static final long serialVersionUID = 1L;
	public String reqCode;
	public int reqType;
	public int reqLan;
	public int resProtocal;
	public String name;
	public String currencyCode;
	public int accuracy;
	public int itemType;
	public int lotSize;
	public float nominalPrice;
	public float buyPrice;
	public float sellPrice;
}
