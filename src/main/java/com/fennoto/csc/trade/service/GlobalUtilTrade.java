/*
 * Holds process-wide trade session state in public static fields, including the logged-in user,
 * login credentials, the server list, connection retry counters and order-entry defaults. Every
 * caller shares these values through the class itself rather than through an instance. Small
 * helpers convert between two numbering schemes for languages and format six-digit times.
 */
package com.fennoto.csc.trade.service;

import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.csc.trade.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GlobalUtilTrade
{
	public static UserInfo tradeUserInfo = new UserInfo();

	public static String tradeUser;
			
	public static String tradePwd;

	public static String tradeLoginId;
	
	public static String tradeLoginPwd;
	
	/**
	 * The static block below runs at class load on this freshly created list, so its size check
	 * always passes and the list starts with exactly one default server entry.
	 */
	public static List<ServerInfo> tradeServerList = new ArrayList<ServerInfo>();
	static{
		if(tradeServerList.size() == 0){
			ServerInfo si = new ServerInfo();
			si.serverIp = "192.168.0.50";
			si.serverPort = 9000;
			tradeServerList.add(si);
		}

	}
	public static int tradePwdType;
	
	public static String tracType;
	
	public static String trac;
	
	public static String jsid;
	
	public static HashMap<String,String> stockNames = new HashMap<String,String>();
	
	public static int autoConnectFaildTimes = 0;
	
	public static final int MAX_AUTO_CONNECT_FAILED_TIMES = 3;
	
	public static boolean tradeAutoConnectFlag = true;
	
	public static boolean priceTypeFlag;
	
	public static String clickPriceAccount;
	
	// trade settings
	public static boolean tradeParameterIsShowTradeConfirmDialog = true;
	public static int tradeParameterDefaultBuyPrice = 4;
	public static int tradeParameterDefaultSalePrice = 6;
	public static int tradeParameterDefaultBuyNumber = 0;
	public static int tradeParameterDefaultSaleNumber = 5;
	
	
	/** Simplified Chinese */
	public static final int CUSTOM_SIMPLE_CHINESE = 0;
	/** Traditional Chinese */
	public static final int CUSTOM_TRADITIONAL_CHINESE = 1;
	/** English */
	public static final int CUSTOM_ENGLISH = 2;

	/**
	 * Converts a market language ID (0 English, 1 simplified, 2 traditional) to the CUSTOM_*
	 * scheme; for example 0 becomes CUSTOM_ENGLISH, which is 2. Unknown IDs keep the initial 0,
	 * which is CUSTOM_SIMPLE_CHINESE.
	 */
	public static int switchMarketLangToCustom(int marketLangID)
	{
		int customLangID = 0;
		switch (marketLangID)
		{
			case 0:// English
				customLangID = GlobalUtilTrade.CUSTOM_ENGLISH;
				break;
			case 1:// Simplified Chinese
				customLangID = GlobalUtilTrade.CUSTOM_SIMPLE_CHINESE;
				break;
			case 2:// Traditional Chinese
				customLangID = GlobalUtilTrade.CUSTOM_TRADITIONAL_CHINESE;
				break;
			default:
				break;
		}

		return customLangID;
	}

	/**
	 * Inverse of switchMarketLangToCustom: 2 maps to 0 and back to 2. An unknown custom ID keeps
	 * the default 1, the market ID for simplified Chinese.
	 */
	public static int switchCustomLangToMarket(int customLangID)
	{
		int marketLangID = 1;
		switch (customLangID)
		{
			case GlobalUtilTrade.CUSTOM_ENGLISH:
				marketLangID = 0;
				break;
			case GlobalUtilTrade.CUSTOM_SIMPLE_CHINESE:
				marketLangID = 1;
				break;
			case GlobalUtilTrade.CUSTOM_TRADITIONAL_CHINESE:
				marketLangID = 2;
				break;
			default:
				break;
		}

		return marketLangID;
	}

	/**
	 * Inserts colons into a six-character HHMMSS string, so "093015" becomes "09:30:15"; null or
	 * any other length is returned unchanged.
	 */
	public static String formatHHMMSSTime(String time)
	{
		if(time != null && time.length() == 6)
		{
			return time.substring(0,2) + ":" + time.substring(2,4) + ":" + time.substring(4,6);
		}
		else
		{
			return time;
		}


	}

}
