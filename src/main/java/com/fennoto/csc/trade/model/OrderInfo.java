/*
 * Serializable order record with every value as a string. Three helpers derive display values from
 * it without changing any field.
 */
package com.fennoto.csc.trade.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderInfo extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	public String stockCode;
    public String stockName;
    public String time;
    public String orderQuantity;
    public String orderPrice;
    public String orderStatus;
    public String orderSide;
    public String orderId;
    public String filledQuantity;
    public String averagePrice;
    public String tradeType;
    public String seat_no;
    public String date;
    public String pos_str;

    /**
     * Parses filled then order quantity as doubles, truncates each toward zero and subtracts:
     * order "500" and filled "120.7" give 500 - 120 = 380. Any parse failure, null included,
     * returns 0.
     */
    public int getOsQuantity(){
        int osQty = 0;
        try {
            double filledQty = Double.parseDouble(filledQuantity);
            osQty = (int)Double.parseDouble(orderQuantity) - (int) filledQty;
        } catch (Exception e) {
        }
        return osQty;
    }

    /**
     * Null or empty gives "", and "0" gives today's date as yyyy-MM-dd in the default time zone.
     * The "0" check runs before the length check. Over six characters gets dashes after the fourth
     * and sixth, so yyyyMMdd becomes yyyy-MM-dd; anything else is returned as is.
     */
    public String getFormattedDate() {
        String date = "";
        if (this.date != null && !"".equals(this.date)) {
            date = this.date;
            if ("0".equals(this.date))
                date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            else if (this.date.length() > 6)
                date = this.date.substring(0,4)+"-"+this.date.substring(4,6)+"-"+this.date.substring(6);
        }
        return date;
    }

    /**
     * Five characters are read as hmmss and padded, so "93015" becomes "09:30:15". Six or more are
     * split after two and four, so "143005" becomes "14:30:05", and any characters past six stay
     * in the seconds part. Shorter values are unchanged.
     */
    public String getFormattedTime() {
        String time = "";
        if (this.time != null && !"".equals(this.time)) {
            time = this.time;
            if (this.time.length() == 5)
                time = "0"+this.time.substring(0,1)+":"+this.time.substring(1,3)+":"+this.time.substring(3);
            else if (this.time.length() >= 6)
                time = this.time.substring(0,2)+":"+this.time.substring(2,4)+":"+this.time.substring(4);
        }
        return time;
    }

}
