/*
 * One headline row: newsId and an int issueDate next to ready-made date and time strings, then
 * source and title.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * 新闻标题
 */
public class NewsListChildren implements Serializable {
	private static final long serialVersionUID = 1L;
	public int newsId;
	public int issueDate;
	public String issueDateStr;
	public String issueTimeStr;
	public String source;
	public String title;
}
