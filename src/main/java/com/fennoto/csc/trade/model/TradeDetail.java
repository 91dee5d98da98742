/*
 * Trade detail of text fields with a date formatter.
 */
package com.fennoto.csc.trade.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TradeDetail extends ResponseBase {

	public String orderNo;
	public String date;
	public String price;
	public String quantity;
	public String amount;
	public String fee;
	public String time;
	public String side;
	public String orderStatus;
	public String remark;

	/**
	 * Null or empty gives "", "0" gives today as yyyy-MM-dd, longer than six characters is split
	 * 4-2-rest with dashes, anything else is returned unchanged.
	 */
	public String getFormattedDate() {
		String d = "";
		if (date != null && !"".equals(date)) {
			d = date;
			if ("0".equals(date))
				d = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			else if (date.length() > 6)
				d = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
		}
		return d;
	}

}
