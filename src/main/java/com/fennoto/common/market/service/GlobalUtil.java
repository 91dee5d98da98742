/*
 * Holds the app's shared static state for the market and trade screens (language, colours, login
 * flags, server lists, default quote keys) and the helpers that read it. The server lists are
 * refreshed by downloading configuration through HttpConn, parsing it, and rewriting the
 * info_servers or trade_servers table through DBProvider, with sqlText and sqlNumber building the
 * SQL literals. Every resource lookup by name goes through applicationPackageName, so that field
 * must be set before getStockColor, setAllValue or the dialog code runs. screenOutTime and
 * showScreenOutTimeDialog share afterActionTime and actionIsBooleanOutTime: the first clears trade
 * screens after an idle period, and the second restarts the idle count once the trade password is
 * entered.
 */
package com.fennoto.common.market.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.Toast;

import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.model.MultiStock;
import com.fennoto.common.market.model.ServerInfo;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class GlobalUtil
{
	//是否显示其它市场行情
	public static boolean ISSHOWOTHERMARKET;
	
	//是否显示美股行情
	public static boolean ISSHOWUSSTOCKMARKET;
	
	//是否退出软件
	public static boolean isExitApp = false;
	
	//是否可以切换（取消）复制价格
	public static boolean pauseCheck = false;
		
	// 与服务器TCP连接成功后返回的session id
	public static byte[] sessionId = new byte[33];
	
	//应用包名，用于查找资源ID
	public static String applicationPackageName;
	
	//买入界面 activity 类名
	public static String tradeBuyClassName;
	
	//卖出界面 activity 类名
	public static String tradeSaleClassName;
	
	//改单界面 activity 类名
	public static String tradeChangeOrderClassName;
	
	//交易登陆界面 activity 类名
	public static String tradeLoginClassName;

	//交易主界面 activity 类名
	public static String tradeMainClassName;

	public static String tradeProtocalClassName;
		
	public static String tradeMarketTradeLoginImpl;
		
	// 账户登陆标识
	public static boolean marketortradelogin = false;
	
	//当前交易券商的key
	public static String currBrokerKey;
	
	//交易注册表字段前缀
	public static String currBrokerPrefix;
	
	
	//是否上海  深圳点击返回多个券商  true是 false 否
	public static boolean isMoreBroker = false;

	//是否处于交易中
	public static boolean isTrade;

	//当前显示的对话框
	public static Dialog currDialog;

	// 行情登录成功(1：行情登录成功 -1：未登录行情 2：行情服务器连接成功)
	public static int loginSucc = -1;

	// 登录验证必需 （loginId:操作员ID，userLoginInfo：操作员密吗）
	public static String loginId;

	public static byte[] userLoginInfo = new byte[86];

	// 当前选择的语言
	// 0:English 1:简体中文 2:繁体中文
	public static final int ENGLISH = 0;

	public static final int SIMPLE_CHINESE = 1;

	public static final int TRADITIONAL_CHINESE = 2;

	/**
	 * Picks the branch in setLocale and initStockMap; 0, 1 and 2 match the constants above, and
	 * any other value keeps the device locale and adds no default stocks.
	 */
	public static int language = 1;

	// versionName 版本名称  versionCode 版本号
	public static String softVersion;
	
	//最新版本号
	public static String softVersionUpdate;

	// 数据库名称
	public static String DATABASE_NAME = "market.db";

	// 数据库版本号
	public static int DATABASE_VERSION = 1;

	// 颜色用途(0:涨红跌绿 1:涨绿跌红)
	public static int usage = 0;

	//分时图、K线画面中主动请求数据的最大条数
	public static int max_items = 30;
	
	//分时图、K线画面中主动请求数据的最大条数  交易线使用
	public static int trade_items = 30;

	//分时图、K线画面中主动请求数据的时间间隔  单位s秒
	public static int interval_time = 30;
	
	//是否接收行情推送 1:接受 0：不接收
	public static int pushFlag = 1;
	
	public static long totalSendFlow = 0;
	
	public static long totalReceiveFlow = 0;
	
	public static long beginSystemTime = 0;
	
	//上涨个股颜色
	public static int upColor =  Color.RED;
	
	//下跌个股颜色
	public static int downColor =  Color.GREEN;
	
	//其它颜色
	public static int otherColor =  Color.WHITE;
	
	//公共的服务列表
	public static List<ServerInfo> serverList = new ArrayList<ServerInfo>();
	
	//交易服务列表
	public static List<ServerInfo> tradeServerList = new ArrayList<ServerInfo>();
	
	//历史输入记录
	public static List<String> stockHistory = new ArrayList<String>();
	
	//选择屏蔽标记
	public static boolean modelLock = false;
	
	public static float[] timerGraphicsArray = new float[2];
	
	/** key的容器 */
	public static List<String> defaultStockKey = new ArrayList<String>();

	/** 默认的股票名称容器 */
	public static List<String> stockNames = new ArrayList<String>();

	/** 股票名称的Map */
	public static HashMap<String, String> allStockMap = new HashMap<String, String>();

	/**
	 * Filled by initStockMap and kept in insertion order; each key is an ordering prefix and a
	 * quote code joined by '|', and each value is a number and a display name joined the same way.
	 */
	public static LinkedHashMap<String, String> defaultStockMap = new LinkedHashMap<String, String>();
	
	public static MultiStock LEDMultiStock;
	
	public static boolean isLoginFromMainActivity = false;
	
	//关闭模拟的提示框
	public static boolean isShutdownGuestDialogShow = false;
	
	//网络错误的提示
	public static boolean isNetErrDialogShow = false;
	
	//定时服务连接超时次数
	public static int autoConnectFaildTimes = 0;

	//断线连接最大次数
	public static final int MAX_AUTO_CONNECT_FAILED_TIMES = 3;
	
	//是否显示QQ及V开户及开户说明
	public static boolean isshowadv = false;
	
	//交易登陆状态
	public static int tradeLoginState = -1;
	
	public static boolean isDelayedService;
	
	//点价服务器列表
	public static List<ServerInfo> clickPriceServicesList;

	//选择点价服务器标致位
	public static int clickPriceServiceSelectIndex = 0;
	
	//是否在行情画面显示QQ价格
	public static boolean isshowqqprice = false;
	
	//等待后退出时间记录
	public static long actionOutTime = 0;
	
	//操作记录时间
	public static long afterActionTime = 0;
	
	/**
	 * Milliseconds by which the device clock is ahead of the US quote server's timestamp, set by
	 * updateUSTime; it is negative when the device is behind.
	 */
	public static double usTimeSpacing = 0;
	
	public static Date clearSystemTime;
	
	//登陆密码
	public static String tradeLoginPWD;
	
	//是否已屏幕超时
	public static boolean actionIsBooleanOutTime = false;
	
	//设置语言区域
	public static void setLocale(Resources res)
	{
		// The device default stays in place when language is outside 0 to 2.
		Locale locale = Locale.getDefault();

		switch (language)
		{
		case ENGLISH:
			locale = Locale.ENGLISH;
			break;
		case SIMPLE_CHINESE:
			locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case TRADITIONAL_CHINESE:
			locale = Locale.TAIWAN;
			break;
		}
		Configuration cfg = res.getConfiguration();
		cfg.locale = locale;
		// Writes the chosen locale into the resources so strings loaded afterwards use it; the
		// null passes no new display metrics.
		res.updateConfiguration(cfg, null);

	}

	/** 服务器地址*/
	public static String ServerAddress = "http://config.primary.example/";
	/**
	 * Password field of the most recent lock dialog; the submit listener reads this shared field,
	 * and each showScreenOutTimeDialog call replaces it.
	 */
	private static EditText passEditText;//记录输入的密码

	/**
	 * 设置初始要显示的股票信息
	 */
	static
	{
		// Runs once at class load; ISSHOWOTHERMARKET has no initializer, so it still holds its
		// default false here and only the two keys below are added.
		if(ISSHOWOTHERMARKET)
		{
			defaultStockKey.add("B1A0001");
			defaultStockKey.add("A399001");
			defaultStockKey.add("A399300");
		}
		defaultStockKey.add("EHSI");
		defaultStockKey.add("EHIFC");
	}
	 
	// 行情搜索查询的市场类型
	public static String searchMarketType = "";

	// 当前详情的屏幕宽度
	public static int screenWidth;

	public static String[] adrStockArray;
	
	/**
	 * 按当前语言加载默认的股票信息
	 */
	public static void initStockMap()
	{
		// Calling this again writes the same keys, so entries are overwritten rather than
		// duplicated.
		switch (language)
		{
		
		case ENGLISH: // English
		{
			if(ISSHOWOTHERMARKET)
			{
				defaultStockMap.put("01|B1A0001", "2|上证指数");
				defaultStockMap.put("02|A399001", "2|深证指数");
				defaultStockMap.put("05|A399300", "2|沪深300");
			}
			defaultStockMap.put("03|EHSI", "0|恒生指数");
			defaultStockMap.put("04|EHIFC", "0|恒指现月连续");
		}
			break;
		case SIMPLE_CHINESE: // 简体中文
		{
			if(ISSHOWOTHERMARKET)
			{
				defaultStockMap.put("01|B1A0001", "2|上证指数");
				defaultStockMap.put("02|A399001", "2|深证指数");
				defaultStockMap.put("05|A399300", "2|沪深300");
			}
			defaultStockMap.put("03|EHSI", "0|恒生指数");
			defaultStockMap.put("04|EHIFC", "0|恒指现月连续");
		}
			break;
		case TRADITIONAL_CHINESE:
		{
			if(ISSHOWOTHERMARKET)
			{
				defaultStockMap.put("01|B1A0001", "2|上證指數");
				defaultStockMap.put("02|A399001", "2|深證指數");
				defaultStockMap.put("05|A399300", "2|滬深300");
			}
			defaultStockMap.put("03|EHSI", "0|恒生指數");
			defaultStockMap.put("04|EHIFC", "0|恒指現月連續");
		}
			break;
		}

	}

	/**
	 * 描述：获取股票的颜色
	 * 
	 * @param res
	 * @param usage
	 *            0：涨红跌绿 1：涨绿跌红
	 * @param upDown
	 *            0：上涨 1：下跌
	 * @return
	 * 返回值：int
	 */
	public static int getStockColor(Resources res, int usage, int upDown)
	{
		// Falls back to otherColor when usage is neither 0 nor 1; the usage parameter hides the
		// field of the same name. Example: usage 1 with upDown 0 gives the green resource, and any
		// upDown other than 0 or 1 gives the white one.
		int color = GlobalUtil.otherColor;
		if (usage == 0)
		{
			if (upDown == 0)
			{
				color = res.getColor(getResourcesID(res, "red", "color"));
			}
			else if (upDown == 1)
			{
				color = res.getColor(getResourcesID(res, "green", "color"));
			}
			else
			{
				color = res.getColor(getResourcesID(res, "white", "color"));
			}
		}
		else if (usage == 1)
		{
			if (upDown == 0)
			{
				color = res.getColor(getResourcesID(res, "green", "color"));
			}
			else if (upDown == 1)
			{
				color = res.getColor(getResourcesID(res, "red", "color"));
			}
			else
			{
				color = res.getColor(getResourcesID(res, "white", "color"));
			}
		}
		return color;
	}

	/**
	 * 根据股票代码的首字母取市场代码
	 * E:港股 N:美股 A:深圳B股 B:上海B股，其它按港股处理
	 * 
	 * @param stockCode
	 * @return
	 */
	public static String getMarketCode(String stockCode)
	{
		String marketCode = "HKG";
		// An empty code throws StringIndexOutOfBoundsException. Example: "N..." gives USA, and any
		// first letter other than E, N, A or B gives HKG.
		char temp = stockCode.charAt(0);

		if (temp == 'E')
		{
			marketCode = "HKG";

		}
		else if (temp == 'N')
		{
			marketCode = "USA";

		}
		else if (temp == 'A')
		{
			marketCode = "SZB";

		}
		else if (temp == 'B')
		{
			marketCode = "SHB";

		}
		return marketCode;
	}

	/**
	 * Scratch text shared by all three update methods; each call overwrites it with its own
	 * download.
	 */
	private static String contentStr;  // 应答内容;
	
	/**
	 * Set only by updateTradeServer, from the broker's update-url string resource.
	 */
	private static String httpURL;    //访问的url
	
	/** 更新行情服务器列表 */
	public static boolean updateMarketServer(Context court)
	{
		DBProvider dbHelper = new DBProvider(court);
		// 文件管理服务器
		if(dbHelper !=null)
		{
			// A null or blank address stops the update before any download; getInput sets it to
			// null after both hosts fail.
			if (ServerAddress == null || "".equals(ServerAddress.trim()))
			{
				return false;
			}
			HttpConn conn = new HttpConn();
			contentStr = conn.getInput(ServerAddress + "smx/mobileServers.xml");
			if (contentStr == null || "".equals(contentStr.trim()))
			{
				return false;
			}
			// 去掉非法字符
			int startPos = contentStr.indexOf("<");
			// Text before the first '<' is dropped so the parser starts at markup; a response with
			// no '<' at all is rejected.
			if (startPos < 0)
			{
				return false;
			}
			contentStr = contentStr.substring(startPos, contentStr.length());
			
			String serverKey = null;
			String serverName = null;
			String serverip = null;
			String port = null;
			String realTime = null;
			String operator = null;
			
			int flag = 0; // 0:未发现 1:已发现<server> 2:已发现<name>
			// isUpdate ends true only if at least one row was inserted and no exception followed;
			// delCount makes the table wipe happen once.
			boolean isUpdate = false;
			int delCount = 0;
			try
			{
				// Turns the characters back into single bytes and decodes them as UTF-8, which
				// recovers the text when the response body was read as ISO-8859-1.
				contentStr = new String(contentStr.getBytes("ISO-8859-1"), "UTF-8");
				XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
				StringReader sr = new StringReader(contentStr);
				parser.setInput(sr); // 设置输入流

				int eventType = parser.getEventType(); // 产生第一个事件
				Cursor c;
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					switch (eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							// A new <server> clears all six fields so nothing carries over from
							// the previous entry.
							if ("server".equals(parser.getName()))
							{
								flag = 1;
								serverKey = null;
								serverName = null;
								serverip = null;
								port = null;
								realTime = null;
								operator = null;
							}
							else
							{
								if (flag == 1)
								{
									if ("key".equals(parser.getName()))
									{
										serverKey = parser.nextText();
									}
									else if ("ip".equals(parser.getName()))
									{
										serverip = parser.nextText();
									}
									else if ("port".equals(parser.getName()))
									{
										port = parser.nextText();
									}
									else if ("realtime".equals(parser.getName()))
									{
										realTime = parser.nextText();
									}
									else if ("operator".equals(parser.getName()))
									{
										operator = parser.nextText();
									}
									else if ("name".equals(parser.getName()))
									{
										// Entering <name> switches to state 2 so its chs and cht
										// children fill serverName.
										flag = 2;
									}
								}
								else if (flag == 2)
								{
									if ("chs".equals(parser.getName()))
									{
										serverName = parser.nextText();
									}
									else if ("cht".equals(parser.getName()))
									{
										// Appends the traditional name: <chs>A</chs><cht>B</cht>
										// gives "A|B", while a cht with no chs before it gives
										// "null|B".
										serverName += "|" + parser.nextText();
									}
								}
							}
							break;
	
						case XmlPullParser.END_TAG:
							// Inside <name>, only its own end tag has an effect, returning to
							// state 1; the chs and cht end tags change nothing.
							if (flag == 2)
							{
								if ("name".equals(parser.getName()))
								{
									flag = 1;
								}
							}
							else if (flag == 1)
							{
								// 服务器信息完整时才写入数据库
								if (serverName != null && serverip != null && port != null && realTime != null)
								{
									// Every end tag at state 1 runs this completeness check (for
									// example </port>, </realtime> and </server>), so the
									// ip-and-port lookup below is what keeps one server from being
									// inserted twice. The old table is cleared just before the
									// first complete server is stored, so a feed with no complete
									// entry keeps the existing rows.
									if (delCount == 0)
									{
										dbHelper.execSQL("delete from info_servers");
										delCount++;
									}
									// sqlNumber throws NumberFormatException for a non-numeric
									// port or realtime; the catch then makes the method return
									// false.
									c = dbHelper.query("select servername,serverip,serverport from info_servers where serverip=" + sqlText(serverip) + " and serverport=" + sqlNumber(port), null);
									if (c == null || c.getCount() == 0)
									{
										isUpdate = true;
										dbHelper.execSQL("insert into info_servers(serverkey,servername,serverip,serverport,realTime,operator) values(" + sqlText(serverKey) + ", " + sqlText(serverName) + "," + sqlText(serverip) + "," + sqlNumber(port) + "," + sqlNumber(realTime) + ","
												+ sqlText(operator) + ");");
									}
									c.close();
								}
							}
							// Leaving </server> resets to state 0, so tags between servers are
							// ignored.
							if ("server".equals(parser.getName()))
							{
								flag = 0;
							}
							break;
					}
					eventType = parser.next(); // 读取下一个事件
				}
			}
			catch (Exception e)
			{
				// Rows already deleted or inserted before the failure stay as they are; only the
				// return value is reset.
				isUpdate = false;
				e.printStackTrace();
			}
	
			return isUpdate;
		}
		return false;
	}
	
	/**
	 * 按券商前缀读取交易反射的类名（字符串资源 <前缀>trade_xxxclassname 中的类名，没有该资源的为 null）；
	 * 券商有买入、卖出界面时 isTrade 为 true
	 * @param tempbrokekey
	 */
	public static void setAllValue(String tempbrokekey, Resources res)
	{
		currBrokerPrefix = tempbrokekey;
		// Example: prefix "xx" reads the string resource xxtrade_buyclassname; a missing resource
		// leaves the field null.
		tradeBuyClassName =  getClassName(res, tempbrokekey + "trade_buyclassname");
		tradeSaleClassName = getClassName(res, tempbrokekey + "trade_saleclassname");
		tradeChangeOrderClassName = getClassName(res, tempbrokekey + "trade_changeorderclassname");
		tradeLoginClassName = getClassName(res, tempbrokekey + "trade_loginclassname");
		tradeMainClassName = getClassName(res, tempbrokekey + "trade_mainclassname");
		tradeProtocalClassName = getClassName(res, tempbrokekey + "trade_protocalclassname");
		tradeMarketTradeLoginImpl = getClassName(res, tempbrokekey + "trade_markettradeloginimpl");
		// Trading counts as available only when both the buy and the sale class names resolve.
		isTrade = tradeBuyClassName != null && tradeSaleClassName != null;
	}

	/** 字符串资源 name 中的类名，没有该资源时为 null */
	private static String getClassName(Resources res, String name)
	{
		int id = getResourcesID(res, name, "string");
		// getIdentifier returns 0 for an unknown name; that case becomes null here instead of
		// being passed to getString.
		return id == 0 ? null : res.getString(id);
	}
	
	/**
	 * 设置交易服务器
	 * @param court
	 * @param key 券商前缀
	 * @return
	 */
	public static boolean updateTradeServer(Context court,String key)
	{
		// 文件管理服务器
		if (ServerAddress == null || "".equals(ServerAddress.trim()))
		{
			return false;
		}
		Resources res = court.getResources();
		// The download URL comes from the broker's string resource <key>trade_server_update_url;
		// ServerAddress is only checked for being set.
		httpURL = res.getString(getResourcesID(res, key + "trade_server_update_url", "string"));
		DBProvider dbHelper = new DBProvider(court);
		HttpConn conn = new HttpConn();
		contentStr = conn.getInput(httpURL);
		if (contentStr == null || "".equals(contentStr.trim()))
		{
			return false;
		}
		try
		{
	    	// Re-decodes the text as GBK and then lowercases all of it, so tag names and values
	    	// such as server names are matched and stored in lowercase.
	    	contentStr = new String(contentStr.getBytes("ISO-8859-1"), "GBK");
	    	contentStr = contentStr.toLowerCase();
	    	boolean isUpdate = false;
	    	String serverKey = null;
	    	String serverName = null;
	    	String serverip = null;
	    	String port = null;
	    	int delCount = 0;
	    	int sql;
	    	Cursor c;
	    	String content;
			// 按 "cms_server_" 分段，逐个解析服务器属性
			sql = contentStr.indexOf("cms_server_");

			// Example: "cms_server_1 key="a" ... cms_server_2 key="b" ..." gives two segments. sql
			// jumps past each marker, each segment runs to the next marker (the last one runs to
			// the end of the text), and sql = -1 ends the loop.
			while (sql > -1)
			{
				sql += "cms_server_".length();
				int start = contentStr.indexOf("cms_server_", sql);
				if (start > sql)
				{
					content = contentStr.substring(sql, start);
					sql = start;
				}
				else
				{
					content = contentStr.substring(sql);
					sql = -1;
				}
				content = StringUtil.delBlank(content);

				// A missing or unquoted property comes back as an empty string, not null, so each
				// segment goes on to the lookup.
				serverKey = getProperty(content, "key");
				serverName = getProperty(content, "servername");
				serverip = getProperty(content, "serverip");
				port = getProperty(content, "serverport");

				// The table is wiped on the first segment before its values are checked, so once a
				// marker is found the old list is replaced.
				if (delCount == 0)
				{
					dbHelper.execSQL("delete from trade_servers");
					delCount++;
				}
				if (port == null || "".equals(port.trim()))
				{
					port = "80";
				}
				// A server already stored with the same ip and port is skipped, so duplicates in
				// the feed produce one row.
				c = dbHelper.query("select servername,serverip,serverport from trade_servers where serverip=" + sqlText(serverip) + " and serverport=" + sqlNumber(port), null);
				if (c == null || c.getCount() == 0)
				{
					isUpdate = true;
					dbHelper.execSQL("insert into trade_servers(serverkey,servername,serverip,serverport) values(" + sqlText(serverKey) + ", " + sqlText(serverName) + "," + sqlText(serverip) + "," + sqlNumber(port) + ");");

				}
				c.close();
			}

			// True when at least one server was inserted; with no marker in the text nothing is
			// deleted and false is returned.
			return isUpdate;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * 更新美股服务器时间差
	 * @param court
	 * @param url
	 */
	public static void updateUSTime(Context court,String url)
	{
		// 文件管理服务器
		if (ServerAddress == null || "".equals(ServerAddress.trim()))
		{
			return;
		}
		// This point is reached only while ServerAddress is set, although the download itself uses
		// the url argument.
		HttpConn conn = new HttpConn();
		contentStr = conn.getInput(url);
		if (contentStr == null || "".equals(contentStr.trim()))
		{
			return;
		}
		try
		{
			contentStr = new String(contentStr.getBytes("ISO-8859-1"), "GBK");
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			StringReader sr = new StringReader(contentStr);
			parser.setInput(sr); // 设置输入流
			int eventType = parser.getEventType(); // 产生第一个事件
			double usTime;
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("timestamp".equalsIgnoreCase(parser.getName()))
						{
							// The timestamp is in seconds. Example: 1000 becomes 1,000,000 ms, and
							// a device clock reading 1,000,500 ms gives a spacing of 500. When
							// several timestamp tags appear, the last one wins; a non-numeric
							// value throws into the catch and leaves the earlier spacing in place.
							usTime = Long.parseLong(parser.nextText())*1000.0;
							usTimeSpacing = System.currentTimeMillis() - usTime;
						}
						break;
				}
				eventType = parser.next(); // 读取下一个事件
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	 
	/** 生成 SQL 字符串常量 */
	private static String sqlText(String value)
	{
		// String.valueOf turns null into the text null, giving 'null'; embedded quotes are
		// doubled, so O'Neil becomes 'O''Neil'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/** 生成 SQL 数值常量 */
	private static String sqlNumber(String value)
	{
		// Trims the value and accepts only an optional minus, digits and an optional fraction: "
		// 8080 " gives 8080, while null, blank or "80a" throw NumberFormatException into the
		// caller's catch.
		String v = value == null ? "" : value.trim();
		if (!v.matches("-?\\d+(\\.\\d+)?"))
		{
			throw new NumberFormatException(v);
		}
		return v;
	}

	/** 获取 xml 中的参数值 */
	private static String getProperty(String content, String tag)
	{
		String s = tag + "=";
		int start, end;
		String ret = "";

		if (content == null)
		{
			return ret;
		}
		start = content.indexOf(s);
		if (start > -1)
		{
			start += s.length();
			String temp = content.substring(start);
			if (temp.startsWith("\""))
			{
				end = content.indexOf("\"", start + 1);
				ret = content.substring(start+1, end);
				// A value containing a carriage return or line feed is discarded as empty.
				if (ret == null || ret.indexOf("\r") > -1 || ret.indexOf("\n") > -1)
				{
					ret = "";
				}
			}
		}

		return ret;

	}
	
	public static Animation getTradeToolBarSelectAnimation(float startX,float endX)
	{
		// Slides horizontally only; setFillAfter keeps the view at endX after the 300 ms run.
		Animation trasnlaAnim = new TranslateAnimation(startX, endX, 0f, 0f);
		trasnlaAnim.setFillAfter(true);
		trasnlaAnim.setDuration(300);
		return trasnlaAnim;
	}
	
	/**
	 * 根据资源ID的名取资源ID
	 * @param res
	 * @param name
	 * @param type
	 * @return
	 */
	public static int getResourcesID(Resources res ,String name,String type)
	{
		// Returns 0 when no resource of that name and type exists in applicationPackageName, which
		// must already be set.
		return res.getIdentifier(name, type, applicationPackageName);
	}
	
	/**
	 * 
	 * 描述：取字符串资源ID.
	 * @param ct
	 * @param string
	 * @return
	 */
	public static int getResStringID(ContextWrapper ct, String string)
	{
		Resources res = ct.getResources();
		return res.getIdentifier(string, "string", applicationPackageName);
	}

	/**
	 * 屏幕超时方法
	 */
	public static void screenOutTime()
	{
		// Times are whole minutes since the epoch: with afterActionTime 1000 and actionOutTime 5,
		// the timeout fires once the clock reaches minute 1005. actionIsBooleanOutTime then keeps
		// it from firing again until a correct password clears it.
		if("CTS".equals(currBrokerKey)&& isTrade && afterActionTime != 0 && tradeLoginState == 0)
		{
			if(afterActionTime == 0 || actionIsBooleanOutTime || actionOutTime == 0)
				return;
			long localTime = System.currentTimeMillis()/1000/60;
			if(localTime - afterActionTime >= actionOutTime)
			{
				System.out.println("~~~~~~~~~~~~~~~~  屏幕以超时  ~~~~~~~~~~~~~~~~~~");
				//清空所有交易的Activity
				int index = BaseActivity.getActivityStackList().size();
				// Walks the stack from the top down, so removing an entry never shifts an index
				// still to be visited. Each entry is a map whose first key is the activity class,
				// and any class name containing "trade" is removed.
				for(int i = (index - 1);i >=0;i--)
				{
					Map<?, ?> map = (Map<?, ?>) BaseActivity.getActivityStackList().get(i);
					Set<?> set = map.keySet();
					Iterator<?> iterator = set.iterator();
					@SuppressWarnings("unchecked")
					Class<? extends Activity> className = (Class<? extends Activity>) iterator.next();
					String tempClassName = className.getName();
			
					if(tempClassName.indexOf("trade") != -1)
					{
						System.out.println("~~~~~~~~~~~~~~~~  className："+tempClassName+"\t以从历史堆栈移除  ~~~~~~~~~~~~~~~~~~");
						BaseActivity.getActivityStackList().remove(i);
					}
				}
				//跳转到首页
				if(BaseActivity.getCurrentActivity().getClass().getName().indexOf("trade")!=-1)
				{
					// When the visible activity is itself a trade screen, MainActivity is brought
					// to the front and the trade screen is finished.
					Intent intent = new Intent();
					intent.setClass(BaseActivity.getCurrentActivity(), MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					BaseActivity.getCurrentActivity().startActivity(intent);
					BaseActivity.getCurrentActivity().finish();
				}
				actionIsBooleanOutTime = true;
			}
		}
	}
	
	/**
	 * 弹出输入密码框
	 */
	public static void showScreenOutTimeDialog()
	{
		//屏幕超时的时候弹出输入密码框
		Resources res = BaseActivity.getCurrentActivity().getResources();
		passEditText = new EditText(BaseActivity.getCurrentActivity());
		passEditText.setInputType(0x81);
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.getCurrentActivity());
		AlertDialog passAlertDialog = builder.setTitle(GlobalUtil.getResourcesID(res, "trade_lockscreen_prompt_title", "string"))
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event)
			{
				// Consuming the back key stops the prompt from being dismissed that way, so only
				// its buttons can leave it.
				switch (keyCode)
				{
					// 点击返回按钮的时候
					case KeyEvent.KEYCODE_BACK:
						return true;
				}
				return false;
			}
		})
		.setView(passEditText)
		.setPositiveButton(BaseActivity.getCurrentActivity().getResources().getIdentifier("trade_lockscreen_submit_button", "string", GlobalUtil.applicationPackageName),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						//判断密码是否正确
						String localPassWord = passEditText.getText().toString().trim();
						String info = "";
						// A match stamps afterActionTime in minutes and clears the timeout flag,
						// which restarts screenOutTime's idle count.
						if(tradeLoginPWD.equals(localPassWord))
						{
							//记录操作时间
							afterActionTime = System.currentTimeMillis()/1000/60;
							actionIsBooleanOutTime = false;
							//密码正确
							isShowDialog(dialog,true);
							info = "trade_lockscreen_password_success";
						}else if("".equals(localPassWord))
						{
							//密码为空
							isShowDialog(dialog,false);
							// Empty and wrong entries pass false to isShowDialog so the prompt
							// stays open for another try; each case then shows its own toast.
							info = "trade_lockscreen_password_isnull";
						}else
						{
							//密码错误
							isShowDialog(dialog,false);
							info = "trade_lockscreen_password_error_info";
						}
						// info holds a string resource name, resolved to an id only when the toast
						// is built.
						Toast.makeText(BaseActivity.getCurrentActivity(), GlobalUtil.getResourcesID(BaseActivity.getCurrentActivity().getResources(), info, "string"), Toast.LENGTH_SHORT).show();
					}
				})
		.setNegativeButton(BaseActivity.getCurrentActivity().getResources().getIdentifier("key_cancel", "string", GlobalUtil.applicationPackageName),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Cancel lets the dialog close without resetting afterActionTime or the
						// timeout flag.
						isShowDialog(dialog,true);
					}
				}).create();
		
		passAlertDialog.show();
	}
	
	/**
	 * 是否显示dialog（通过反射设置mShowing控制对话框是否关闭）
	 * @param dialog
	 * @param isTrue
	 */
	private static void isShowDialog(DialogInterface dialog,boolean isTrue)
	{
		Field field;
		try
		{
			// Looks for mShowing only on the dialog class's direct superclass; if the field cannot
			// be found or set, the error is printed and the dialog is left as it was.
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isTrue);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
