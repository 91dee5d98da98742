/*
 * Plain holder of charge amounts as strings; it neither extends BaseModel nor implements
 * Serializable, so its result field is its own.
 */
package com.fennoto.csc.trade.model;

public class ChargeInfo {
    public String tradeMoney;
    public String tradeCharge;
    public String commission;
    public String stampTax;
    public String settleCharge;
    public String totalCharge;
    public String totalCharge_HKD;
    public String currency;
    public String result;
}
