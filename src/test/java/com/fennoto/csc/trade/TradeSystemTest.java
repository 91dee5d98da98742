package com.fennoto.csc.trade;

import static com.fennoto.common.market.AppDriver.idle;
import static com.fennoto.common.market.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennoto.common.market.AppDriver;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.csc.trade.client.TradeClient;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.core.TradeGateway;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;
import stubs.TradeServer;

/** The trade system menu (bottom menu 设置): password change, trade parameters, click-price server, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TradeSystemTest {

	/** The settings a new run of the app starts with (statics of one JVM stand for one app process). */
	@After
	public void newProcess() {
		// Statics outlive a test in the one JVM, so each test ends by putting back the values a
		// fresh start has.
		TradeConfig.logEnabled = true;
		TradeConfig.timeoutSeconds = 4;
		TradeConfig.maxRetries = 6;
		TradeConfig.languageMode = 0;
		TradeConfig.heartbeatSeconds = 5;
		GlobalUtil.clickPriceServiceSelectIndex = 0;
	}

	/** Buy on 00001 (the watchlist's first code) from the watchlist, logged in to trade (the trade login as user first if asked); waits for the ladder. */
	private static BuyOrSaleActivity order(String user, String password) {
		Activity a = TradeDriver.buyOrSell("1", true);
		// With a trade session already open, Buy goes straight to the order screen and the login
		// is skipped.
		if (a instanceof LoginActivity) a = logIn((LoginActivity) a, user, password);
		return TradeDriver.quoted((BuyOrSaleActivity) a);
	}

	/** Trade login as user; waits for the screen it opens (returned) or its message (null returned). */
	private static Activity logIn(LoginActivity login, String user, String password) {
		// Cleared so that only a toast from this login ends the wait below.
		ShadowToast.reset();
		((TextView) view(login, "LoginIdText")).setText(user);
		((TextView) view(login, "LoginPwdText")).setText(password);
		view(login, "LoginOk").performClick();
		// Ends on either outcome: a screen asked for, or a toast.
		TradeDriver.await("the trade login's answer", () -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		return TradeDriver.open();
	}

	/** The app started afresh, Buy on 00001, trade login, then the order screen's 设置. */
	private static SystemActivity settings(String user, String password) throws Exception {
		TradeDriver.launch();
		return (SystemActivity) tap(order(user, password), "bottomToolBar", "设置");
	}

	/** Taps the toolbar button with this text; opens the screen it asks for (null if none). */
	private static Activity tap(Activity a, String bar, String text) {
		ViewGroup g = (ViewGroup) view(a, bar);
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			// Every visible button with that text is tapped; contentEquals compares against the
			// button's CharSequence.
			if (v instanceof Button && v.getVisibility() == View.VISIBLE && text.contentEquals(((Button) v).getText())) v.performClick();
		}
		idle(0);
		return TradeDriver.open();
	}

	/** 设置 → 交易参数设置. */
	private static SettingTradeParameterActivity parameters(SystemActivity system) {
		view(system, "TradeParameterSetting").performClick();
		return (SettingTradeParameterActivity) TradeDriver.open();
	}

	/** A finger down and up on the row. */
	private static void touch(Activity a, String row) {
		// Sends raw touch events (down, then up at 1,1) to the row, as a finger would.
		view(a, row).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view(a, row).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(0);
	}

	private static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/** Types the three passwords, taps 确定, waits for the answer; returns the toast shown. */
	private static String changePassword(PassActivity pass, String old, String nw, String confirm) {
		ShadowToast.reset();
		((TextView) view(pass, "OldPassText")).setText(old);
		((TextView) view(pass, "NewPwdText")).setText(nw);
		((TextView) view(pass, "ConfirmPwdText")).setText(confirm);
		view(pass, "ButtonOk").performClick();
		TradeDriver.await("the password change's answer", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void wrongOldPasswordShowsTheStandInsMessageAndAMismatchTheScreens() throws Exception {
		SystemActivity system = settings("trader1", "111111");
		view(system, "LoginPassword").performClick();
		PassActivity pass = (PassActivity) TradeDriver.open();
		assertTrue(AppDriver.texts(pass).startsWith("修改登录密码[80000001]"));
		assertEquals("无效密码", changePassword(pass, "000000", "654321", "654321"));
		assertEquals("两次输入的新密码不一致", changePassword(pass, "111111", "654321", "654322"));
		assertEquals("111111", Stubs.trade.users.get("trader1").password);
	}

	@Test
	public void changedPasswordLogsInAfterLogout() throws Exception {
		try {
			SystemActivity system = settings("trader2", "222222");
			view(system, "LoginPassword").performClick();
			PassActivity pass = (PassActivity) TradeDriver.open();
			assertEquals("密码修改成功", changePassword(pass, "222222", "654321", "654321"));
			// After a successful change the screen empties the old-password field.
			assertEquals("", text(pass, "OldPassText"));

			// logout: 持仓, 退出交易, 确定 → the main menu
			FundsActivity funds = (FundsActivity) tap(pass, "bottomToolBar", "持仓");
			TradeDriver.await("the holdings", () -> !funds.progressDialog.isShowing());
			// Logout asks first, so no screen is asked for yet.
			assertNull(tap(funds, "topToolBar", "退出交易"));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(0);
			assertTrue(TradeDriver.open() instanceof MainActivity);
			// The wait lets the next Buy find the trade connection closed, so it asks for the
			// login again.
			TradeDriver.await("the logout's closed trade connection", () -> !((TradeClient) TradeGateway.instance).connection.isConnected());

			// Buy on the watchlist asks for the trade login again; the new password logs in, and the stand-in has it
			LoginActivity login = (LoginActivity) TradeDriver.buyOrSell("1", true);
			assertTrue(logIn(login, "trader2", "654321") instanceof BuyOrSaleActivity);
			assertEquals("654321", Stubs.trade.users.get("trader2").password);
		} finally {
			// Both of trader2's passwords go back to 222222 even when the test fails, because
			// later tests log in as trader2.
			TradeServer.User u = Stubs.trade.users.get("trader2");
			u.password = u.tradePassword = "222222";
		}
	}

	@Test
	public void withTheConfirmDialogOffAnOrderGoesWithoutIt() throws Exception {
		SettingTradeParameterActivity parameters = parameters(settings("trader1", "111111"));
		assertTrue(AppDriver.texts(parameters).contains("下单确认框 | 开启"));
		touch(parameters, "tradeParameterDialogLinearLayout");
		assertTrue(AppDriver.texts(parameters).contains("下单确认框 | 关闭"));

		BuyOrSaleActivity order = order("trader1", "111111");
		List<TradeServer.Order> orders = Stubs.trade.accounts.get("80000001").orders;
		int before = orders.size();
		// a price on the tick table: the ask rounded down to the screen's tick ("down/up" spread)
		BigDecimal tick = new BigDecimal(text(order, "diffTextView").split("/")[1]);
		((TextView) view(order, "stockPriceEditText")).setText(new BigDecimal(text(order, "salefristTextView")).divide(tick, 0, RoundingMode.FLOOR).multiply(tick).toPlainString());
		view(order, "buyButton").performClick();
		// Checked right after the click, before any idling.
		assertFalse(ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog);
		TradeDriver.await("the order's answer", () -> !order.progressDialog.isShowing());
		assertEquals("委托已提交", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(before + 1, orders.size());
		TradeServer.Order placed = orders.get(before);
		assertEquals("1", placed.code);
		assertEquals(Double.parseDouble(text(order, "stockPriceEditText")), placed.price, 1e-9);
		assertEquals(Long.parseLong(text(order, "stockNumberEditText")), placed.qty);
	}

	@Test
	public void aDefaultQuantityOptionPrefillsTheOrderScreenAfterARestart() throws Exception {
		SettingTradeParameterActivity parameters = parameters(settings("trader1", "111111"));
		touch(parameters, "tradeNumberBuynumberLinearLayout");
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("默认买入数量", shadowOf(options).getTitle().toString());
		// Item 3 is the option that the next assertion shows as half of the most buyable.
		shadowOf(options).clickOnItem(3);
		idle(0);
		assertTrue(AppDriver.texts(parameters).contains("默认买入数量 | 最大可买的1/2"));

		// a new run of the app: the order screen takes the ask (default price) and half the most it can buy, in whole lots
		newProcess();
		TradeDriver.launch();
		BuyOrSaleActivity order = order("trader1", "111111");
		String price = text(order, "stockPriceEditText");
		// the ask of the ladder the screen took (the ask label may show the quote's, from a moment before)
		assertEquals(order.priceLadder.sellPrice, Double.parseDouble(price), 5e-4);
		FutureTask<String> max = new FutureTask<>(() -> TradeGateway.create(0).queryOrderReference("00001", price, false, "HKG").token);
		new Thread(max).start();
		TradeDriver.await("the stand-in's most buyable", max::isDone);
		int lot = Integer.parseInt(text(order, "lotTextView"));
		// Half the most buyable, rounded down to whole lots: e.g. 10,000 and a lot of 300 give
		// 5000 / 300 = 16 → 4800.
		assertEquals(String.valueOf(Long.parseLong(max.get()) / 2 / lot * lot), text(order, "stockNumberEditText"));
	}

	@Test
	public void theOtherClickPriceServerIsPickedAndStaysPickedAfterARestart() throws Exception {
		SystemActivity system = settings("trader1", "111111");
		assertTrue(AppDriver.texts(system).contains("点击报价服务器 | 实时行情(本机)▼"));
		view(system, "clickPriceServices").performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("实时行情(本机)", "延时行情(本机)"), Arrays.asList(shadowOf(choice).getItems()));
		shadowOf(choice).clickOnItem(1);
		idle(0);
		assertTrue(AppDriver.texts(system).contains("点击报价服务器 | 延时行情(本机)▼"));
		assertEquals(Stubs.delayedPort(), GlobalUtil.clickPriceServicesList.get(GlobalUtil.clickPriceServiceSelectIndex).serverPort);

		// a new run of the app shows and uses the choice
		newProcess();
		system = settings("trader1", "111111");
		assertTrue(AppDriver.texts(system).contains("点击报价服务器 | 延时行情(本机)▼"));
		// newProcess set the index back to 0, so a 1 here was restored by the app on the new run.
		assertEquals(1, GlobalUtil.clickPriceServiceSelectIndex);
		view(system, "clickPriceServices").performClick();
		// The choice dialog opens with the restored server already checked.
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}
}
