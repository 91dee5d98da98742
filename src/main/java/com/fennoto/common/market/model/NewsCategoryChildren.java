/*
 * One news category: an int categoryId paired with the categoryName to show.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * 新闻分类
 */
public class NewsCategoryChildren implements Serializable {
	private static final long serialVersionUID = 1L;
	public int categoryId;
	public String categoryName;
}
