package com.fennoto.csc.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.AppDriver;
import com.fennoto.csc.trade.core.TradeGateway;

import java.util.Calendar;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;
import stubs.TradeServer;

/** Queries (bottom menu 查询 → OrderList): today's and history orders, trades and cash flows, and their details. */
@RunWith(RobolectricTestRunner.class)
public class QueriesTest {
	static final String ACCOUNT = "80000001";

	/** From the app's start: trade login as trader1 from the watchlist's Buy on 700, then the bottom menu's 查询; returns the list once it shows today's orders. */
	private static OrderList openQueries(String... orders) throws Exception {
		// The order screen that opens after the login is where the bottom menu's 查询 is tapped.
		Activity order = TradeDriver.trade("700", true, "trader1", "111111");
		// orders go in through the app's trade client, as the order screen sends them: code, price, qty, side, type, market
		for (int i = 0; i < orders.length; i += 4)
			orders[i] = TradeGateway.create(0).placeOrder(orders[i], orders[i + 1], orders[i + 2], orders[i + 3], "0", "HKG").value;
		// a buy above the stand-in's market price fills on its next tick
		for (int i = 0; i < orders.length; i += 4)
			for (int n = 0; n < 200 && !TradeServer.FILLED.equals(stubOrder(orders[i]).status) && stubOrder(orders[i]).price > stubOrder(orders[i]).in.last; n++)
				AppDriver.idle(50);
		tap(order, "查询");
		OrderList list = (OrderList) AppDriver.next(order);
		// The list is returned at once if its first load does not end within 10 s; later waits in
		// the test then fail.
		for (int n = 0; n < 200 && list.progressDialog.isShowing(); n++) AppDriver.idle(50);
		return list;
	}

	private static TradeServer.Order stubOrder(String id) {
		for (TradeServer.Order o : Stubs.trade.accounts.get(ACCOUNT).orders)
			if (o.id.equals(id)) return o;
		return null;
	}

