package com.fennoto.csc.trade.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.fennoto.common.market.AppDriver;
import com.fennoto.common.market.service.DBProvider;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.csc.trade.core.TradeGateway;
import com.fennoto.csc.trade.model.ArrayItemList;
import com.fennoto.csc.trade.model.FundsCurrencyInfo;
import com.fennoto.csc.trade.model.HoldingRow;
import com.fennoto.csc.trade.model.ItemList;
import com.fennoto.csc.trade.model.SimpleResponse;
import com.fennoto.csc.trade.model.TradeList;
import com.fennoto.csc.trade.model.TransferRecord;
import com.fennoto.csc.trade.model.UserInfo;
import com.fennoto.trade.TradeServerManager;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Stubs;

/** TradeGateway.create(0) as the trade screens use it, against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class TradeClientTest {

	/** Runs a gateway call on a worker thread, as the screens do, idling the main looper until it returns (at most 30 s). */
	private static <T> T call(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<>(c);
		new Thread(task).start();
		// 1500 rounds of 20 ms idling give the 30 s cap, and the loop ends as soon as the task is
		// done.
		for (int i = 0; i < 1500 && !task.isDone(); i++) AppDriver.idle(20);
		// With a zero timeout, a task still running here throws TimeoutException instead of
		// blocking. An exception thrown inside the callable comes out as ExecutionException.
		return task.get(0, TimeUnit.SECONDS);
	}

	@Test
	public void loginFundsHoldingsAndALimitBuyShownInTodaysOrders() throws Exception {
		// quote login first (the holdings take names and prices from the quote feed), then the trade
		// server list as the trade login screen builds it in multi-broker mode
		AppDriver.launch();
		assertNotNull(AppDriver.logIn("demo", "123456"));
		Resources res = RuntimeEnvironment.getApplication().getResources();
		DBProvider db = new DBProvider(RuntimeEnvironment.getApplication());
		GlobalUtil.currBrokerPrefix = "csc_";
		TradeServerManager servers = new TradeServerManager();
		servers.updateServerList(db, res, RuntimeEnvironment.getApplication());
		servers.loadTradeServers(db, res);
		assertEquals(Stubs.tradePort(), GlobalUtil.tradeServerList.get(0).serverPort);

		TradeGateway.instance = null;
		TradeGateway gate = TradeGateway.create(0);
		UserInfo user = call(() -> gate.login("trader1", "111111", ""));
		assertEquals("1", user.result);
		assertEquals("80000001", user.defaultAccount);

		TradeList funds = call(() -> TradeGateway.create(0).queryCash("HKD"));
		assertEquals("1", funds.result);
		FundsCurrencyInfo hkd = (FundsCurrencyInfo) funds.items.get(0);
		assertEquals("HKD", hkd.ccyCode);
		assertTrue(Double.parseDouble(hkd.purchase) > 30000);

		ItemList holdings = call(() -> TradeGateway.create(0).queryHoldingStocks());
		assertEquals("1", holdings.result);
		HoldingRow tencent = null;
		// Holdings list codes with leading zeros ("00700"). If a code appears more than once, the
		// last row wins.
		for (Object o : holdings.items)
			if ("00700".equals(((HoldingRow) o).stockCode)) tencent = (HoldingRow) o;
		assertNotNull(tencent);
		assertTrue(Integer.parseInt(tencent.qty) > 0);
		assertEquals("腾讯控股", tencent.stockName);
		assertTrue(Double.parseDouble(tencent.currentPrice) > 0);

		// a limit buy well under the market stays working and is listed in today's orders
		SimpleResponse order = call(() -> TradeGateway.create(0).placeOrder("700", "300.000", "100", "1", "0", "HKG"));
		assertEquals("1", order.result);
		ArrayItemList today = call(() -> TradeGateway.create(0).queryTodayOrders());
		TransferRecord placed = null;
		for (Object o : today.items)
			if (order.value.equals(((TransferRecord) o).bankName)) placed = (TransferRecord) o;
		assertNotNull(placed);
		assertEquals("00700", placed.bankAccount);
		assertEquals("1", placed.currency);
		assertEquals("100", placed.fee);

		// a wrong password gets the stand-in's error
		TradeGateway.instance = null;
		UserInfo refused = call(() -> TradeGateway.create(0).login("trader1", "999999", ""));
		assertEquals("-3", refused.result);
		assertEquals("无效密码", refused.errMsg);
	}
}
