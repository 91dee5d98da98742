/*
 * Adds max buy, sell and broken strings. Its own result field hides BaseModel.result, so reads
 * through a BaseModel reference see the inherited one.
 */
package com.fennoto.csc.trade.model;

public class PowerInfo extends BaseModel {

	private static final long serialVersionUID = 1L;
	public String maxBuy;
	public String maxSell;
	public String maxBroken;
	public String result;

}
