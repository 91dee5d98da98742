/*
 * Container of order detail rows, exposed through the shared child-list method, plus named int
 * positions for their fields.
 */
package com.fennoto.csc.trade.model;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailMain extends MutiStructureModel{

	private static final long serialVersionUID = 1L;
	
	public List<OrderDetail> orderDetails = new ArrayList<OrderDetail>();

    /**
     * Returns the live list, so changes a caller makes affect this model.
     */
    @Override
    public List getChildList() {
        return orderDetails;
    }

    /**
     * Positions run 0 to 11 without gaps or repeats. They do not follow OrderDetail's field order,
     * where stockCode comes before stockName.
     */
    public static final int STOCK_NAME = 0;
    public static final int STOCK_CODE = 1;
    public static final int FILLED_QTY = 2;
    public static final int LOG_STATUS = 3;
    public static final int TIME = 4;
    public static final int ORDER_SIDE = 5;
    public static final int PRICE = 6;
    public static final int ORDER_QTY = 7;
    public static final int OS_QTY = 8;
    public static final int ACCOUNT_ID = 9;
    public static final int ORDER_ID = 10;
    public static final int SEAT_NO = 11;

	

}
