/*
 * One section entry: an int sectionId paired with its sectionName.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * 板块
 */
public class StockSectionChildren implements Serializable {
	private static final long serialVersionUID = 1L;
	public int sectionId;
	public String sectionName;
}
