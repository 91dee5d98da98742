package com.fennoto.csc.trade;

import static com.fennoto.common.market.AppDriver.idle;
import static com.fennoto.common.market.AppDriver.texts;
import static com.fennoto.common.market.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoto.common.market.AppDriver;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.csc.trade.client.TradeClient;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.core.TradeGateway;

import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.Stubs;

/** Funds and holdings: reached from the order screen's 持仓 after the trade login from the watchlist. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FundsTest {

	/**
	 * Trade login from the watchlist on 700, then 持仓. Returns once both the holdings and the cash
	 * models are set.
	 */
	static FundsActivity funds() throws Exception {
		Activity order = TradeDriver.trade("700", true, "trader1", "111111");
		click(view(order, "bottomToolBar"), "持仓");
		FundsActivity f = (FundsActivity) AppDriver.next(order);
		waitLoaded(f, () -> f.holdingsModel != null && f.cashModel != null);
		return f;
	}

	/** Waits until the condition holds, no FundsLoadThread runs and the loading dialog has closed. */
	static void waitLoaded(FundsActivity f, BooleanSupplier done) {
		// Waits at most 400 x 50 ms (20 s) and does not fail on timeout; the caller's later
		// asserts do. A condition met while a FundsLoadThread is still alive does not end the
		// wait.
		for (int i = 0; i < 400; i++) {
			idle(50);
			boolean loading = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) loading |= t instanceof FundsLoadThread && t.isAlive();
			if (!loading && done.getAsBoolean() && !f.progressDialog.isShowing()) break;
		}
		// Runs whatever the last load queued before the caller reads the screen.
		idle(0);
	}

	/** What the funds summary draws inside the view's measured height, in drawing order. */
	static String summary(FundsActivity f) {
		final StringBuilder sb = new StringBuilder();
		final int height = f.fundsView.getHeight();
		assertTrue(height > 0);
		// Records drawText calls instead of drawing. Blank strings are skipped, and text whose
		// descent falls below the view's height is left out, since it would be clipped on screen.
		f.fundsView.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (text.trim().length() > 0 && y + paint.descent() <= height) sb.append(text.trim()).append(" | ");
			}
		});
		return sb.toString();
	}

	static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Sends only a down event, at (x, y) in the view's own coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(0);
	}

	/** Picks an entry of the drop-down list a spinner opened. */
	static void pick(int position) {
		ListPopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
		assertTrue(p != null && p.isShowing());
		ListView list = p.getListView();
		// getChildAt only covers rows that are laid out, so position must be among the visible
		// entries.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		idle(0);
	}

	static void click(View root, String text) {
		View b = withText(root, text);
		assertNotNull(text, b);
		b.performClick();
		idle(0);
	}

	static View withText(View v, String text) {
		// Views that are not VISIBLE are skipped, so a hidden control with the same label is never
		// picked.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View t = withText(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	/** Waits for a dialog with a message (a loading screen's progress dialog is one too, and is not it). */
	static AlertDialog waitDialog() {
		// Waits up to 200 x 50 ms (10 s).
		for (int i = 0; i < 200; i++) {
			idle(50);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing() && !(d instanceof ProgressDialog)) return d;
		}
		throw new AssertionError("no dialog");
	}

	static void waitText(Activity a, String text) {
		// On timeout the assert message carries the whole screen text.
		for (int i = 0; i < 200 && !texts(a).contains(text); i++) idle(50);
		assertTrue(texts(a), texts(a).contains(text));
	}

	/** The stand-in's free cash and cash on hold of an account in a currency, as the summary draws them. */
	static String cash(String account, String ccy) {
		double[] c = Stubs.trade.accounts.get(account).cash.get(ccy);
		// c[0] is the total and c[1] the amount on hold. For {10000, 2500} this returns "7500.00 |
		// 7500.00 | 2500.00 | 7500.00 | ".
		String free = String.format("%.2f", c[0] - c[1]);
		return free + " | " + free + " | " + String.format("%.2f", c[1]) + " | " + free + " | ";
	}

	static String name(String code) {
		return Stubs.quote.market.get(code).name;
	}

	/** 资金持仓: the summary draws the stand-in's HKD cash of the default account, the table its holdings with quote names. */
	@Test
	public void fundsShowCashAndHoldings() throws Exception {
		FundsActivity f = funds();
		String s = summary(f);
		assertTrue(s, s.contains("| 持仓市值 | 现金余额 | "));
		double[] c = Stubs.trade.accounts.get("80000001").cash.get("HKD");
		// After the cash fields come two zero amounts, a nonzero amount and the total c[0].
		assertTrue(s, s.matches(".*陈大文 \\| 80000001\\[HKD\\] \\| trader1 \\| 现金账户 \\| " + Pattern.quote(cash("80000001", "HKD"))
				+ "0\\.00 \\| 0\\.00 \\| [1-9][0-9]*\\.[0-9]{2} \\| " + Pattern.quote(String.format("%.2f", c[0])) + " \\| "));
		String t = texts(f);
		assertTrue(t, t.startsWith("资金持仓[80000001] | 退出交易 | 股票名称 | 持仓数量 | 成本价 | 可卖数量 | 市值 | 现价 |"));
		assertTrue(t, t.contains(name("E00700") + " | 1,000 | "));
		assertTrue(t, t.contains(name("E00005") + " | 1,600 | "));
		assertTrue(t, t.contains(name("B600000") + " | 5,000 | "));
	}

	/** A touch on the currency shows CNY; a touch on the account label and the second account shows that account. */
	@Test
	public void currencyAndAccountSwitch() throws Exception {
		FundsActivity f = funds();
		summary(f);
		FundsSummaryView v = f.fundsView;
		// Touches the middle of the currency selector; entry 1 of its list is CNY.
		touch(v, (v.ccySelectStartX + v.ccySelectEndX) / 2, (v.ccySelectTop + v.ccySelectBottom) / 2);
		pick(1);
		waitLoaded(f, () -> "CNY".equals(f.currency));
		assertTrue(summary(f).contains("| 人民币 |"));
		assertTrue(summary(f).contains("80000001[CNY] | trader1 | 现金账户 | " + cash("80000001", "CNY")));
		// x lies between the account label and the balance end, and y one line height down; entry
		// 1 is the second account.
		touch(v, (v.acidLabelX + v.balanceEndX) / 2, f.lineHeight);
		pick(1);
		// The account switch shows in the static TradeConfig.tradeCode.
		waitLoaded(f, () -> "80000002".equals(TradeConfig.tradeCode));
		assertTrue(summary(f).contains("80000002[CNY] | trader1 | 保证金账户 |"));
		String t = texts(f);
		assertTrue(t, t.startsWith("资金持仓[80000002]"));
		assertTrue(t, t.contains(name("E00941") + " | 1,000 | "));
		// 700 is held only in 80000001, so it must be gone after the switch.
		assertFalse(t, t.contains(name("E00700")));
	}

	/** A holding row opens its detail; 下移 shows the next holding; 卖出 opens the order screen selling that code. */
	@Test
	public void holdingDetailAndSell() throws Exception {
		FundsActivity f = funds();
		((View) withText(view(f, "data_table"), name("E00700")).getParent()).performClick();
		StockDetailActivity d = (StockDetailActivity) AppDriver.next(f);
		waitText(d, "股票名称 | " + name("E00700") + " | 持仓数量 | 1,000 |");
		assertTrue(texts(d).contains("股票代码 | 00700 | 市场代码 | HKG"));
		// 下移 follows table order, from 700 to 5.
		click(view(d, "bottomToolBar"), "下移");
		waitText(d, "股票名称 | " + name("E00005") + " | 持仓数量 | 1,600 |");
		click(view(d, "bottomToolBar"), "卖出");
		Activity order = AppDriver.next(d);
		assertTrue(order instanceof BuyOrSaleActivity);
		waitText(order, "代码 | 00005 | " + name("E00005"));
		assertTrue(texts(order).startsWith("卖出[80000001]"));
	}

	/** 退出交易 and 确定: the trade session ends and the main menu opens. */
	@Test
	public void logoutReturnsToMainMenu() throws Exception {
		FundsActivity f = funds();
		click(view(f, "topToolBar"), "退出交易");
		AlertDialog d = waitDialog();
		assertEquals("确定要退出交易吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(MainActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		assertEquals(-1, GlobalUtil.tradeLoginState);
		TradeClient client = (TradeClient) TradeGateway.instance;
		// The disconnect completes asynchronously, so the test allows up to 5 s for it.
		for (int i = 0; i < 100 && client.connection.isConnected(); i++) idle(50);
		assertFalse(client.connection.isConnected());
	}

	/** The same user logs in elsewhere: this screen's next request (刷新) shows the kick-out dialog, whose button returns to the main menu. */
	@Test
	public void secondLoginKicksOut() throws Exception {
		FundsActivity f = funds();
		// A second client logging in as trader1 ends this screen's session; the kick-out shows on
		// its next request.
		TradeClient other = new TradeClient(0);
		assertEquals("1", other.login("trader1", "111111", "").result);
		try {
			click(view(f, "bottomToolBar"), "刷新");
			AlertDialog d = waitDialog();
			assertEquals(f.getString(f.res.getIdentifier("trade_kickout_tips", "string", f.getPackageName())), shadowOf(d).getMessage().toString());
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(0);
			assertEquals(MainActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Resets the second client even when an assert fails, so its session does not stay
			// open.
			other.reset();
		}
	}

	/** The trade stand-in goes away: the link's status reaches the funds screen (its interrupted message). */
	@Test
	public void droppedLinkReachesScreen() throws Exception {
		FundsActivity f = funds();
		try {
			// Clears the log so only messages after the stop are counted.
			ShadowLog.clear();
			Stubs.trade.stop();
			boolean shown = false;
			for (int i = 0; i < 400 && !shown; i++) {
				idle(50);
				// The status is detected through the log line written under the activity's simple
				// class name.
				for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(FundsActivity.class.getSimpleName())) shown |= l.msg.startsWith("onTradeInterrupted!!!");
			}
			assertTrue(shown);
			assertEquals(-1, GlobalUtil.tradeLoginState);
		} finally {
			// Stops the remaining stubs too, since the trade one is already down.
			Stubs.stop();
		}
	}
}
