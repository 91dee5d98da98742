/*
 * Container of cash records, exposed through the shared child-list method, plus named int
 * positions for cash history fields.
 */
package com.fennoto.csc.trade.model;

import java.util.ArrayList;
import java.util.List;

public class CashMain extends MutiStructureModel {
	private static final long serialVersionUID = 1L;
	
	public List<CashInfo> cashList = new ArrayList<CashInfo>();

    @Override
    public List getChildList() {
        return cashList;
    }

    /**
     * Positions run 0 to 3 with no gaps or repeats, so a new entry would take 4.
     */
    public static class CashHistoryIndex{
        public static final int DATE = 0;
        public static final int BALANCE = 1;
        public static final int CCY = 2;
        public static final int BUSINESS_NAME = 3;
    }

}
