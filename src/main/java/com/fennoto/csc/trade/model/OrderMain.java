/*
 * Container of order records. Unlike the other containers here, its field is declared as
 * ArrayList, though getChildList still returns it as a raw List.
 */
package com.fennoto.csc.trade.model;

import java.util.ArrayList;
import java.util.List;

public class OrderMain extends MutiStructureModel{

	private static final long serialVersionUID = 1L;
	
	public ArrayList<OrderInfo> orderList = new  ArrayList<OrderInfo>();

    /**
     * Hands back the same list object, so callers read and modify this model's rows directly.
     */
    @Override
    public List getChildList() {
        return orderList;
    }

    /**
     * Positions run 0 to 12 without gaps or repeats. ACCOUNT_ID has no matching field on
     * OrderInfo.
     */
    public static class OrderIndex{
        public static final int STOCK_NAME = 0;
        public static final int STOCK_CODE = 1;
        public static final int PRICE = 2;
        public static final int ORDER_QTY = 3;
        public static final int ORDER_STATUS = 4;
        public static final int FILLED_QTY = 5;
        public static final int ORDER_SIDE = 6;
        public static final int AVG_PRICE = 7;
        public static final int ORDER_TYPE = 8;
        public static final int OS_QTY = 9;
        public static final int ORDER_TIME = 10;
        public static final int ORDER_ID = 11;
        public static final int ACCOUNT_ID = 12;
    }

}
