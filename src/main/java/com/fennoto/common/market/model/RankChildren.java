/*
 * One ranking row: code, name, accuracy and type, previous close and nominal price, and the float
 * indicator. QuoteListsTest checks that rows are ordered by this indicator.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * 排名数据
 */
public class RankChildren implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String name;
	public int accuracy;
	public int type;
	public float prvClosePrice;
	public float nominalPrice;
	public float indicator;
}
