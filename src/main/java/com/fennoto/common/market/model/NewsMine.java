package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * 新闻矿典
 *
 */
public class NewsMine extends MainModel {
	private static final long serialVersionUID = 1L;
	public int reqLan;
	/**
	 * 类型: 0->全部新闻, 1->公告, 2->港交所, 3->年报, 4->中报, 5->基金, 6->债券
	 */
	public int mineType;
	public String reqCode;
	/**
	 * Paging works as in NewsList: req fields ask and res fields report, so they can differ from
	 * what was asked.
	 */
	public int fromPos;
	public int reqNum;
	public int totalRecords;
	public int resFromPos;
	public int resNum;
	public Vector<NewsListChildren> subList = new Vector<>();
}
