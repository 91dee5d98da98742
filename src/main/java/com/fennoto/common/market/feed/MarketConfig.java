/*
 * Holds mutable static settings for the trading screens: display precision for volumes, amounts
 * and prices, login screen options and labels, and several flags. Every member is a public static
 * field with a default, so any code can read or change it, and a change lasts for the life of the
 * process.
 */
package com.fennoto.common.market.feed;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易端的设置。与行情端相同的设置（语言、交易登录状态、交易服务器列表、券商前缀、资源 ID 等）
 * 都在 GlobalUtil 中，这里只放交易端独有的设置。
 */
public class MarketConfig {

	/** 数量显示的小数位数 */
	public static int volumeDigits = 0;

	/** 金额、数量列表显示的最多小数位数 */
	public static int decimalPlaces = 2;

	/** 价格显示的小数位数 */
	public static int priceDigits = 3;

	/** 登录界面服务器下拉框的名称，与 GlobalUtil.tradeServerList 一一对应 */
	public static List<CharSequence> serverNames = new ArrayList<CharSequence>();

	/** 使用测试环境（*_uat 资源） */
	public static boolean useUat = false;

	/** 登录界面使用券商自定义的标签 */
	public static boolean customLabels = false;

	/** 登录界面标签的资源名 */
	public static String labelAccount = "trade_login_account";
	/**
	 * Resource name for the password label, like labelAccount.
	 */
	public static String labelPassword = "trade_login_password";
	/**
	 * Resource name for the broker label.
	 */
	public static String labelBroker = "trade_login_broker";
	/**
	 * Resource name for the server label.
	 */
	public static String labelServer = "trade_login_server";
	/**
	 * Resource name for the trade label.
	 */
	public static String labelTrade = "trade_login_trade";

	/** 最近一次交易连接错误 */
	public static String lastTradeError = "";

	/** 登录界面恢复上次输入的账号 */
	public static boolean restoreUserId = false;

	public static boolean stockInfoLock = false;

	public static boolean pendingKLine = false;

	/** 下单界面显示扩展的按钮布局 */
	public static boolean extendedLayout = true;

	/** 股票代码由用户输入 */
	public static boolean fromInputStock = false;

	/** 点击报价缓存键的前缀 */
	public static String tradeKeyPrefix = "trade";
}
