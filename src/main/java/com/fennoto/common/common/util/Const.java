/*
 * Holds the shared constants: setting key strings, server base addresses and relative paths,
 * timeouts, protocol message codes for requests, responses and push frames, channel ids, page
 * sizes and lists of index codes. Every primitive and String here is a compile-time constant, so
 * javac copies its value into each class that uses it, and changing one means recompiling those
 * classes. The arrays are not copied that way.
 */
package com.fennoto.common.common.util;

public class Const {

    /*data saving*/
    public static final String CLICKPRICESERVICESSELECTINDEX = "clickPriceServicesSelectIndex";
    /**
     * The text of NETNOTTIPS differs from its constant name, while the other strings in this group
     * match their names; at run time only the text counts.
     */
    public static final String NETNOTTIPS = "userdutynottips";
    public static final String SCREENOUTTIME = "screenouttime";
    public final static double FONTSIZE_BIG = 0.1;
    /**
     * Evaluates to 10000, the same value as TIME_OUT.
     */
    public static final int STAYTIME = 10 * 1000;
    /**
     * Ends with a slash, while relative paths such as MARKETSERVERADDRESSUPDATE and ADS_URL start
     * without one, so plain concatenation gives exactly one separator.
     */
    public static final String SERVERADDRESS = "http://config.quotes.example/";
    // 备用
    public static final String SERVERADDRESS_BAK = "http://config-bak.quotes.example/";
    public static final String MARKETSERVERADDRESSUPDATE = "smx/mobileServers.xml";
    /**
     * Contains numbered placeholders {0}, {1} and {2} in java.text.MessageFormat pattern style;
     * {2} follows the "_v" in the file name.
     */
    public static final String UPDATEAPKURL = "http://www.quotes.example/app_update/android/{0}/{1}_v{2}.apk";
    /**
     * These five strings all share the "tradeParameter" prefix.
     */
    public static final String TRADEPARAMETERDEFAULTBUYPRICE = "tradeParameterDefaultBuyPrice";
    public static final String TRADEPARAMETERDEFAULTBUYNUMBER = "tradeParameterDefaultBuyNumber";
    public static final String TRADEPARAMETERDEFAULTSALEPRICE = "tradeParameterDefaultSalePrice";
    public static final String TRADEPARAMETERDEFAULTSALENUMBER = "tradeParameterDefaultSaleNumber";
    public static final String TRADEPARAMETERISSHOWTRADECONFIRMDIALOG = "tradeParameterIsShowTradeConfirmDialog";
    /*
     * return code
     */
    public static final int PING_REQUEST_CODE = 10012;
    /**
     * The response code is the request code plus one; the broker list and broker name codes below
     * pair up the same way.
     */
    public static final int PING_RESPONSE_CODE = 10013;
    public static final int MDPType_CmdShutdownGuest = 30004;
    //全部
    public static final char DEFAULT_GROUP_TYPE = 'A';
    /**
     * A char, not a String, like DEFAULT_GROUP_TYPE.
     */
    public static final char DEFAULT_MARKET_CODE = 'E';
    /**
     * Each Delayeds list is its base list without "EHIFC", and each ShowUS list is the matching
     * list with "NDJI", "NNASDAQ" and "NSP500" appended, giving eight lists of 3 to 8 codes in the
     * same order.
     */
    public static final String[] notAStockCodes = { "EHSI", "EHIFC", "EHSCEI", "EHSCCI"};
    public static final String[] notAStockCodeDelayeds = { "EHSI", "EHSCEI", "EHSCCI"};
    public static final String[] AStockCode = {  "EHSI", "EHIFC", "B1A0001", "A399001", "A399300"};
    public static final String[] AStockCodeDelayeds = {  "EHSI", "B1A0001", "A399001", "A399300"};
    public static final String[] notAStockCodesShowUS = { "EHSI", "EHIFC", "EHSCEI", "EHSCCI", "NDJI", "NNASDAQ", "NSP500"};
    public static final String[] notAStockCodeDelayedsShowUS = {"EHSI", "EHSCEI", "EHSCCI", "NDJI", "NNASDAQ", "NSP500"};
    public static final String[] AStockCodeShowUS = {  "EHSI", "EHIFC", "B1A0001", "A399001", "A399300", "NDJI", "NNASDAQ", "NSP500"};
    public static final String[] AStockCodeDelayedsShowUS = {  "EHSI",  "B1A0001", "A399001", "A399300", "NDJI", "NNASDAQ", "NSP500"};

