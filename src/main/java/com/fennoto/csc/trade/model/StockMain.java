/*
 * Container of stock rows, exposed through the shared child-list method. Its list holds the
 * StockInfo imported from the common market model package, not the StockInfo in this package.
 */
package com.fennoto.csc.trade.model;

import com.fennoto.common.market.model.StockInfo;
import java.util.ArrayList;
import java.util.List;

public class StockMain extends MutiStructureModel {

	private static final long serialVersionUID = 1L;


    public List<StockInfo> stockList = new ArrayList<StockInfo>();

    /**
     * Returns the live list; elements are the imported market StockInfo type.
     */
    @Override
    public List getChildList() {
        return stockList;
    }

    /**
     * Positions run 0 to 6 without gaps or repeats, so a new entry would take 7.
     */
    public static class StockHistoryIndex{
        public static final int TRADE_TIME = 0;
        public static final int DATE = 1;
        public static final int TRADE_DATE = 2;
        public static final int FINISH_DATE = 3;
        public static final int STOCK_CODE = 4;
        public static final int STOCK_NAME = 5;
        public static final int QTY = 6;
    }

}
