/*
 * Serializable record of one order row, kept as strings. Helpers compute the unfilled quantity and
 * format the time for display.
 */
package com.fennoto.csc.trade.model;

import java.io.Serializable;

public class OrderDetail  implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String stockCode;
    public String stockName;
    public String time;
    public String orderQuantity;
    public String orderPrice;
    public String priceType;
    public String orderId;
    public String averagePrice;
    public String filledQuantity;
    public String orderSide;
    public String log_status;
    public String seat_no;

    /**
     * Truncates each parsed quantity to int before subtracting, so order "1000.0" and filled "400"
     * give 600. Filled quantity is parsed first, and any parse failure, a null field included, is
     * swallowed and yields 0.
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
     * "93015" (five characters) is padded to "09:30:15". Six or more characters are split after
     * the second and fourth, so "143005" becomes "14:30:05". Shorter values pass unchanged, and
     * null or empty gives "".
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
