/*
 * Container of per-currency fund entries, exposed through the shared child-list method, with
 * string constants for three-letter currency codes.
 */
package com.fennoto.csc.trade.model;

import java.util.ArrayList;
import java.util.List;

public class FundsInfo extends MutiStructureModel{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Each constant's value is the text after the CCY_CODE_ prefix. "CAN" and "CAD" are separate
	 * values, so an equality check against one never matches the other.
	 */
	public static final String CCY_CODE_HKD = "HKD";
    public static final String CCY_CODE_USD = "USD";
    public static final String CCY_CODE_CNY = "CNY";
    public static final String CCY_CODE_YEN = "YEN";
    public static final String CCY_CODE_GBP = "GBP";
    public static final String CCY_CODE_AUD = "AUD";
    public static final String CCY_CODE_CAN = "CAN";
    public static final String CCY_CODE_CAD = "CAD";
    public static final String CCY_CODE_TWD = "TWD";
    public static final String CCY_CODE_SGD = "SGD";
    public static final String CCY_CODE_EUR = "EUR";
    public static final String CCY_CODE_KRW = "KRW";
	public List<FundsCurrencyInfo> fundsList = new ArrayList<FundsCurrencyInfo>();

    /**
     * Returns the list itself, not a copy.
     */
    @Override
    public List getChildList() {
        return fundsList;
    }

}
