/*
 * News category query for one language; the categories come back in subList.
 */
package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * 获取新闻分类
 *
 */
public class NewsCategory extends MainModel {
	private static final long serialVersionUID = 1L;
	public int reqLan;
	public Vector<NewsCategoryChildren> subList = new Vector<>();
}