	private static View find(View v, String text, boolean prefix) {
		if (v.getVisibility() != View.VISIBLE) return null;
		// Text is trimmed before comparing, and hidden subtrees are never searched.
		String t = v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
		if (t != null && (prefix ? t.startsWith(text) : t.equals(text))) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text, prefix);
				if (f != null) return f;
			}
		return null;
	}

	private static void tap(Activity a, String text) {
		find(a.getWindow().getDecorView(), text, false).performClick();
	}

	/** The texts of the table row (right-hand part) that shows this cell. */
	private static String row(Activity a, String cell) {
		View v = find(a.getWindow().getDecorView(), cell, false);
		if (v == null) return "";
		StringBuilder sb = new StringBuilder();
		ViewGroup r = (ViewGroup) v.getParent();
		// Every cell of the row must be a text view; each cell is followed by " | ", so expected
		// prefixes in the tests end with that separator.
		for (int i = 0; i < r.getChildCount(); i++) sb.append(((TextView) r.getChildAt(i)).getText()).append(" | ");
		return sb.toString();
	}

	/**
	 * Taps the tab or button with this text, as a user, and waits until the list has drawn the answer of the load
	 * that the tap starts (DataTable.initUI builds every row and cell anew); returns the screen's texts.
	 */
	private static String show(OrderList list, String text) {
		tap(list, text);
		// An empty prefix matches the first visible text view in the table; since initUI builds
		// every cell anew, that view leaves the table once the new answer is drawn.
		View drawn = find(list.dataTable, "", true);
		// Up to 400 × 50 ms = 20 s; with no visible text view in the table the wait ends at once.
		for (int i = 0; i < 400 && in(drawn, list.dataTable); i++) AppDriver.idle(50);
		return AppDriver.texts(list);
	}

	private static boolean in(View v, View table) {
		// True while v still hangs somewhere under table.
		for (; v != null; v = (View) v.getParent())
			if (v == table) return true;
		return false;
	}

	/** Waits until the screen's texts satisfy p (the app's answer arrived); returns them. */
	private static String waitFor(Activity a, Predicate<String> p) {
		String t = AppDriver.texts(a);
		for (int i = 0; i < 200 && !p.test(t); i++) {
			AppDriver.idle(50);
			t = AppDriver.texts(a);
		}
		return t;
	}

	/** Taps the date label (起始日期/截止日期) of the shown row, sets the day in the picker dialog and taps OK. */
	private static void pickDate(Activity a, String label, int daysBack) {
		find(a.getWindow().getDecorView(), label, true).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		// Counted back from today's date; adding a negative day count rolls over month and year
		// ends.
		day.add(Calendar.DAY_OF_MONTH, -daysBack);
		((DatePicker) d.findViewById(a.getResources().getIdentifier("BeginDate", "id", a.getPackageName())))
				.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.findViewById(a.getResources().getIdentifier("ButtonOk", "id", a.getPackageName())).performClick();
		AppDriver.idle(50);
	}

	@Test
	public void todaysOrdersListPlacedOrdersWithStatusAndUnfinishedLeavesFilledOut() throws Exception {
		// a buy above the market fills on the stand-in's next tick; one far below stays working
		String[] o = {"700", "500", "100", "1", "700", "300", "100", "1"};
		OrderList list = openQueries(o);
		String filled = o[0], working = o[4];
		assertTrue(row(list, filled), row(list, filled).startsWith("00700 | 500.000 | 100 | 已成 | 100 | 买入 |"));
		assertTrue(row(list, working), row(list, working).startsWith("00700 | 300.000 | 100 | 已报 | 0 | 买入 |"));
		String t = show(list, "未完成");
		assertFalse(t, t.contains(filled));
		assertTrue(t, t.contains(working));
	}

	@Test
	public void todaysTradesShowEachFillsPriceAndQuantity() throws Exception {
		String[] o = {"700", "500", "100", "1", "5", "90", "400", "1"};
		OrderList list = openQueries(o);
		show(list, "今日成交");
		for (String id : new String[] {o[0], o[4]}) {
			TradeServer.Order fill = stubOrder(id);
			// Code zero-padded to five characters ("5" → "00005"), then the average fill price
			// filledAmount / filled with three decimals.
			String expect = String.format("%5s", fill.code).replace(' ', '0') + " | 买入 | "
					+ NumberUtil.decimalFormat(fill.filledAmount / fill.filled, 3) + " | " + fill.filled + " | ";
			assertTrue(row(list, id) + " / " + expect, row(list, id).startsWith(expect));
		}
	}

	@Test
	public void todaysCashFlowsShowTheAmounts() throws Exception {
		String[] o = {"700", "500", "100", "1"};
		OrderList list = openQueries(o);
		// A buy's cash flow is the filled amount with a minus sign, two decimals.
		String amount = String.format("%.2f", -stubOrder(o[0]).filledAmount);
		String t = show(list, "今日资金流水");
		assertEquals(t, amount + " | 港币 | 证券买入 | ", row(list, amount));
	}

	@Test
	public void historyOverARangeShowsEarlierDaysAndAnEmptyRangeSaysNoData() throws Exception {
		OrderList list = openQueries();
		// the default range is the last 7 days: the order of 7 trading days ago is outside it
		TradeServer.Order first = Stubs.trade.accounts.get(ACCOUNT).orders.get(0);
		String t = show(list, "历史查询");
		assertTrue(t, t.contains("起始日期") && t.contains("汇丰控股"));
		assertFalse(t, t.contains(first.id));
		pickDate(list, "起始日期", 30);
		show(list, "查询");
		String day = String.valueOf(first.date);
		// Quantities are shown with a thousands separator: 1,000.
		assertTrue(row(list, first.id), row(list, first.id).startsWith("00700 | " + NumberUtil.decimalFormat(first.price, 3) + " | 1,000 | 已成 | 1,000 | 买入 |"));
		assertTrue(row(list, first.id), row(list, first.id).contains(day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6) + " "));
		pickDate(list, "起始日期", 90);
		pickDate(list, "截止日期", 60);
		// Cleared so the "no data" toast has to come from this query and not an earlier one.
		ShadowToast.reset();
		show(list, "查询");
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
		assertFalse(AppDriver.texts(list).contains(first.id));
	}

	@Test
	public void aRowOpensItsDetail() throws Exception {
		String[] o = {"700", "500", "100", "1"};
		OrderList list = openQueries(o);
		((View) find(list.getWindow().getDecorView(), o[0], false).getParent()).performClick();
		Activity detail = AppDriver.next(list);
		assertEquals(OrderMultiDetailActivity.class, detail.getClass());
		// the order's log on the stand-in: sent (未报), working (已报), filled (已成)
		String t = waitFor(detail, s -> s.contains("已成"));
		assertTrue(t, t.contains("委托明细") && t.contains("未报") && t.contains("已报") && t.contains("已成") && t.contains("腾讯控股"));

		show(list, "历史查询");
		t = show(list, "历史成交");
		assertTrue(t, t.contains("成交日期") && t.contains("浦发银行"));
		((View) find(list.getWindow().getDecorView(), "600000", false).getParent()).performClick();
		detail = AppDriver.next(list);
		assertEquals(OrderDetailActivity.class, detail.getClass());
		t = waitFor(detail, s -> s.contains("浦发银行"));
		assertTrue(t, t.contains("成交明细") && t.contains("600000") && t.contains("5000"));
		tap(detail, "下移");
		// Ends once the first record's name is gone, i.e. the next record has loaded.
		t = waitFor(detail, s -> !s.contains("浦发银行"));
		assertTrue(t, t.contains("汇丰控股") && t.contains("卖出") && t.contains("400"));
	}
}
