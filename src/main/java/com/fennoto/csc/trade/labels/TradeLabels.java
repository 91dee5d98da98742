/*
 * Turns string-array resources whose entries have the form "key:label" into lookup tables for
 * trade codes (currency, order side, order status, trade type, log status, account type), plus
 * lists of market codes and market names. Each public label getter calls its load method first.
 * The load method parses the resource once per locale group (Taiwan or other) into a static map
 * created on first use. A lookup method then picks one map by GlobalUtil.language and returns
 * defaultValue when nothing usable is found. No cache is ever cleared, so each stays filled for
 * the life of the process.
 */
package com.fennoto.csc.trade.labels;

import com.fennoto.common.market.service.GlobalUtil;
import android.content.res.Configuration;
import android.content.res.Resources;


import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TradeLabels {
	
	/**
	 * Currency label maps, one per locale group; each stays null until loadCcyLabels runs under
	 * the matching Resources locale.
	 */
	private static Map ccyLabels;
	private static Map ccyLabelsTaiwan;
	
	/**
	 * First segments of the csc_trade_market_list entries, cached on the first call whatever the
	 * locale.
	 */
	private static String[] marketCodes;
	/**
	 * Second segments of the same entries, cached separately for Locale.TAIWAN and for every other
	 * locale.
	 */
	private static String[] marketNames;
	private static String[] marketNamesTaiwan;
	
	/**
	 * The order side, order status, trade type, log status and account type maps below follow the
	 * same pairing: the plain map serves every locale except Locale.TAIWAN, and the Taiwan map
	 * serves Locale.TAIWAN.
	 */
	private static Map orderSideLabels;
	private static Map orderSideLabelsTaiwan;
	private static Map orderStatusLabels;
	
	private static Map orderStatusLabelsTaiwan;	
	private static Map tradeTypeLabels;
	private static Map tradeTypeLabelsTaiwan;	
	private static Map logStatusLabels;
	private static Map logStatusLabelsTaiwan;	
	private static Map accountTypeLabels;
	private static Map accountTypeLabelsTaiwan;
		
	/**
	 * Loading must come before lookup so the map for the current locale exists. For an entry such
	 * as "USD:US Dollar", key "USD" yields "US Dollar", and an unknown key yields defaultValue.
	 */
	public static String getCcyLabel(Resources res, String key, String defaultValue) {
		loadCcyLabels(res);
		return lookupCcyLabel(key, defaultValue);		
	}
	
	private static String lookupCcyLabel(String key, String defaultValue) {

		String result = null;
		Map labels = null;
		// The cache is chosen by GlobalUtil.language, but the load methods fill a cache by
		// Resources locale; when the two disagree the chosen map can still be null and every
		// lookup returns defaultValue.
		switch (GlobalUtil.language) {
		// Languages 0 and 1 share the plain map, 2 selects the Taiwan map, and any other value
		// falls back to the plain map.
		case 0:
		case 1:
			labels = ccyLabels;
			break;
		case 2:
			labels = ccyLabelsTaiwan;
			break;
		default:
			labels = ccyLabels;
			break;
		}
		
		if (labels != null)
			result = (String) labels.get(key);
					
		// A missing key and an empty label both give defaultValue. An empty label comes from an
		// entry like "K::x", where split yields "" as the second part.
		return (result != null) ? (!"".equals(result) ? result : defaultValue) : defaultValue;
	}	
	
	public static String[] getMarketCodes(Resources res) {
		// Built once and then returned as the same array instance, so every caller shares it.
		if (marketCodes == null) {
			String[] tmp = res.getStringArray(GlobalUtil.getResourcesID(res, "csc_trade_market_list", "array"));
			marketCodes = new String[tmp.length];
							
			for (int i = 0; i < tmp.length; i++) {
				// Keeps the text before the first colon, so "HK:Hong Kong" gives "HK". An entry
				// without a colon is kept whole.
				String[] keyValue = tmp[i].split(":");
				marketCodes[i] = keyValue[0];
			}							
			
		}
		
		return marketCodes;
	}
	
	public static String getOrderSideLabel(Resources res, String key, String defaultValue) {
		loadOrderSideLabels(res);
		return lookupOrderSideLabel(key, defaultValue);
		
	}
	
	private static String lookupOrderSideLabel(String key, String defaultValue) {

		String result = null;
		Map labels = null;
		switch (GlobalUtil.language) {
		case 0:
		case 1:
			labels = orderSideLabels;
			break;
		case 2:
			labels = orderSideLabelsTaiwan;
			break;
		default:
			labels = orderSideLabels;
			break;
		}
		
		if (labels != null)
			result = (String) labels.get(key);
		
					
		return (result != null) ? (!"".equals(result) ? result : defaultValue) : defaultValue;
	}
	
	/**
	 * The resource array is read on every call, even when a cached result is returned right after.
	 */
	public static String[] getMarketNames(Resources res) {
		Configuration configuration = res.getConfiguration();
		Locale locale = configuration.locale;
		
		String[] tmp = res.getStringArray(GlobalUtil.getResourcesID(res, "csc_trade_market_list", "array"));
		String[] result = null;
		
		// Matches only a locale exactly equal to zh_TW. Any other Chinese locale uses the plain
		// cache.
		if (Locale.TAIWAN.equals(locale)) {
			if (marketNamesTaiwan != null) return marketNamesTaiwan;
			marketNamesTaiwan = new String[tmp.length];
			result = marketNamesTaiwan;
		} else {
			if (marketNames != null) return marketNames;
			marketNames = new String[tmp.length];
			result = marketNames;
		}
		
						
			
		for (int i = 0; i < tmp.length; i++) {
			String[] keyValue = tmp[i].split(":");
			// Takes only the second segment, so "A:B:C" gives "B". An entry without a colon makes
			// keyValue[1] throw ArrayIndexOutOfBoundsException.
			result[i] = keyValue[1];
		}							
			
		return result;
	}
	
	/**
	 * Same load-then-lookup order as getCcyLabel, using the order status tables.
	 */
	public static String getOrderStatusLabel(Resources res, String key, String defaultValue) {
		loadOrderStatusLabels(res);
		return lookupOrderStatusLabel(key, defaultValue);
			
	}
	
	private static String lookupOrderStatusLabel(String key, String defaultValue) {

		String result = null;
		Map labels = null;
		switch (GlobalUtil.language) {
		case 0:
		case 1:
			labels = orderStatusLabels;
			break;
		case 2:
			labels = orderStatusLabelsTaiwan;
			break;
		default:
			labels = orderStatusLabels;
			break;
		}
		
		if (labels != null)
			result = (String) labels.get(key);
					
		return (result != null) ? (!"".equals(result) ? result : defaultValue) : defaultValue;
	}
	
	/**
	 * Returns early once the map for the current locale group exists, so trade_ccy_list is parsed
	 * at most once per group.
	 */
	private static void loadCcyLabels(Resources res) {
		
		Configuration configuration = res.getConfiguration();
		Locale locale = configuration.locale;
		
		Map result = null;
		if (Locale.TAIWAN.equals(locale)) {
			if (ccyLabelsTaiwan != null) return;
			// The new map is stored in the static field before it is filled, which is why a later
			// call sees it as loaded.
			ccyLabelsTaiwan = new HashMap();
			result = ccyLabelsTaiwan;
		} else {
			if (ccyLabels != null) return;
			ccyLabels = new HashMap();
			result = ccyLabels;
		}
		
		String[] tmp = res.getStringArray(GlobalUtil.getResourcesID(res, "trade_ccy_list", "array"));
				
		for (int i = 0; i < tmp.length; i++) {
			// Every entry needs a colon followed by text. "USD" alone has no second element, and
			// the put below then throws.
			String[] keyValue = tmp[i].split(":");
			// If two entries share a key, the later one overwrites the earlier.
			result.put(keyValue[0], keyValue[1]);
		}
	}		
	
	/**
	 * Loads the trade type table for the current locale, then resolves the key by
	 * GlobalUtil.language.
	 */
	public static String getTradeTypeLabel(Resources res, String key, String defaultValue) {
		loadTradeTypeLabels(res);
		return lookupTradeTypeLabel(key, defaultValue);
		
	}
	
	private static String lookupTradeTypeLabel(String key, String defaultValue) {

		String result = null;
		Map labels = null;
		switch (GlobalUtil.language) {
		case 0:
		case 1:
			labels = tradeTypeLabels;
			break;
		case 2:
			labels = tradeTypeLabelsTaiwan;
			break;
		default:
			labels = tradeTypeLabels;
			break;
		}		
		
		if (labels != null)
			result = (String) labels.get(key);
					
		return (result != null) ? (!"".equals(result) ? result : defaultValue) : defaultValue;
	}

	/**
	 * Parses trade_orderside_list with the same once-per-locale-group pattern and the same
	 * "key:label" format as loadCcyLabels.
	 */
	private static void loadOrderSideLabels(Resources res) {

		Configuration configuration = res.getConfiguration();
		Locale locale = configuration.locale;
		
		Map result = null;
		if (Locale.TAIWAN.equals(locale)) {
			if (orderSideLabelsTaiwan != null) return;
			orderSideLabelsTaiwan = new HashMap();
			result = orderSideLabelsTaiwan;
		} else {
			if (orderSideLabels != null) return;
			orderSideLabels = new HashMap();
			result = orderSideLabels;
		}
		
		String[] tmp = res.getStringArray(GlobalUtil.getResourcesID(res, "trade_orderside_list", "array"));
				
		for (int i = 0; i < tmp.length; i++) {
			String[] keyValue = tmp[i].split(":");
			result.put(keyValue[0], keyValue[1]);
		}
		
	}
	
	/**
	 * Loads the log status table, then looks up the key, giving defaultValue when the key is
	 * missing or its label is empty.
	 */
	public static String getLogStatusLabel(Resources res, String key, String defaultValue) {
		loadLogStatusLabels(res);
		return lookupLogStatusLabel(key, defaultValue);
			
	}
	
	private static String lookupLogStatusLabel(String key, String defaultValue) {

		String result = null;
		Map labels = null;
		switch (GlobalUtil.language) {
		case 0:
		case 1:
			labels = logStatusLabels;
			break;
		case 2:
			labels = logStatusLabelsTaiwan;
			break;
		default:
			labels = logStatusLabels;
			break;
		}
		
		if (labels != null)
			result = (String) labels.get(key);
					
		return (result != null) ? (!"".equals(result) ? result : defaultValue) : defaultValue;
	}
	
	/**
	 * Order status entries come from csc_trade_orderstatus_list and are parsed with the same rules
	 * and early return as the other loaders.
	 */
	private static void loadOrderStatusLabels(Resources res) {

		Configuration configuration = res.getConfiguration();
		Locale locale = configuration.locale;
		
		Map result = null;
		if (Locale.TAIWAN.equals(locale)) {
			if (orderStatusLabelsTaiwan != null) return;
			orderStatusLabelsTaiwan = new HashMap();
			result = orderStatusLabelsTaiwan;
		} else {
			if (orderStatusLabels != null) return;
			orderStatusLabels = new HashMap();
			result = orderStatusLabels;
		}
		
		String[] tmp = res.getStringArray(GlobalUtil.getResourcesID(res, "csc_trade_orderstatus_list", "array"));
				
		for (int i = 0; i < tmp.length; i++) {
			String[] keyValue = tmp[i].split(":");
			result.put(keyValue[0], keyValue[1]);
		}
	}
	
	/**
	 * Loads the account type table, then resolves the key against the map chosen by
	 * GlobalUtil.language.
	 */
	public static String getAccountTypeLabel(Resources res, String key, String defaultValue) {
		loadAccountTypeLabels(res);
		return lookupAccountTypeLabel(key, defaultValue);
			
	}
	
	private static String lookupAccountTypeLabel(String key, String defaultValue) {

		String result = null;
		Map labels = null;
		switch (GlobalUtil.language) {
		case 0:
		case 1:
			labels = accountTypeLabels;
			break;
		case 2:
			labels = accountTypeLabelsTaiwan;
			break;
		default:
			labels = accountTypeLabels;
			break;
		}
		
		if (labels != null)
			result = (String) labels.get(key);
					
		return (result != null) ? (!"".equals(result) ? result : defaultValue) : defaultValue;
	}	
	
	/**
	 * Trade type entries come from csc_trade_tradetypelist. Only the first and second
	 * colon-separated segments of each entry are used.
	 */
	private static void loadTradeTypeLabels(Resources res) {

		Configuration configuration = res.getConfiguration();
		Locale locale = configuration.locale;
		
		Map result = null;
		if (Locale.TAIWAN.equals(locale)) {
			if (tradeTypeLabelsTaiwan != null) return;
			tradeTypeLabelsTaiwan = new HashMap();
			result = tradeTypeLabelsTaiwan;
		} else {
			if (tradeTypeLabels != null) return;
			tradeTypeLabels = new HashMap();
			result = tradeTypeLabels;
		}
		
		String[] tmp = res.getStringArray(GlobalUtil.getResourcesID(res, "csc_trade_tradetypelist", "array"));
				
		for (int i = 0; i < tmp.length; i++) {
			String[] keyValue = tmp[i].split(":");
			result.put(keyValue[0], keyValue[1]);
		}
	}
	
	/**
	 * Log status entries come from csc_trade_order_logstatuslist. Once the map for the locale
	 * group exists, no further parse happens.
	 */
	private static void loadLogStatusLabels(Resources res) {

		Configuration configuration = res.getConfiguration();
		Locale locale = configuration.locale;
		
		Map result = null;
		if (Locale.TAIWAN.equals(locale)) {
			if (logStatusLabelsTaiwan != null) return;
			logStatusLabelsTaiwan = new HashMap();
			result = logStatusLabelsTaiwan;
		} else {
			if (logStatusLabels != null) return;
			logStatusLabels = new HashMap();
			result = logStatusLabels;
		}
		
		String[] tmp = res.getStringArray(GlobalUtil.getResourcesID(res, "csc_trade_order_logstatuslist", "array"));
				
		for (int i = 0; i < tmp.length; i++) {
			String[] keyValue = tmp[i].split(":");
			result.put(keyValue[0], keyValue[1]);
		}
	}
	
	/**
	 * Account type entries come from trade_account_type_list. A lookup under Taiwan language after
	 * loading only under another locale finds a null map and returns defaultValue.
	 */
	private static void loadAccountTypeLabels(Resources res) {

		Configuration configuration = res.getConfiguration();
		Locale locale = configuration.locale;
		
		Map result = null;
		if (Locale.TAIWAN.equals(locale)) {
			if (accountTypeLabelsTaiwan != null) return;
			accountTypeLabelsTaiwan = new HashMap();
			result = accountTypeLabelsTaiwan;
		} else {
			if (accountTypeLabels != null) return;
			accountTypeLabels = new HashMap();
			result = accountTypeLabels;
		}
		
		String[] tmp = res.getStringArray(GlobalUtil.getResourcesID(res, "trade_account_type_list", "array"));
				
		for (int i = 0; i < tmp.length; i++) {
			String[] keyValue = tmp[i].split(":");
			result.put(keyValue[0], keyValue[1]);
		}
	}
}
