/*
 * Formats numbers for display with DecimalFormat, using US symbols so the decimal point and
 * thousands separator stay '.' and ',' in any locale.
 */
package com.fennoto.common.common.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import com.fennoto.common.common.util.NumberUtil;

/**
 * 交易界面的数字显示。字节与解析的方法在 NumberUtil 中。
 */
public class NumberUtils {

	/**
	 * 最多 digits 位小数（末尾的 0 不显示），grouping 为 true 时加千位分隔符，
	 * 如 formatNumber(12345.5, 2, true) 为 "12,345.5"。
	 */
	public static String formatNumber(double value, int digits, boolean grouping) {
		StringBuilder pattern = new StringBuilder(grouping ? "#,##0" : "0");
		if (digits > 0) {
			pattern.append('.');
			for (int i = 0; i < digits; i++) {
				pattern.append('#');
			}
		}
		// For example, digits 2 with grouping gives the pattern "#,##0.##", and digits 0 gives
		// "#,##0" with no point.
		return new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	/** 文本形式的数字，无法转换时按 0 显示 */
	public static String formatNumber(String value, int digits, boolean grouping) {
		// getDouble returns 0 for null or unparseable text, so such input shows as "0".
		return formatNumber(NumberUtil.getDouble(value, 0), digits, grouping);
	}
}
