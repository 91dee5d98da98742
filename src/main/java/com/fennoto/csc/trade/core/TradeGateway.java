/*
 * Declares the trading operations as abstract methods returning model objects: login, password
 * change, placing, modifying and cancelling orders, and queries over orders, trades, holdings,
 * cash movements and accounts. create supplies one shared implementation, a TradeClient built with
 * the mode passed on the first call. Each instance stores that mode and creates its own HttpConn
 * in the constructor for subclasses to use when they issue requests. Callers reach every operation
 * through the object that create returns.
 */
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
     * Set by create on its first call. It is public and non-final, so other code can also read or
     * replace it directly.
     */
    public static TradeGateway instance;

    protected int mode;
    /**
     * Created in the constructor, so every subclass has a connection object before any of its
     * methods run.
     */
    protected HttpConn tradeService = null;

    /**
     * 构造方法
     */
    public TradeGateway(int m) {
        this.mode = m;
        this.tradeService = new HttpConn();
    }

    /**
     * 静态方法创建类
     */
    public static TradeGateway create(int mode) {
        // Only the first call's mode takes effect; later calls return the existing instance and
        // ignore their argument. For example, create(1) followed by create(2) yields the object
        // built with mode 1 both times.
        if (instance == null) {
            instance = new TradeClient(mode);
        }
        return instance;
    }

    /**
     * 重置类
     */
    public abstract void reset();

    /**
     * 查询当日成交
     */
    public abstract RecordList queryTodayTrades();

    /**
     * 查询持仓股票
     */
    public abstract ItemList queryHoldingStocks();

    /**
     * 查询历史资金变动
     */
    public abstract HoldingList queryHistoryCashMovements(String beginDate, String endDate);

    /**
     * 查询当日资金变动
     */
    public abstract HoldingList queryTodayCashMovements();

    /**
     * 查询当日委托
     */
    public abstract ArrayItemList queryTodayOrders();

    /**
     * 查询账户列表
     */
    public abstract OrderList queryAccountList();

    /**
     * 查询可卖数量
     */
    public abstract TokenInfo querySellableQuantity(String stockSymbol, String market);

    /**
     * 查询历史成交
     */
    public abstract RecordList queryHistoryTrades(String beginDate, String endDate);


    /**
     * 查询委托明细
     */
    public abstract DealList queryOrderById(String orderId);

    /**
     * 查询可买数量
     */
    public abstract TokenInfo queryOrderReference(String stockSymbol, String price, boolean realCode, String market);

    /**
     * 改单
     */
    public abstract SimpleResponse modifyOrder(String orderId, String symbol, String price, String qty, String payMethod, String market);

    /**
     * 委托下单
     */
    public abstract SimpleResponse placeOrder(String symbol, String price, String qty, String direction, String payMethod, String market);

    /**
     * 撤单
     */
    public abstract SimpleResponse cancelOrder(String orderId, String symbol, String direction, String price, String qty, String payMethod, String market);

    /**
     * 修改密码
     */
    public abstract ResponseBase changePassword(String oldPassword, String newPassword, int passType);

    /**
     * 查询资金
     */
    public abstract TradeList queryCash(String currencyCode);

    /**
     * 登录
     */
    public abstract UserInfo login(String userId, String tradePassword, String account);

    /**
     * 查询历史委托
     */
    public abstract ArrayItemList queryHistoryOrders(String beginDate, String endDate);

}
