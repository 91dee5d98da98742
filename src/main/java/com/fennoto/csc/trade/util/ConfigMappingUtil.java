/*
 * Turns string-array resources of "code:name" entries into cached code arrays and code-to-name
 * lookups for eight categories: markets, currencies, order sides, order statuses, offer types,
 * stock types, log statuses and account types. Each category follows one pattern: a private load
 * method fills a map for the resource locale, Taiwan or otherwise; the public by-code method calls
 * it and then looks the code up; a code-array getter builds its array once. All caches are static
 * fields filled on first use and never cleared. Lookups choose their map by GlobalUtil.language
 * rather than by locale, and fall back to a name the caller passes in.
 */
package com.fennoto.csc.trade.util;

import android.content.res.Resources;

import com.fennoto.common.market.service.GlobalUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ConfigMappingUtil {

	/**
	 * Code arrays, one per category, built from the part before the colon and cached for the
	 * process regardless of locale; each getter hands out the cached array itself, so writing into
	 * a returned array changes what later callers get.
	 */
	private static String[] marketCodeArray;
	private static String[] currencyCodeArray;
	private static String[] orderSideCodeArray;
	private static String[] orderStatusCodeArray;
	private static String[] offerTypeCodeArray;
	private static String[] stockTypeCodeArray;
	private static String[] logStatusCodeArray;
	private static String[] accountTypeCodeArray;


	/**
	 * Lookup maps, one for the Taiwan locale and one for all others per category; each stays null
	 * until its load method runs under that locale, and a null map makes lookups return the
	 * caller's fallback.
	 */
	private static Map<String, String> marketTraditionalChineseMap;
	private static Map<String, String> marketSimpleChineseMap;
	/**
	 * Market-name arrays, cached separately per locale branch and filled by getMarketNameArray in
	 * resource order.
	 */
	private static String[] marketNameTraditionalChineseArray;
	private static String[] marketNameSimpleChineseArray;
	private static Map<String, String> currencyTraditionalChineseMap;
	private static Map<String, String> currencySimpleChineseMap;

	private static Map<String, String> orderSideSimpleChineseMap;
	private static Map<String, String> orderSideTraditionalChineseMap;

	private static Map<String, String> orderStatusSimpleChineseMap;
	private static Map<String, String> orderStatusTraditionalChineseMap;

	private static Map<String, String> offerTypeTraditionalChineseMap;
	private static Map<String, String> offerTypeSimpleChineseMap;

	private static Map<String, String> stockTypeSimpleChineseMap;
	private static Map<String, String> stockTypeTraditionalChineseMap;

	private static Map<String, String> logStatusSimpleChineseMap;
	private static Map<String, String> logStatusTraditionalChineseMap;

	private static Map<String, String> accountTypeSimpleChineseMap;
	private static Map<String, String> accountTypeTraditionalChineseMap;


	/**
	 * Fills the market map for the current resource locale at most once. Locale.TAIWAN matches
	 * only zh_TW exactly, so any other locale, English included, fills the simple-Chinese map.
	 * Each entry is split on ":" with index 0 as key and index 1 as value, so "HK:Hong Kong"
	 * stores HK to Hong Kong; text after a second colon is dropped, and an entry with nothing
	 * after a colon throws ArrayIndexOutOfBoundsException.
	 */
	private static void loadMarketConfig(Resources res)
			throws Resources.NotFoundException {
		Locale locale = res.getConfiguration().locale;
		Map<String, String> map;
		// The map is assigned to its field before it is filled, and the null checks here are what
		// stop later calls from reading the resource again.
		if (Locale.TAIWAN.equals(locale)) {
			if (marketTraditionalChineseMap != null)
				return;
			marketTraditionalChineseMap = new HashMap<String, String>();
			map = marketTraditionalChineseMap;
		} else {
			if (marketSimpleChineseMap != null)
				return;
			marketSimpleChineseMap = new HashMap<String, String>();
			map = marketSimpleChineseMap;
		}

		// getStringArray throws Resources.NotFoundException when the ID has no array resource,
		// which is why the method declares it.
		String[] marketMapArr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "trade_market_list", "array"));
		for (int i = 0; i < marketMapArr.length; i++) {
			String[] splitedItems = marketMapArr[i].split(":");
			map.put(splitedItems[0], splitedItems[1]);
		}
	}

	/**
	 * Built once from the first call's resources; later calls, even under another locale, return
	 * that same instance.
	 */
	public static String[] getMarketCodeArray(Resources res) {
		if (marketCodeArray != null)
			return marketCodeArray;

		String[] marketMapArr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "trade_market_list", "array"));
		marketCodeArray = new String[marketMapArr.length];
		for (int i = 0; i < marketMapArr.length; i++) {
			String[] splitedItems = marketMapArr[i].split(":");
			marketCodeArray[i] = splitedItems[0];
		}
		return marketCodeArray;
	}

	/**
	 * Reads the resource array before checking the cache, so a cache hit still pays for that read.
	 * Positions follow resource order, so index i here and in getMarketCodeArray come from the
	 * same entry when both were built from the same list.
	 */
	public static String[] getMarketNameArray(Resources res) {
		String[] marketNameArray;

		Locale locale = res.getConfiguration().locale;

		String[] marketMapArr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "trade_market_list", "array"));
		// Each branch keeps its own array, so switching between a Taiwan and a non-Taiwan locale
		// returns that branch's array without rebuilding.
		if (Locale.TAIWAN.equals(locale)) {
			if (marketNameTraditionalChineseArray != null)
				return marketNameTraditionalChineseArray;
			marketNameTraditionalChineseArray = new String[marketMapArr.length];
			marketNameArray = marketNameTraditionalChineseArray;
		} else {
			if (marketNameSimpleChineseArray != null)
				return marketNameSimpleChineseArray;
			marketNameSimpleChineseArray = new String[marketMapArr.length];
			marketNameArray = marketNameSimpleChineseArray;
		}

		for (int i = 0; i < marketMapArr.length; i++) {
			String[] splitedItems = marketMapArr[i].split(":");
			marketNameArray[i] = splitedItems[1];
		}

		return marketNameArray;
	}

	/**
	 * Ensures the map for the current resource locale exists, then resolves the name through
	 * GlobalUtil.language.
	 */
	public static String getMarketNameByCode(Resources res, String marketCode, String marketName) {
		loadMarketConfig(res);
		return getMarketNameByCode(marketCode, marketName);
	}

	/**
	 * GlobalUtil.language 2 selects the traditional map; every other value, 0 and 1 included,
	 * selects the simple map. This is independent of the locale used when loading, so with
	 * language 2 and only the simple map loaded, the traditional map is null and the fallback
	 * comes back unchanged.
	 */
	private static String getMarketNameByCode(String marketCode,
			String marketName) {
		Map<String, String> map;
		switch (GlobalUtil.language) {
		case 0:
		case 1:
			map = marketSimpleChineseMap;
			break;
		case 2:
			map = marketTraditionalChineseMap;
			break;
		default:
			map = marketSimpleChineseMap;
			break;
		}

		// A stored name replaces the fallback only when non-null and non-empty: with HK mapped to
		// Hong Kong, code HK gives Hong Kong, while code US or a null code returns marketName as
		// passed.
		if (map != null) {
			String name = map.get(marketCode);
			if (name != null && !"".equals(name)) {
				marketName = name;
			}
		}
		return marketName;
	}


	/**
	 * Same fill-once, locale-branched scheme as markets, reading "trade_ccy_list".
	 */
	private static void loadCurrencyConfig(Resources res)
			throws Resources.NotFoundException {
		Locale locale = res.getConfiguration().locale;
		Map<String, String> map;
		if (Locale.TAIWAN.equals(locale)) {
			if (currencyTraditionalChineseMap != null)
				return;
			currencyTraditionalChineseMap = new HashMap<String, String>();
			map = currencyTraditionalChineseMap;
		} else {
			if (currencySimpleChineseMap != null)
				return;
			currencySimpleChineseMap = new HashMap<String, String>();
			map = currencySimpleChineseMap;
		}

		String[] ccyMapArr = res.getStringArray(GlobalUtil.getResourcesID(res,
				"trade_ccy_list", "array"));
		for (int i = 0; i < ccyMapArr.length; i++) {
			String[] splitedItems = ccyMapArr[i].split(":");
			map.put(splitedItems[0], splitedItems[1]);
		}
	}


	/**
	 * Cached once from the first call's resources, like the market codes.
	 */
	public static String[] getCurrencyCodeArray(Resources res) {
		if(currencyCodeArray != null)
			return currencyCodeArray;
		String[] ccyMapArr = res.getStringArray(GlobalUtil.getResourcesID(res,
				"trade_ccy_list", "array"));
		currencyCodeArray = new String[ccyMapArr.length];
		for(int i=0; i<ccyMapArr.length; i++) {
			String[] splitedItems = ccyMapArr[i].split(":");
			currencyCodeArray[i] = splitedItems[0];
		}
		return currencyCodeArray;
	}

	/**
	 * Chooses its map by GlobalUtil.language exactly as the market lookup does; currencyName is
	 * returned whenever no non-empty mapping exists.
	 */
	private static String getCurrencyNameByCode(String currencyCode,
			String currencyName) {
		Map<String, String> map;
		switch (GlobalUtil.language) {
		case 0:
		case 1:
			map = currencySimpleChineseMap;
			break;
		case 2:
			map = currencyTraditionalChineseMap;
			break;
		default:
			map = currencySimpleChineseMap;
			break;
		}

		if (map != null) {
			String name = map.get(currencyCode);
			if (name != null && !"".equals(name)) {
				currencyName = name;
			}
		}
		return currencyName;
	}

	/**
	 * The first call under each locale branch pays the parsing cost; later calls only do the map
	 * lookup.
	 */
	public static String getCurrencyNameByCode(Resources res, String currencyCode, String currencyName) {
		loadCurrencyConfig(res);
		return getCurrencyNameByCode(currencyCode, currencyName);
	}

	/**
	 * Reads "trade_orderside_list"; a code repeated in the array keeps the last entry's name,
	 * because put overwrites.
	 */
	private static void loadOrderSideConfig(Resources res)
			throws Resources.NotFoundException {
		Locale locale = res.getConfiguration().locale;
		Map<String, String> map;
		if (Locale.TAIWAN.equals(locale)) {
			if (orderSideTraditionalChineseMap != null)
				return;
			orderSideTraditionalChineseMap = new HashMap<String, String>();
			map = orderSideTraditionalChineseMap;
		} else {
			if (orderSideSimpleChineseMap != null)
				return;
			orderSideSimpleChineseMap = new HashMap<String, String>();
			map = orderSideSimpleChineseMap;
		}

		String[] arr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "trade_orderside_list", "array"));
		for (int i = 0; i < arr.length; i++) {
			String[] splitedItems = arr[i].split(":");
			map.put(splitedItems[0], splitedItems[1]);
		}
	}

	/**
	 * Filled by position, not through the map, so duplicates survive here: entries "B:x" and "B:y"
	 * give codes B, B while the map holds B to y.
	 */
	public static String[] getOrderSideCodeArray(Resources res) {
		if (orderSideCodeArray != null)
			return orderSideCodeArray;

		String[] arr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "trade_orderside_list", "array"));
		orderSideCodeArray = new String[arr.length];
		for (int i = 0; i < arr.length; i++) {
			String[] splitedItems = arr[i].split(":");
			orderSideCodeArray[i] = splitedItems[0];
		}
		return orderSideCodeArray;
	}

	/**
	 * currencyCode here is the key looked up in the order-side map; orderSideName is the fallback.
	 */
	private static String getOrderSideNameByCode(String currencyCode, String orderSideName) {
		Map<String, String> map;
		switch (GlobalUtil.language) {
		case 0:
		case 1:
			map = orderSideSimpleChineseMap;
			break;
		case 2:
			map = orderSideTraditionalChineseMap;
			break;
		default:
			map = orderSideSimpleChineseMap;
			break;
		}

		if (map != null) {
			String name = map.get(currencyCode);
			if (name != null && !"".equals(name)) {
				orderSideName = name;
			}
		}
		return orderSideName;
	}

	/**
	 * Loads the order-side map for the resource locale, then resolves the name.
	 */
	public static String getOrderSideNameByCode(Resources res, String currencyCode, String orderSideName) {
		loadOrderSideConfig(res);
		return getOrderSideNameByCode(currencyCode, orderSideName);
	}

	/**
	 * Reads "csc_trade_orderstatus_list" under the same colon-split rules: index 0 key, index 1
	 * value.
	 */
	private static void loadOrderStatusConfig(Resources res)
			throws Resources.NotFoundException {
		Locale locale = res.getConfiguration().locale;
		Map<String, String> map;
		if (Locale.TAIWAN.equals(locale)) {
			if (orderStatusTraditionalChineseMap != null)
				return;
			orderStatusTraditionalChineseMap = new HashMap<String, String>();
			map = orderStatusTraditionalChineseMap;
		} else {
			if (orderStatusSimpleChineseMap != null)
				return;
			orderStatusSimpleChineseMap = new HashMap<String, String>();
			map = orderStatusSimpleChineseMap;
		}

		String[] arr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "csc_trade_orderstatus_list", "array"));
		for (int i = 0; i < arr.length; i++) {
			String[] splitedItems = arr[i].split(":");
			map.put(splitedItems[0], splitedItems[1]);
		}
	}

	/**
	 * Order-status codes in resource order, cached after the first call.
	 */
	public static String[] getOrderStatusCodeArray(Resources res) {
		if (orderStatusCodeArray != null)
			return orderStatusCodeArray;

		String[] arr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "csc_trade_orderstatus_list", "array"));
		orderStatusCodeArray = new String[arr.length];
		for (int i = 0; i < arr.length; i++) {
			String[] splitedItems = arr[i].split(":");
			orderStatusCodeArray[i] = splitedItems[0];
		}
		return orderStatusCodeArray;
	}

	/**
	 * currencyCode is the order-status key; orderStatusName is returned when the selected map is
	 * null or has no non-empty name for it.
	 */
	private static String getOrderStatusNameByCode(String currencyCode, String orderStatusName) {
		Map<String, String> map;
		switch (GlobalUtil.language) {
		case 0:
		case 1:
			map = orderStatusSimpleChineseMap;
			break;
		case 2:
			map = orderStatusTraditionalChineseMap;
			break;
		default:
			map = orderStatusSimpleChineseMap;
			break;
		}

		if (map != null) {
			String name = map.get(currencyCode);
			if (name != null && !"".equals(name)) {
				orderStatusName = name;
			}
		}
		return orderStatusName;
	}

	/**
	 * Load must come first; without it the maps stay null and only the fallback is ever returned.
	 */
	public static String getOrderStatusNameByCode(Resources res, String currencyCode, String orderStatusName) {
		loadOrderStatusConfig(res);
		return getOrderStatusNameByCode(currencyCode, orderStatusName);
	}

	/**
	 * Offer types come from "csc_trade_tradetypelist", parsed as code:name.
	 */
	private static void loadOfferTypeConfig(Resources res)
			throws Resources.NotFoundException {
		Locale locale = res.getConfiguration().locale;
		Map<String, String> map;
		if (Locale.TAIWAN.equals(locale)) {
			if (offerTypeTraditionalChineseMap != null)
				return;
			offerTypeTraditionalChineseMap = new HashMap<String, String>();
			map = offerTypeTraditionalChineseMap;
		} else {
			if (offerTypeSimpleChineseMap != null)
				return;
			offerTypeSimpleChineseMap = new HashMap<String, String>();
			map = offerTypeSimpleChineseMap;
		}

		String[] arr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "csc_trade_tradetypelist", "array"));
		for (int i = 0; i < arr.length; i++) {
			String[] splitedItems = arr[i].split(":");
			map.put(splitedItems[0], splitedItems[1]);
		}
	}

	/**
	 * Offer-type codes, built once and shared by every caller.
	 */
	public static String[] getOfferTypeCodeArray(Resources res) {
		if (offerTypeCodeArray != null)
			return offerTypeCodeArray;

		String[] arr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "csc_trade_tradetypelist", "array"));
		offerTypeCodeArray = new String[arr.length];
		for (int i = 0; i < arr.length; i++) {
			String[] splitedItems = arr[i].split(":");
			offerTypeCodeArray[i] = splitedItems[0];
		}
		return offerTypeCodeArray;
	}

	/**
	 * Language 2 reads the traditional offer-type map, every other value the simple one.
	 */
	private static String getOfferTypeNameByCode(String currencyCode, String offerTypeName) {
		Map<String, String> map;
		switch (GlobalUtil.language) {
		case 0:
		case 1:
			map = offerTypeSimpleChineseMap;
			break;
		case 2:
			map = offerTypeTraditionalChineseMap;
			break;
		default:
			map = offerTypeSimpleChineseMap;
			break;
		}

		if (map != null) {
			String name = map.get(currencyCode);
			if (name != null && !"".equals(name)) {
				offerTypeName = name;
			}
		}
		return offerTypeName;
	}

	/**
	 * Loads the offer-type map for the resource locale, then resolves the name.
	 */
	public static String getOfferTypeNameByCode(Resources res, String currencyCode, String offerTypeName) {
		loadOfferTypeConfig(res);
		return getOfferTypeNameByCode(currencyCode, offerTypeName);
	}


	/**
	 * Stock types come from "trade_stock_type_list", parsed and cached like the other categories.
	 */
	private static void loadStockTypeConfig(Resources res) throws Resources.NotFoundException {
		Locale locale = res.getConfiguration().locale;
		Map<String, String> map;
		if (Locale.TAIWAN.equals(locale)) {
			if (stockTypeTraditionalChineseMap != null)
				return;
			stockTypeTraditionalChineseMap = new HashMap<String, String>();
			map = stockTypeTraditionalChineseMap;
		} else {
			if (stockTypeSimpleChineseMap != null)
				return;
			stockTypeSimpleChineseMap = new HashMap<String, String>();
			map = stockTypeSimpleChineseMap;
		}

		String[] arr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "trade_stock_type_list", "array"));
		for (int i = 0; i < arr.length; i++) {
			String[] splitedItems = arr[i].split(":");
			map.put(splitedItems[0], splitedItems[1]);
		}
	}

	/**
	 * Stock-type codes in resource order, built once.
	 */
	public static String[] getStockTypeCodeArray(Resources res) {
		if (stockTypeCodeArray != null)
			return stockTypeCodeArray;

		String[] arr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "trade_stock_type_list", "array"));
		stockTypeCodeArray = new String[arr.length];
		for (int i = 0; i < arr.length; i++) {
			String[] splitedItems = arr[i].split(":");
			stockTypeCodeArray[i] = splitedItems[0];
		}
		return stockTypeCodeArray;
	}

	/**
	 * stockTypeName is returned unchanged unless the chosen map holds a non-empty name for the
	 * key.
	 */
	private static String getStockTypeNameByCode(String currencyCode, String stockTypeName) {
		Map<String, String> map;
		switch (GlobalUtil.language) {
			case 0:
			case 1:
				map = stockTypeSimpleChineseMap;
				break;
			case 2:
				map = stockTypeTraditionalChineseMap;
				break;
			default:
				map = stockTypeSimpleChineseMap;
				break;
		}

		if (map != null) {
			String name = map.get(currencyCode);
			if (name != null && !"".equals(name)) {
				stockTypeName = name;
			}
		}
		return stockTypeName;
	}

	/**
	 * Loads the stock-type map for the resource locale, then resolves the name.
	 */
	public static String getStockTypeNameByCode(Resources res, String currencyCode, String stockTypeName) {
		loadStockTypeConfig(res);
		return getStockTypeNameByCode(currencyCode, stockTypeName);
	}

	/**
	 * Log statuses come from "csc_trade_order_logstatuslist".
	 */
	private static void loadLogStatusConfig(Resources res)
		throws Resources.NotFoundException {
		Locale locale = res.getConfiguration().locale;
		Map<String, String> map;
		if (Locale.TAIWAN.equals(locale)) {
			if (logStatusTraditionalChineseMap != null)
				return;
			logStatusTraditionalChineseMap = new HashMap<String, String>();
			map = logStatusTraditionalChineseMap;
		} else {
			if (logStatusSimpleChineseMap != null)
				return;
			logStatusSimpleChineseMap = new HashMap<String, String>();
			map = logStatusSimpleChineseMap;
		}

		String[] arr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "csc_trade_order_logstatuslist", "array"));
		for (int i = 0; i < arr.length; i++) {
			String[] splitedItems = arr[i].split(":");
			map.put(splitedItems[0], splitedItems[1]);
		}
	}

	/**
	 * Log-status codes, cached after the first call regardless of locale.
	 */
	public static String[] getLogStatusCodeArray(Resources res) {
		if (logStatusCodeArray != null)
			return logStatusCodeArray;

		String[] arr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "csc_trade_order_logstatuslist", "array"));
		logStatusCodeArray = new String[arr.length];
		for (int i = 0; i < arr.length; i++) {
			String[] splitedItems = arr[i].split(":");
			logStatusCodeArray[i] = splitedItems[0];
		}
		return logStatusCodeArray;
	}

	/**
	 * stockTypeName here is the fallback returned when no log-status name is mapped for the key.
	 */
	private static String getLogStatusNameByCode(String currencyCode, String stockTypeName) {
		Map<String, String> map;
		switch (GlobalUtil.language) {
			case 0:
			case 1:
				map = logStatusSimpleChineseMap;
				break;
			case 2:
				map = logStatusTraditionalChineseMap;
				break;
			default:
				map = logStatusSimpleChineseMap;
				break;
		}

		if (map != null) {
			String name = map.get(currencyCode);
			if (name != null && !"".equals(name)) {
				stockTypeName = name;
			}
		}
		return stockTypeName;
	}

	/**
	 * Loads the log-status map, then resolves through GlobalUtil.language.
	 */
	public static String getLogStatusNameByCode(Resources res, String currencyCode, String stockTypeName) {
		loadLogStatusConfig(res);
		return getLogStatusNameByCode(currencyCode, stockTypeName);
	}

	/**
	 * Account types come from "trade_account_type_list", each entry needing text on both sides of
	 * a colon.
	 */
	private static void loadAccountTypeConfig(Resources res)
		throws Resources.NotFoundException {
		Locale locale = res.getConfiguration().locale;
		Map<String, String> map;
		if (Locale.TAIWAN.equals(locale)) {
			if (accountTypeTraditionalChineseMap != null)
				return;
			accountTypeTraditionalChineseMap = new HashMap<String, String>();
			map = accountTypeTraditionalChineseMap;
		} else {
			if (accountTypeSimpleChineseMap != null)
				return;
			accountTypeSimpleChineseMap = new HashMap<String, String>();
			map = accountTypeSimpleChineseMap;
		}

		String[] arr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "trade_account_type_list", "array"));
		for (int i = 0; i < arr.length; i++) {
			String[] splitedItems = arr[i].split(":");
			map.put(splitedItems[0], splitedItems[1]);
		}
	}

	/**
	 * Account-type codes in resource order, built once and shared.
	 */
	public static String[] getAccountTypeCodeArray(Resources res) {
		if (accountTypeCodeArray != null)
			return accountTypeCodeArray;

		String[] arr = res.getStringArray(GlobalUtil
				.getResourcesID(res, "trade_account_type_list", "array"));
		accountTypeCodeArray = new String[arr.length];
		for (int i = 0; i < arr.length; i++) {
			String[] splitedItems = arr[i].split(":");
			accountTypeCodeArray[i] = splitedItems[0];
		}
		return accountTypeCodeArray;
	}

	/**
	 * Returns the mapped account-type name when it is non-empty, otherwise accountTypeName as
	 * passed.
	 */
	private static String getAccountTypeNameByCode(String accountTypeCode, String accountTypeName) {
		Map<String, String> map;
		switch (GlobalUtil.language) {
		case 0:
		case 1:
			map = accountTypeSimpleChineseMap;
			break;
		case 2:
			map = accountTypeTraditionalChineseMap;
			break;
		default:
			map = accountTypeSimpleChineseMap;
			break;
		}

		if (map != null) {
			String name = map.get(accountTypeCode);
			if (name != null && !"".equals(name)) {
				accountTypeName = name;
			}
		}
		return accountTypeName;
	}

	/**
	 * Loads the account-type map for the resource locale before the lookup, matching every other
	 * by-code method here.
	 */
	public static String getAccountTypeNameByCode(Resources res, String accountTypeCode, String accountTypeName) {
		loadAccountTypeConfig(res);
		return getAccountTypeNameByCode(accountTypeCode, accountTypeName);
	}

}
