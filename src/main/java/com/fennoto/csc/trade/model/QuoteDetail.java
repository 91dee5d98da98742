/*
 * Serializable quote row of text fields with helpers for an unfilled amount and a formatted time.
 */
package com.fennoto.csc.trade.model;

import java.io.Serializable;

public class QuoteDetail implements Serializable {

	public String recordId;
	public String timeText;
	public String symbol;
	public String name;
	public String price;
	public String volumeTotal;
	public String logStatus;
	public String filledQuantity;
	public String priceHigh;
	public String amount;
	public String remark;
	public String extra;
	public String flag;

	/**
	 * Each value is parsed and truncated to int before subtracting: volumeTotal "100.7" and
	 * filledQuantity "30.2" give 100 - 30 = 70; a null or unparsable value gives 0.
	 */
	public int getDifference() {
		int result = 0;
		try {
			double p = Double.parseDouble(filledQuantity);
			double s = Double.parseDouble(volumeTotal);
			result = (int) s - (int) p;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * "93015" becomes "09:30:15" and "143005" becomes "14:30:05"; values under five characters are
	 * returned unchanged.
	 */
	public String getFormattedTime() {
		String t = "";
		if (timeText != null && !"".equals(timeText)) {
			t = timeText;
			if (timeText.length() == 5)
				t = "0" + timeText.substring(0, 1) + ":" + timeText.substring(1, 3) + ":" + timeText.substring(3);
			else if (timeText.length() >= 6)
				t = timeText.substring(0, 2) + ":" + timeText.substring(2, 4) + ":" + timeText.substring(4);
		}
		return t;
	}

}
