/*
 * One code-search hit: code and name, plus the same accuracy and type ints that the quote rows
 * carry.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * 代码查询结果
 */
public class StockCodeChildren implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String name;
	public int accuracy;
	public int type;
}