    /*
     * reqeust, return protocal
     */
    public static final int STOCK_INFO_RES_PROTOCAL = 15030;//查询全市场个股信息
    /**
     * Variants suffixed _EXT or _L10 carry their own codes rather than an offset from the base,
     * for example 15005 and 15038, so each must be matched exactly.
     */
    public static final int STOCK_CODE_RES_PROTOCAL = 15005;//查询个股简介
    public static final int STOCK_CODE_RES_PROTOCAL_EXT = 15038;//查询个股简介L2
    public static final int STOCK_PRICE_RES_PROTOCAL = 15007;//查询行情数据
    public static final int STOCK_PRICE_RES_PROTOCAL_L10 = 15064;
    public static final int STOCK_RANK_RES_PROTOCAL = 15017;//查询排名
    public static final int STOCK_TIMER_RES_PROTOCAL = 15013;//查询即时分时信息
    public static final int TRADE_DETAIL_RES_PROTOCAL = 15011;//查询即时数据
    public static final int TRADE_DETAIL_RES_PROTOCAL_L10 = 15070;//查询即时数据
    public static final int INDEX_PRICE_RES_PROTOCAL = 15008;//查询指数资金行情
    public static final int STOCK_DETAIL_RES_PROTOCAL = 15015;//查询真实成交明细
    public static final int MULTI_DATA_RES_PROTOCAL = 15036; //opiton warrant
    public static final int MULTI_STOCK_RES_PROTOCAL = 15034;//multi stock L1
    /**
     * Channel ids are small values, 0 to 5 and then 8, unlike the five-digit protocol codes around
     * them.
     */
    public static final int ITEM_CHANNEL_REPORT_SNAPSHOT_INTERNET = 0;    //all price
    public static final int ITEM_CHANNEL_SLIGHT_REPORT_SNAPSHOT = 1;  //less price
    public static final int ITEM_CHANNEL_BROKERS_LIST = 2;    //brokers
    public static final int ITEM_CHANNEL_REPORT_SNAPSHOT_INTERNET_EXT = 3;    //all price
    public static final int ITEM_CHANNEL_SLIGHT_REPORT_SNAPSHOT_EXT = 4;  //less price
    public static final int ITEM_CHANNEL_MARKET_STAT_INFO = 5;               //market statistic information
    public static final int ITEM_CHANNEL_REPORT_SNAPSHOT_INTERNET_L10 = 8;
    /*
     * request code
     */
    public static final int TIME_OUT = 10 * 1000;
    /**
     * 3000, less than a third of TIME_OUT.
     */
    public static final int SERVER_TIME_OUT = 3 * 1000;
    /*
     * only special , not push
     */
    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final int DEFAULT_SORT_TYPE = 0;
    /*
     * member
     */
    public final static int QUERY_ITEM_DATA = 10006;
    /**
     * Request and response codes for the broker queries are consecutive: 15049 and 15050, 15051
     * and 15052.
     */
    public final static int QUERY_BROKER_LIST = 15049;
    public final static int RESPONSE_BROKER_LIST = 15050;
    public final static int QUERY_BROKER_NAMES = 15051;
    public final static int RESPONSE_BROKER_NAMES = 15052;
    /**
     * Unlike the 1505x broker codes, this push code sits in the 11xxx range used by the TTFRAME
     * codes below.
     */
    public final static int PUSH_RESPONSE_BROKER_LIST = 11018;
    public static final int TTFRAME_DATA_BID_ASK = 11009;
    public static final int TTFRAME_DATA_FLOAT = 11007;
    public static final int TTFRAME_DATA_SHARE_TURNOVER = 11010;    //level 2
    public static final int TTFRAME_DATA_LASTSNAPSHOT = 11011;
    public static final int TTFRAME_DATA_BID_ASK_1 = 11012;
    public static final int TTFRAME_DATA_BID_ASK_1_EXT = 11021;
    public static final int TTFRAME_DATA_BID_ASK_5 = 11013;
    public static final int TTFRAME_DATA_BID_ASK_5_EXT = 11022;
    public static final int TTFRAME_DATA_BID_ASK_5_EXT_L10 = 11041;
    public static final int TTFRAME_DATA_TRADETICK = 11014;  //level l~l10
    public static final int TTFRAME_DATA_TRADETICK_L10 = 11040;
    public static final int TTFRAME_DATA_INT = 11023;
    public static final int RESPONSE_ITEM_DATA_TELETEXT_MSG = 11024;
    /**
     * A length, not a message code, despite the codes on either side.
     */
    public static final int ITEM_DATA_TELETEXT_MSG_LENGTH = 38;
    public static final int MDPTPT_RESPONSENEWS_CONTEXT = 15044;
    public static final int MDPTPT_RESPONSEITEMMINES_PAGE = 15046;//自选股_分页主题信息
    public static final int MDPTPT_RESPONSE_NEWSCLASSIFY = 15040;//新闻分类
    public static final int MDPTPT_RESPONSE_CLASSIFY_NEWS_PAGE = 15042;//新闻分类_分页主题信息
    public static final int MDPTPT_RESPONSEAPPLASTVERSIONINFO = 15054;
    /**
     * A relative path ending in "?", ready for query parameters, whereas USTIMEBAKURL below is a
     * full address that already carries its own query.
     */
    public static final String UPDATEUSTIME = "WebAPI/Api_est_time.aspx?";
    public static final String USTIMEBAKURL = "http://api.timezonedb.com/?zone=America/New_York&format=xml&key=YOUR_API_KEY";
    public static final int MDPTPT_RESPONSEMOBILEF10_CLASSIFY = 15056;        //F10分类
    public static final int MDPTPT_RESPONSEMOBILEF10_CONTEXT = 15058;            //F10信息
    public static final int NEWS_PAGE_SIZE = 20;
    /**
     * With KLINE_MAX_ITEMS at 200, this allows 200 / 50 = 4 pages.
     */
    public static final int KLINE_ITEMS_PER_PAGE = 50;
    public static final int KLINE_MAX_ITEMS = 200;
    public static final int RATE_ACCURACY = 2;
    /**
     * A constant true, so javac treats a test on it as constant and can drop the false branch;
     * switching it means recompiling every class that uses it.
     */
    public static final boolean isTenPrice = true;
    public static final String ADS_URL = "smx/mobile/banner/android/tsci.htm";
    /**
     * The WEB_ addresses ending in "q=" take a value appended directly; WEB_TOPMONEY_URL has no
     * query part.
     */
    public static final String WEB_PRICE_URL = "http://m.finance.qq.com/hk/q?s=";
    public static final String WEB_ADR_URL = "http://data.quotes.example/Mobile/Adr.aspx?q=";
    public static final String WEB_TONBROKER_URL = "http://data.quotes.example/Mobile/TonBroker.aspx?q=";
    public static final String WEB_TOPMONEY_URL = "http://data.quotes.example/Mobile/TopMoney.aspx";
    public static final String WEB_MONEYFLOW_URL = "http://data.quotes.example/Mobile/MoneyFlow.aspx?q=";

}
