/*
 * Stock code lookup model: reqKey, reqLan and reqMax describe the query, with reqMax starting at
 * 10, and resKey, resLan and resMax come back with the StockCodeChildren entries in subList.
 */
package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * 查询股票代码
 *
 */
public class StockCode extends MainModel {

	private static final long serialVersionUID = 1L;
	/**
	 * 上海市场status：Q：上海股票代码集合；N：上海债券代码结合；D：上海基金代码集合；T：上海概览分类代码集合/上海WY指数分类代码集合
	 * 深圳市场status：Q：深圳股票代码集合；N：上海债券代码结合；D：上海基金代码集合；T：上海概览分类代码集合/上海WY指数分类代码集合
	 * 根据不同的市场上海、深圳来取不同的资源集合，更多的status请参考上海与深圳市场数据字典
	 */
	public String marketCodes;
	/**
	 * 代码集合
	 */
	public String reqKey;
	public String resKey;
	public int reqMax = 10;
	public int resMax;
	/**
	 * 查询语言
	 */
	public int reqLan;
	public int resLan;
	public Vector<StockCodeChildren> subList = new Vector<>();
}
