/*
 * MainModel request for one section, keyed by reqLan, reqCode and sectionId, with a context
 * string.
 */
package com.fennoto.common.market.model;

/**
 * 板块详情
 */
public class SectionDetail extends MainModel {
	private static final long serialVersionUID = 1L;
	public int reqLan;
	public String reqCode;
	public int sectionId;
	public String context;
}
