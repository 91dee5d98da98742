/*
 * Container of trade records, exposed through the shared child-list method, with two sets of named
 * int positions for today's and historical trades.
 */
package com.fennoto.csc.trade.model;

import java.util.ArrayList;
import java.util.List;

public class TradeMain extends MutiStructureModel {

	private static final long serialVersionUID = 1L;

    public List<TradeInfo> tradeList = new ArrayList<TradeInfo>();

    @Override
    public List getChildList() {
        return tradeList;
    }

    /**
     * Positions run 0 to 6; ORDER_ID at 6 is the only entry beyond those in HistoryTradeIndex.
     */
    public static class TodayTradeIndex{
        public static final int STOCK_NAME = 0;
        public static final int STOCK_CODE = 1;
        public static final int ORDER_SIDE = 2;
        public static final int PRICE = 3;
        public static final int FILLED_QTY = 4;
        public static final int TRADE_TIME = 5;
        public static final int ORDER_ID = 6;
    }

    /**
     * Same names and values 0 to 5 as the first six TodayTradeIndex entries, so the two stay
     * aligned only if both are changed together.
     */
    public static class HistoryTradeIndex{
        public static final int STOCK_NAME = 0;
        public static final int STOCK_CODE = 1;
        public static final int ORDER_SIDE = 2;
        public static final int PRICE = 3;
        public static final int FILLED_QTY = 4;
        public static final int TRADE_TIME = 5;
    }
}
