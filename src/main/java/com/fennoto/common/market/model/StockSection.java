/*
 * Sector quote model: a code and a language go out, and one StockSectionChildren per sector comes
 * back in subList.
 */
package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * 板块行情
 *
 */
public class StockSection extends MainModel {

	private static final long serialVersionUID = 1L;
	public String reqCode;
	public int reqLan;
	public Vector<StockSectionChildren> subList = new Vector<>();
}
