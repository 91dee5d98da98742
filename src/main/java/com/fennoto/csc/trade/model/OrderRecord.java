/*
 * Order record with text fields and helpers that format date and time.
 */
package com.fennoto.csc.trade.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderRecord extends ResponseBase {

	public String recordId;
	public String date;
	public String time;
	public String symbol;
	public String name;
	public String price;
	public String quantity;
	public String side;
	public String status;

	/**
	 * Null or empty gives "", "0" gives today as yyyy-MM-dd, more than six characters split
	 * 4-2-rest with dashes, other values are returned unchanged.
	 */
	public String getFormattedDate() {
		String d = "";
		if (date != null && !"".equals(date)) {
			d = date;
			if ("0".equals(date))
				d = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
			else if (date.length() > 6)
				d = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
		}
		return d;
	}

	/**
	 * A 5-digit time gains a leading zero, e.g. "93015" becomes "09:30:15"; six or more digits
	 * split 2-2-rest, so "14300512" becomes "14:30:0512"; shorter values are returned unchanged.
	 */
	public String getFormattedTime() {
		String t = "";
		if (time != null && !"".equals(time)) {
			t = time;
			if (time.length() == 5)
				t = "0" + time.substring(0, 1) + ":" + time.substring(1, 3) + ":" + time.substring(3);
			else if (time.length() >= 6)
				t = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4);
		}
		return t;
	}

}
