/*
 * Plain holder of eleven public string fields; it neither extends BaseModel nor implements
 * Serializable.
 */
package com.fennoto.csc.trade.model;

public class MoreCurrency {
	public String CC;
	public String ER;
	public String AB;
	public String TB;
	public String CM;
	public String OB;
	public String LB;
	public String TS;
	public String COH;
	public String T1S;
	public String T1B;

}
