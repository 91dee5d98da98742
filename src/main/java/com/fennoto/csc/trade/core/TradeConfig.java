/*
 * Holds process-wide connection, retry, timing and session settings as static fields with default
 * values. It also offers two small conversions, one for market codes and one for order sides. A
 * static block seeds the server list with a default entry when the class loads.
 */
package com.fennoto.csc.trade.core;

import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.csc.trade.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TradeConfig {

    public static int port;//连接的端口
    public static String serverVersion;//服务器版本
    public static String clientKey;//用户缓存用Key
    public static String accountType;//帐户类型
    public static String loginName;//登录用户名称
    public static String tradeCode;//帐户号码

    public static int retryCount = 0;//重连次数
    public static boolean autoReconnect = true;//自动重连
    public static boolean logEnabled = true;//记录日志
    public static int timeoutSeconds = 4;//超时时间
    public static int maxRetries = 6;//最多重连次数
    public static int languageMode = 0;//语言类型
    public static int heartbeatSeconds = 5;//心跳周期
    public static List serverList = new ArrayList();//服务器列表
    public static UserInfo session = new UserInfo();//用户相关信息
    public static HashMap marketMap = new HashMap();//市场容器

    /**
     * 设置默认值
     */
    static {
        // Runs once at class load, right after the field initializers, so the list is always empty
        // here and exactly one default server entry is added.
        if (serverList.size() == 0) {
            ServerInfo item = new ServerInfo();
            item.serverIp = "192.168.0.50";
            item.serverPort = 9000;
            serverList.add(item);
        }
    }

    /**
     * 获取市场名称
     */
    public static String marketName(String marketType) {
        // Matching is exact and case-sensitive. Any other code gives an empty string, and a null
        // marketType throws NullPointerException from equals.
        String marketName = "";
        if (marketType.equals("HKG")) {
            marketName = "港股";
        } else if (marketType.equals("USA")) {
            marketName = "美股";
        } else if (marketType.equals("CNY")) {
            marketName = "沪股通";
        }
        return marketName;
    }

    /**
     * 转换买卖方向
     */
    public static int convertSide(int orderSide) {
        int tradeSide = 0;

        // Side 0 becomes 2 and side 2 becomes 1. Any other input, including 1, leaves the result
        // at 0; for example, convertSide(1) returns 0.
        switch (orderSide) {
            case 0:
                tradeSide = 2;
                break;
            case 2:
                tradeSide = 1;
                break;
        }

        return tradeSide;
    }
}
