/*
 * Container of stock rows for one account: accountId applies to the whole list, and getChildList
 * returns the list itself.
 */
package com.fennoto.csc.trade.model;

import java.util.ArrayList;
import java.util.List;

public class TradeStock extends MutiStructureModel {
	private static final long serialVersionUID = 1L;
	public String accountId;
	
	public List<TradeStockInfo> stockList = new ArrayList<TradeStockInfo>();

    @Override
    public List getChildList() {
        return stockList;
    }
}
