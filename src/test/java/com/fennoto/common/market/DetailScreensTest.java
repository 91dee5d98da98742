/*
 * Opens the detail screens against the Stubs quote server and checks what they show. Before each
 * test, logIn relaunches the app and reuses the session when GlobalUtil.loginSucc is already 0.
 * Screens are reached through StartForDetail.foward, a list row or a menu item, and next builds
 * whichever Activity the previous one started. The market keeps pushing updates, so checks on
 * changing data go through waitFor. It polls the main looper every 100 ms for about ten seconds.
 */
package com.fennoto.common.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.model.TimerGraphics;
import com.fennoto.common.market.service.GlobalUtil;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Market;
import stubs.Stubs;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
	/**
	 * Main menu screen, set again before every test.
	 */
	private MainActivity main;

	@Before
	public void logIn() throws Exception {
		// When loginSucc is still 0 from an earlier login, MainActivity is built directly instead
		// of going through the login form again.
		AppDriver.launch();
		// the quote session of the previous test is still up: logging in again would race its link
		main = GlobalUtil.loginSucc == 0 ? Robolectric.buildActivity(MainActivity.class).setup().get()
				: AppDriver.logIn("demo", "123456");
	}

	/** The screen `from` starts next, built as the system would. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Up to 200 rounds of 50 ms, about ten seconds, waiting for a started Intent.
		for (int i = 0; i < 200; i++) {
			AppDriver.idle(50);
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null) {
				// The first Intent found must target cls; a different screen fails at once instead
				// of waiting on.
				assertEquals(cls.getName(), intent.getComponent().getClassName());
				// setup takes the screen through create, start and resume, so it is visible when
				// returned.
				return Robolectric.buildActivity(cls, intent).setup().get();
			}
		}
		// Nothing started within the whole wait, so the test fails and names the expected class.
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/**
	 * Starts target from the main menu with code as the only entry of the code list. shown may
	 * differ from target, as when PriceDetail leads to TeletextActivity with usage set to 1.
	 */
	private <T extends Activity> T open(String code, Class<? extends Activity> target, Class<T> shown) {
		new StartForDetail().foward(main, code, new String[] { code }, target, false);
		return next(main, shown);
	}

	private static boolean waitFor(BooleanSupplier cond) {
		// 100 rounds of idle(100), roughly ten seconds. Returning false instead of throwing leaves
		// the failure to the caller's assertTrue.
		for (int i = 0; i < 100; i++) {
			AppDriver.idle(100);
			if (cond.getAsBoolean()) return true;
		}
		return false;
	}

	private static int id(Activity a, String name, String type) {
		// Looks up a resource id by name and type, for example a string resource for a menu item.
		return GlobalUtil.getResourcesID(a.getResources(), name, type);
	}

	private static String text(Activity a, String name) {
		// Throws ClassCastException if the named view is not a TextView.
		return ((TextView) AppDriver.view(a, name)).getText().toString();
	}

	@Test
	public void trendFromListRowMovesWithPushes() {
		ChoiceList list = Robolectric.buildActivity(ChoiceList.class).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		// The row text appears only after the list's first reply, hence the wait before the click.
		assertTrue(waitFor(() -> {
			list.getWindow().getDecorView().findViewsWithText(found, "长江实业", View.FIND_VIEWS_WITH_TEXT);
			return !found.isEmpty();
		}));
		((View) found.get(0).getParent()).performClick();
		// Clicking the parent of the cell, which is the row, is what starts DetailTrend.
		DetailTrend trend = next(list, DetailTrend.class);
		TimerGraphics tg = trend.getTimerGraphics();
		String header = text(trend, "trend_header");
		int points = tg.subList.size();
		float last = tg.subList.lastElement().price;
		// The header starts with the name and the bracketed code, for example 长江实业[00001.HK]. Its
		// full text is saved to see it change.
		assertTrue(points > 0 && header.startsWith("长江实业[00001.HK]"));
		// Both must hold within the wait: the chart data moved, through a new point or a new last
		// price, and the header text is no longer the same.
		assertTrue(waitFor(() -> (tg.subList.size() != points || tg.subList.lastElement().price != last)
				&& !text(trend, "trend_header").equals(header)));
	}

	@Test
	public void trendOfASingleSessionMarketMovesWithPushes() {
		// Same push check on one code, with no header condition; here target and shown are the
		// same class.
		DetailTrend trend = open("NAAPL", DetailTrend.class, DetailTrend.class);
		TimerGraphics tg = trend.getTimerGraphics();
		assertTrue(tg.subList.size() > 0);
		float last = tg.subList.lastElement().price;
		int points = tg.subList.size();
		assertTrue(waitFor(() -> tg.subList.size() != points || tg.subList.lastElement().price != last));
	}

	@Test
	public void klineFromMenuShowsDailyThenWeeklyBars() {
		DetailTrend trend = open("E00005", DetailTrend.class, DetailTrend.class);
		shadowOf(trend).clickMenuItem(id(trend, "menu_kline", "string"));
		KLineActivity kline = next(trend, KLineActivity.class);
		Market market = Stubs.quote.market;
		// The bar count must equal what the Stubs market returns from kline(inst, 3, 200). The
		// header below confirms 3 as 日K线, and 4 at the weekly check as 周K线.
		assertEquals(market.kline(market.get("E00005"), 3, 200).size(), kline.getKLine().subList.size());
		assertEquals("汇丰控股[00005.HK]  日K线", text(kline, "marketStatusTextView"));
		shadowOf(kline).clickMenuItem(id(kline, "kline_week", "string"));
		KLineActivity weekly = next(kline, KLineActivity.class);
		assertEquals(market.kline(market.get("E00005"), 4, 200).size(), weekly.getKLine().subList.size());
		assertEquals("汇丰控股[00005.HK]  周K线", text(weekly, "marketStatusTextView"));
	}

	@Test
	public void tickListShowsTheStandInsLatestTick() {
		DetailTrend trend = open("E00005", DetailTrend.class, DetailTrend.class);
		shadowOf(trend).clickMenuItem(id(trend, "menu_detail", "string"));
		DetailList list = next(trend, DetailList.class);
		// Rows from the first query; pushed ticks must grow the list beyond this count.
		int queried = list.getTrade().subList.size();
		assertTrue(AppDriver.texts(list).startsWith("汇丰控股[00005.HK] | 时间 | "));
		assertTrue(waitFor(() -> { // a pushed tick off the minute, shown at the second the stand-in traded it
			// Reads the market's latest tick on each poll. Because time is HHmmss, the tick 101530
			// must show as " | 10:15:30 | ", made from 101530/10000, /100%100 and %100.
			int t = Stubs.quote.market.get("E00005").ticks.peekLast().time;
			return t % 100 != 0 && list.getTrade().subList.size() > queried && list.getTrade().subList.lastElement().time == t
					&& AppDriver.texts(list).contains(String.format(" | %02d:%02d:%02d | ", t / 10000, t / 100 % 100, t % 100));
		}));
	}

	@Test
	public void priceDetailShowsTheStandInsQuote() {
		// The screen must show the market's last price and first bid, each formatted by
		// NumberUtil.decimalFormat with 3 and placed after the labels 现价 and 买入1.
		PriceDetail detail = open("E00005", PriceDetail.class, PriceDetail.class);
		Market.Inst in = Stubs.quote.market.get("E00005");
		assertTrue(waitFor(() -> AppDriver.texts(detail).contains("现价  " + NumberUtil.decimalFormat(in.last, 3))
				&& AppDriver.texts(detail).contains("买入1  " + NumberUtil.decimalFormat(in.bid[0], 3))));
	}

	@Test
	public void teletextShowsQuoteBrokersAndMessage() {
		// usage is a static shared with later tests: set to 1 only inside try and put back to 0 in
		// finally, even when the assertion fails.
		GlobalUtil.usage = 1;
		try {
			TeletextActivity tele = open("E00005", PriceDetail.class, TeletextActivity.class);
			Market.Inst in = Stubs.quote.market.get("E00005");
			// Waits for all of these together: the current price text, a header that starts with
			// the name, three trades, and a known broker name for the first entry of the buy
			// queue.
			assertTrue(waitFor(() -> text(tele, "teletext_current_price").equals(NumberUtil.decimalFormat(in.last, 3))
					&& text(tele, "teletext_null").startsWith("汇丰控股 ") && tele.getTrade().subList.size() == 3
					&& BrokersMap.getInstance().getSimpleName(in.buyQueue[0]) != null));
		} finally {
			GlobalUtil.usage = 0;
		}
	}

	@Test
	public void codeWithNoDataSaysSo() {
		DetailTrend trend = open("E99999", DetailTrend.class, DetailTrend.class);
		// An unknown code puts detail_nodata, formatted with the display code 99999.HK, in the
		// trend header.
		assertEquals(trend.getString(id(trend, "detail_nodata", "string"), "99999.HK"), text(trend, "trend_header"));
	}
}
