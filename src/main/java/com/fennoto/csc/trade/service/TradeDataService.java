package com.fennoto.csc.trade.service;

import com.fennoto.csc.trade.model.AccountMain;
import com.fennoto.csc.trade.model.BaseModel;
import com.fennoto.csc.trade.model.CashMain;
import com.fennoto.csc.trade.model.FundsInfo;
import com.fennoto.csc.trade.model.OrderDetailMain;
import com.fennoto.csc.trade.model.OrderMain;
import com.fennoto.csc.trade.model.OrderResult;
import com.fennoto.csc.trade.model.PowerInfo;
import com.fennoto.csc.trade.model.TradeMain;
import com.fennoto.csc.trade.model.TradeStock;
import com.fennoto.csc.trade.model.UserInfo;
import com.fennoto.csc.trade.rsaservice.RSADataServiceImpl;

/**
 * The Class TradeDataService.
 */
public abstract class TradeDataService {

	protected HttpConn conn = null;

	protected int index;

	public int timer;

	/**
	 * Instantiates a new trade data service.
	 *
	 * @param index
	 *            the index
	 */
	public TradeDataService(int index) {
		this.index = index;
		// Every service instance shares the connection returned by HttpConn.getInstance() rather
		// than owning its own.
		conn = HttpConn.getInstance();
	}

	public static TradeDataService dataService;

	/**
	 * Lazily creates one shared instance, always the RSA implementation. The index passed on later
	 * calls is ignored once an instance exists, and the null check is not synchronized.
	 */
	public static TradeDataService getInstance(int index) {
		if(dataService == null) {
			// rsa form
			dataService = new RSADataServiceImpl(index);
		}
		return dataService;
	}

	/**
	 * login.
	 *
	 * @param tradingAccount
	 *            the trading account
	 * @param pin
	 *            the pin
	 * @param custumerNo
	 *            the customer number
	 * @return the user info
	 */
	public abstract UserInfo login(String tradingAccount, String pin, String custumerNo);

	public abstract void logout();

	public abstract TradeMain getTradeList();

	public abstract TradeMain getTradeHistory(String owningCustId, String instrumentCode);

	/* Cash Module */
	public abstract CashMain getTodayCashMovement();

	public abstract CashMain getHistoryCashMovement(String owningCustId, String instrumentCode);

	/* Funds */
	/**
	 * get funds.
	 *
	 * @param owningCustId
	 *            the owning customer id
	 * @return the funds info
	 */
	public abstract FundsInfo getFundsInfo(String owningCustId);

	/**
	 * get stock info.
	 *
	 * @return the stock info
	 */
	public abstract TradeStock getStockInfo();

	/**
	 * get order.
	 *
	 * @return the order list
	 */
	public abstract OrderMain getOrderList();

	public abstract OrderMain getOrderHistory(String owningCustId, String instrumentCode);

	/* Trade Statement */
	public abstract AccountMain getAccountList();

	/* Trading */
	public abstract OrderResult placeOrder(String exchCode, String instrumentCode, String offerType,
			String offerPrice, String offerVol);
	public abstract OrderResult modifyOrder(String offerId, String offerType,
			String offerPrice, String offerVol, String exchCode);

	/**
	 * The order of arguments matters: the duplicated exchange code and customer id parameters come
	 * last, after offerId.
	 */
	public abstract OrderResult cancelOrder(String orderId, String exchCode, String custId, String offerId,String exchCode1, String custId1);

	public abstract OrderDetailMain getOrderDetail(String requestId);

	/* Account */
	public abstract BaseModel modPass(String oldPassword, String newPassword, int index);

	/**
	 * The isBuy flag selects the direction for the power query, while sellMax takes only an
	 * exchange code.
	 */
	public abstract PowerInfo buyMax(String exchCode, String instrumentCode,boolean isBuy);
	public  abstract PowerInfo sellMax(String exchCode);

	/** Takes each reply body that the connection reads, without its 4-byte length. */
	public abstract void receiveResponse(byte[] data);
}
