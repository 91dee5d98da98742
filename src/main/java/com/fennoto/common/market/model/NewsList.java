/*
 * Paged news-list query for one category: fromPos and reqNum ask for a window, and totalRecords,
 * resFromPos and resNum describe the window returned in subList.
 */
package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * 获取某条分类新闻内容
 *
 */
public class NewsList extends MainModel {
	private static final long serialVersionUID = 1L;
	public int reqLan;
	public int newsClassifyId;
	public int fromPos;
	public int reqNum;
	public int totalRecords;
	public int resFromPos;
	public int resNum;
	public Vector<NewsListChildren> subList = new Vector<>();
}
