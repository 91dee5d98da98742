/*
 * Serializable record of one executed trade, kept as strings, with helpers that format its date
 * and time for display without changing fields.
 */
package com.fennoto.csc.trade.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TradeInfo extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	public String stockCode;
    public String stockName;
    public String time;
    public String orderSide;
    public String tradePrice;
    public String filledQuantity;
    public String orderId;
    public String accountId;
    public String date;

    /**
     * Null or empty gives "", and "0" gives today's date as yyyy-MM-dd in the default time zone.
     * More than six characters are split 4-2-rest with dashes, and other values of one to six
     * characters come back unchanged.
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
     * Five characters are treated as hmmss, so "93015" becomes "09:30:15". Six or more are split
     * after the second and fourth characters, so "143005" becomes "14:30:05". Null or empty gives
     * "", and one to four characters pass through.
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
