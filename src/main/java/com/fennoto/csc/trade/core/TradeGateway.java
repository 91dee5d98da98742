package com.fennoto.csc.trade.core;

import com.fennoto.common.market.service.HttpConn;
import com.fennoto.csc.trade.client.TradeClient;
import com.fennoto.csc.trade.model.ArrayItemList;
import com.fennoto.csc.trade.model.DealList;
import com.fennoto.csc.trade.model.HoldingList;
import com.fennoto.csc.trade.model.ItemList;
import com.fennoto.csc.trade.model.OrderList;
import com.fennoto.csc.trade.model.RecordList;
import com.fennoto.csc.trade.model.ResponseBase;
import com.fennoto.csc.trade.model.SimpleResponse;
import com.fennoto.csc.trade.model.TokenInfo;
import com.fennoto.csc.trade.model.TradeList;
import com.fennoto.csc.trade.model.UserInfo;

public abstract class TradeGateway {

    /**
     * Holds the single gateway built by create; it is public and writable, so assigning it
     * directly bypasses create.
     */
    public static TradeGateway instance;

    /**
     * Stored for subclasses; only the value passed on the first create call ever takes effect.
     */
    protected int mode;
    protected HttpConn tradeService = null;

    /**
     * 构造方法
     */
    public TradeGateway(int m) {
        this.mode = m;
        // Every gateway shares the same TradeService singleton instead of owning its own.
        this.tradeService = new HttpConn();
    }

    /**
     * 静态方法创建类
     */
    public static TradeGateway create(int mode) {
        // Lazy and unsynchronized; later calls return the existing instance and ignore their mode
        // argument, so a different mode needs reset logic outside this method.
        if (instance == null) {
            // Always builds a TradeClient, so this abstract type fixes its one concrete
            // implementation here.
            instance = new TradeClient(mode);
        }
        return instance;
    }

    /**
     * 重置类
     */
    public abstract void reset();

    /**
     * 查询单笔状态
     */
    public abstract RecordList queryPositions();

    /**
     * 查询交易状态
     */
    public abstract ItemList queryStatus();

    /**
     * 查询历史委托
     */
    public abstract HoldingList queryHistory(String accountId, String clientId);

    /**
     * 查询持仓资金
     */
    public abstract HoldingList getSession();

    /**
     * 查询账户余额
     */
    public abstract ArrayItemList queryBalance();

    /**
     * 通知指令
     */
    public abstract OrderList getNotifier();

    /**
     * 查询交易记录
     */
    public abstract TokenInfo queryTransactions(String accountId, String type);

    /**
     * 查询手数信息
     */
    public abstract RecordList queryFunds(String accountId, String type);


    /**
     * 查询指定单笔
     */
    public abstract DealList queryOrderById(String orderId);

    /**
     * 查询持仓股票
     */
    public abstract TokenInfo queryHoldings(String accountId, String type, boolean isMargin, String marketId);

    /**
     * 订单修改指令
     */
    public abstract SimpleResponse modifyOrder(String accountId, String clientId, String orderId, String quantity, String direction, String price);

    /**
     * 委托下单
     */
    public abstract SimpleResponse placeOrder(String accountId, String clientId, String symbol, String quantity, String direction, String model);

    /**
     * 委托下单扩展
     */
    public abstract SimpleResponse placeOrderEx(String accountId, String clientId, String symbol, String quantity, String direction, String model, String extra);

    /**
     * 查询委托列表
     */
    public abstract ResponseBase queryOrders(String accountId, String clientId, int group);

    /**
     * 查询委托状态
     */
    public abstract TradeList queryOrder(String orderToken);

    /**
     * 查询股票信息
     */
    public abstract UserInfo queryStock(String accountId, String clientId, String symbol);

    /**
     * 查询账户信息
     */
    public abstract ArrayItemList queryAccount(String accountId, String clientId);

}
