package com.fennoto.csc.trade;

import static com.fennoto.common.market.AppDriver.idle;
import static com.fennoto.common.market.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.fennoto.common.market.AppDriver;
import com.fennoto.common.market.MainActivity;
import com.fennoto.csc.trade.client.TradeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.Stubs;
import stubs.TradeServer;

@RunWith(RobolectricTestRunner.class)
public class FundsTest {

	static FundsActivity funds(String id, String pwd) throws Exception {
		AppDriver.launch();
		MainActivity main = AppDriver.logIn("demo", "123456");
		assertNotNull(main);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(main, LoginActivity.class)).setup().get();
		((TextView) view(login, "LoginIdText")).setText(id);
		((TextView) view(login, "LoginPwdText")).setText(pwd);
		view(login, "LoginOk").performClick();
		Activity next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			idle(50);
			next = AppDriver.next(login);
		}
		FundsActivity f = (FundsActivity) next;
		waitLoaded(f);
		return f;
	}

	/** Waits until the funds screen's load has come back (its loading dialog closed). */
	static void waitLoaded(FundsActivity f) {
		for (int i = 0; i < 200; i++) {
			idle(50);
			if (!f.progressDialog.isShowing() && f.fundsModel != null && f.positionModel != null) break;
		}
		idle(100);
	}

	/** What the funds summary draws, in drawing order. */
	static String summary(FundsActivity f) {
		final StringBuilder sb = new StringBuilder();
		f.fundsView.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (text.trim().length() > 0) sb.append(text.trim()).append(" | ");
			}
		});
		return sb.toString();
	}

	static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(0);
	}

	/** Picks an entry of the drop-down a spinner opened. */
	static void pick(int position) {
		ListPopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
		assertTrue(p != null && p.isShowing());
		ListView list = p.getListView();
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		idle(0);
	}

	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	static String cash(String account, String ccy) {
		double[] c = Stubs.trade.accounts.get(account).cash.get(ccy);
		return String.format("%.2f", c[0] - c[1]) + " | " + String.format("%.2f", c[0] - c[1]);
	}

	/** Clicks the button of a tool bar (or any view group) that shows text. */
	static void click(View root, String text) {
		View b = withText(root, text);
		assertNotNull(text, b);
		b.performClick();
		idle(0);
	}

	static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View t = withText(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	static AlertDialog waitDialog() {
		for (int i = 0; i < 200; i++) {
			idle(50);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing()) return d;
		}
		throw new AssertionError("no dialog");
	}

	static StockDetailActivity waitDetail(StockDetailActivity d, String name) {
		for (int i = 0; i < 200 && !AppDriver.texts(d).contains(name); i++) idle(50);
		return d;
	}

	@Test
	public void fundsShowsCashAndHoldings() throws Exception {
		FundsActivity f = funds("trader1", "111111");
		String s = summary(f);
		System.out.println("SUMMARY " + s);
		System.out.println("TEXTS " + AppDriver.texts(f));
	}

	@Test
	public void currencyAndAccountSwitch() throws Exception {
		FundsActivity f = funds("trader1", "111111");
		summary(f);
		FundsSummaryView v = f.fundsView;
		touch(v, (v.ccySelectStartX + v.ccySelectEndX) / 2, (v.ccySelectTop + v.ccySelectBottom) / 2);
		pick(1);
		waitLoaded(f);
		System.out.println("CNY SUMMARY " + summary(f));
		touch(v, (v.acidLabelX + v.balanceEndX) / 2, f.lineHeight);
		pick(1);
		waitLoaded(f);
		System.out.println("ACC SUMMARY " + summary(f));
		System.out.println("ACC TEXTS " + AppDriver.texts(f));
	}

	@Test
	public void holdingOpensDetailAndSell() throws Exception {
		FundsActivity f = funds("trader1", "111111");
		((View) withText(view(f, "data_table"), "腾讯控股").getParent()).performClick();
		StockDetailActivity d = waitDetail((StockDetailActivity) AppDriver.next(f), "腾讯控股");
		System.out.println("DETAIL " + AppDriver.texts(d));
		click(view(d, "bottomToolBar"), "下移");
		waitDetail(d, "汇丰控股");
		System.out.println("DETAIL2 " + AppDriver.texts(d));
		click(view(d, "bottomToolBar"), "卖出");
		Activity order = AppDriver.next(d);
		System.out.println("ORDER " + order + " " + AppDriver.texts(order));
	}

	@Test
	public void logoutReturnsToMainMenu() throws Exception {
		FundsActivity f = funds("trader1", "111111");
		click(view(f, "topToolBar"), "退出交易");
		AlertDialog d = waitDialog();
		System.out.println("EXIT " + shadowOf(d).getTitle() + " " + shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		System.out.println("NEXT " + shadowOf(f).getNextStartedActivity());
	}

	@Test
	public void secondLoginKicksOut() throws Exception {
		FundsActivity f = funds("trader1", "111111");
		TradeClient other = new TradeClient(0);
		System.out.println("OTHER " + other.queryStock("trader1", "111111", "").result);
		click(view(f, "bottomToolBar"), "刷新");
		AlertDialog d = waitDialog();
		System.out.println("KICK " + shadowOf(d).getMessage() + " " + d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		System.out.println("NEXT " + shadowOf(f).getNextStartedActivity());
		other.reset();
	}

	@Test
	public void droppedLinkReachesScreen() throws Exception {
		FundsActivity f = funds("trader1", "111111");
		try {
			Stubs.trade.stop();
			for (int i = 0; i < 100; i++) idle(50);
			for (ShadowLog.LogItem l : ShadowLog.getLogs()) if (l.msg != null && l.msg.contains("onTrade")) System.out.println("LOG " + l.tag + " " + l.msg);
		} finally {
			Stubs.stop();
		}
	}
}
