/*
 * Robolectric tests that drive the order screen (BuyOrSaleActivity) as a user against the stub
 * trade and quote servers. Each test first logs in through TradeDriver and waits for the quote.
 * Orders go in directly through TradeGateway, and the screen's modify/cancel tab then picks them
 * up. The helpers type into the form, click through the check dialogs to OrderConfirmDialog, enter
 * the trade password and read the result dialog's visible texts. Outcomes are checked both on
 * screen and in the stub server's live order list for account 80000001, which stubOrder reads.
 */
package com.fennoto.csc.trade;

import static com.fennoto.common.market.AppDriver.idle;
import static com.fennoto.common.market.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennoto.common.market.AppDriver;
import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.csc.trade.core.TradeGateway;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Market;
import stubs.Stubs;
import stubs.TradeServer;

/** The order screen's confirm dialog, modify/cancel tab, click-price panel and bottom menu, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OrderManageTest {

	/** Buy on the code from the watchlist, trade login as trader1; waits for the quote and its ladder. */
	private static BuyOrSaleActivity open(String code) throws Exception {
		return TradeDriver.quoted((BuyOrSaleActivity) TradeDriver.trade(code, true, "trader1", "111111"));
	}

	/** A buy price on the tick table, 5% under the best bid, so the order stays open on the stand-in. */
	private static String lowPrice(BuyOrSaleActivity a) {
		// Rounds 95% of the best bid to the nearest multiple of 0.2 and formats it with three
		// decimals, as the form shows prices. For example, a buyPrice of 401.1 gives 381.045 / 0.2
		// = 1905.225, which rounds to 1905 and becomes "381.000". The format also hides double
		// noise such as 381.00000000000006.
		return String.format("%.3f", Math.round(a.stockInfo.buyPrice * 0.95 / 0.2) * 0.2);
	}

	/** Types price and quantity and taps the form's first button (buy, or modify in the modify tab). */
	private static void order(BuyOrSaleActivity a, String price, String qty) {
		((TextView) view(a, "stockPriceEditText")).setText(price);
		((TextView) view(a, "stockNumberEditText")).setText(qty);
		// In the modify tab the same button sends a modify, so one helper serves both cases;
		// idle(0) runs the queued work so the check dialogs appear.
		view(a, "buyButton").performClick();
		idle(0);
	}

	/** Answers the checks' questions with OK until the confirm dialog shows; returns it. */
	private static OrderConfirmDialog confirmDialog() {
		// Answers at most four AlertDialogs with the positive button. If the confirm dialog still
		// has not shown after that, or the latest dialog is not an AlertDialog, the casts here or
		// on the return line throw.
		for (int k = 0; k < 4 && !(ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog); k++) {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
			idle(0);
		}
		return (OrderConfirmDialog) ShadowDialog.getLatestDialog();
	}

	/** Types the trade password in the confirm dialog, taps its OK, waits for the answer; returns what then shows. */
	private static String send(BuyOrSaleActivity a, Dialog d, String password) {
		((TextView) d.findViewById(id(a, "TradePwd"))).setText(password);
		d.findViewById(id(a, "ButtonOk")).performClick();
		// The order screen's progressDialog covers the round trip to the server, so the latest
		// dialog is only read after it hides.
		TradeDriver.await("the order's answer", () -> !a.progressDialog.isShowing());
		// Reads only the visible texts, joined by " | ", so hidden fields of the result dialog do
		// not match.
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Opens the modify/cancel tab and waits for today's open orders. */
	private static void changeTab(BuyOrSaleActivity a) {
		// Matches the tab by its exact label; if no view carries it, find returns null and the
		// click throws.
		find(a.getWindow().getDecorView(), "改单/撤单").performClick();
		TradeDriver.await("today's open orders", () -> !a.loadingDialog.isShowing());
	}

	/** Taps the open order's row in the list and waits for the form to load its quote. */
	private static void pickRow(BuyOrSaleActivity a, String orderNo) {
		((View) find(view(a, "data_table"), orderNo).getParent()).performClick();
		// Picking a row reloads the code's quote, so the form is only read once the ladder has
		// filled.
		TradeDriver.quoted(a);
	}

	/**
	 * Searches the stub server's own order objects, so the fields show the server's state at the
	 * moment of the call; returns null for an unknown id.
	 */
	private static TradeServer.Order stubOrder(String id) {
		for (TradeServer.Order o : Stubs.trade.accounts.get("80000001").orders)
			if (o.id.equals(id)) return o;
		return null;
	}

	@Test
	public void openOrderFillsTheFormIsModifiedThenCancelled() throws Exception {
		BuyOrSaleActivity a = open("700");
		String price = lowPrice(a);
		// Places a 200-share HKG order outside the UI. The returned order number is what the list,
		// the result dialog and stubOrder are matched on.
		String no = TradeGateway.create(0).placeOrder("00700", price, "200", "1", "0", "HKG").value;
		changeTab(a);
		String list = AppDriver.texts(a);
		assertTrue(list, list.contains(no) && list.contains(price));
		pickRow(a, no);
		assertEquals(price, ((TextView) view(a, "stockPriceEditText")).getText().toString());
		assertEquals("200", ((TextView) view(a, "stockNumberEditText")).getText().toString());
		// One tick under the original price, for example "381.000" becomes "380.800", so the
		// modify can be seen on the server.
		String lower = String.format("%.3f", Double.parseDouble(price) - 0.2);
		order(a, lower, "100");
		String result = send(a, confirmDialog(), "111111");
		assertTrue(result, result.contains("委托编号：" + no));
		assertEquals(Double.parseDouble(lower), stubOrder(no).price, 1e-6);
		assertEquals(100, stubOrder(no).qty);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		// After the modify result is dismissed with the negative button, the clear button in the
		// modify tab sends a cancel for the picked order through the same confirm dialog; the
		// server status then shows CANCELLED.
		view(a, "clearButton").performClick();
		idle(0);
		result = send(a, confirmDialog(), "111111");
		assertTrue(result, result.contains("委托编号：" + no));
		assertEquals(TradeServer.CANCELLED, stubOrder(no).status);
	}

	@Test
	public void cnyOrderIsNotModified() throws Exception {
		BuyOrSaleActivity a = open("700");
		String no = TradeGateway.create(0).placeOrder("600000", "7.000", "100", "1", "0", "CNY").value;
		changeTab(a);
		pickRow(a, no);
		assertEquals("A股", ((TextView) view(a, "MarketList")).getText().toString());
		// A CNY order picked from the list sets the market to A股, and the screen refuses the
		// modify with a toast before any confirm dialog. The server price therefore stays 7.0.
		order(a, "6.990", "100");
		assertEquals("A股委托不能改单", ShadowToast.getTextOfLatestToast());
		assertEquals(7.0, stubOrder(no).price, 1e-6);
	}

	@Test
	public void clickPricePanelShowsTheClickPriceServersLadder() throws Exception {
		BuyOrSaleActivity a = open("700");
		view(a, "webPriceButton").performClick();
		TradeDriver.await("the click-price ladder", () -> !a.progressDialog.isShowing());
		assertEquals("点击报价已更新", ShadowToast.getTextOfLatestToast());
		// The balance comes from the stub's click-price service.
		assertEquals("30", ((TextView) view(a, "clickPriceBalance")).getText().toString());
		Market.Inst in = Stubs.quote.market.insts.get("E00700");
		double ask1 = Double.parseDouble(((TextView) view(a, "clickPriceSaleOne")).getText().toString());
		double ask2 = Double.parseDouble(((TextView) view(a, "clickPriceSaleTwo")).getText().toString());
		double bid1 = Double.parseDouble(((TextView) view(a, "clickPriceBuyOne")).getText().toString());
		// Adjacent ladder levels sit one 0.2 tick apart; the 1e-3 tolerance absorbs parsing error.
		assertEquals(0.2, ask2 - ask1, 1e-3);
		assertEquals(0.2, ask1 - bid1, 1e-3);
		// The panel's ask only has to lie within 5% of the stub market's ask, because the
		// click-price server quotes its own ladder.
		assertEquals(in.ask[0], ask1, in.ask[0] * 0.05);
		view(a, "clickPriceSaleTwo").performClick();
		// Tapping a ladder level copies its exact text into the price field.
		assertEquals(((TextView) view(a, "clickPriceSaleTwo")).getText().toString(), ((TextView) view(a, "stockPriceEditText")).getText().toString());
	}

	@Test
	public void bottomMenuOpensEachScreenAndRefreshReloadsTheOrders() throws Exception {
		BuyOrSaleActivity a = open("700");
		View bar = view(a, "bottomToolBar");
		String[][] menu = {{"持仓", "FundsActivity"}, {"下单", "BuyOrSaleActivity"}, {"查询", "OrderList"}, {"设置", "SystemActivity"}, {"返回", "MainActivity"}};
		for (String[] item : menu) {
			find(bar, item[0]).performClick();
			idle(0);
			Intent next = shadowOf(a).getNextStartedActivity();
			// The regex drops everything up to the last dot, so ".FundsActivity" and a fully
			// qualified name both compare as "FundsActivity".
			assertEquals(item[0], item[1], next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
			// The opened screen is built apart from TradeDriver.top, so the order screen stays the
			// one whose next intent each menu item reads.
			Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// the screen's own load ends (its progress dialog goes) before the next one opens
			TradeDriver.await(item[0] + " loaded", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
			assertTrue(item[0], !opened.isFinishing());
		}
		changeTab(a);
		find(bar, "刷新").performClick();
		// Checked right after the click, with no idle in between: the refresh must show its
		// loading dialog straight away.
		assertTrue(a.loadingDialog.isShowing());
		TradeDriver.await("the reloaded orders", () -> !a.loadingDialog.isShowing());
	}

	private static String text(Dialog d, Activity a, String name) {
		return ((TextView) d.findViewById(id(a, name))).getText().toString();
	}

	/**
	 * Resolves a view id by its resource name at run time; Resources.getIdentifier gives 0 for an
	 * unknown name, and findViewById then returns null.
	 */
	private static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	/**
	 * Depth-first search in child order that returns the first view whose whole text equals the
	 * given text; it also looks inside hidden views.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Skips a view that is GONE or INVISIBLE together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
