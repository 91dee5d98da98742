/*
 * Serializable record of one cash movement. Every value is kept as a string, and one method turns
 * the stored date into display form.
 */
package com.fennoto.csc.trade.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CashInfo extends BaseModel {
	private static final long serialVersionUID = 1L;

    public String business_date;
    public String serial_no;
    public String stock_code;
    public String business_flag;
    public String business_price;
    public String occur_amount;
    public String occur_balance;
    public String ccy_code;
    public String business_name;
    public String pos_str;

    /**
     * Returns "" for a null or empty date, and today's date as yyyy-MM-dd in the default time zone
     * for "0". A value longer than six characters gets dashes after its fourth and sixth
     * characters, so an eight-character yyyyMMdd value becomes yyyy-MM-dd. Any other value of one
     * to six characters comes back unchanged.
     */
    public String getFormattedDate() {
        String date = "";
        if (business_date != null && !"".equals(business_date)) {
            date = business_date;
            if ("0".equals(business_date))
                date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            else if (business_date.length() > 6)
                date = business_date.substring(0,4)+"-"+business_date.substring(4,6)+"-"+business_date.substring(6);
        }
        return date;
    }

}
