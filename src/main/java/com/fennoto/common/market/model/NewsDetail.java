/*
 * MainModel request carrying reqLan and newsId, with the item's int issueDate and its text.
 */
package com.fennoto.common.market.model;

/**
 * 新闻内容
 */
public class NewsDetail extends MainModel {
	private static final long serialVersionUID = 1L;
	public int reqLan;
	public int newsId;
	public int issueDate;
	public String text;
}
