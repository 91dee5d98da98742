/*
 * Robolectric tests that drive the market app through AppDriver against the Stubs quote servers.
 * They cover a forced logout and re-login that fills the LED ticker, the version-update prompt and
 * its download intent, phone ordering, the ADR web page, the seven System menu entries, and
 * colour-usage and refresh-interval settings. Most steps are asynchronous, so helpers repeat
 * idle(50) up to a fixed number of tries until a dialog, data model or pushed price appears.
 * GlobalUtil and Stubs.quote fields are static and shared between tests, so tests that change them
 * restore them in finally blocks.
 */
package com.fennoto.common.market;

import static com.fennoto.common.market.AppDriver.idle;
import static com.fennoto.common.market.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennoto.common.common.util.Const;
import com.fennoto.common.market.model.MultiStockChildren;
import com.fennoto.common.market.service.GlobalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.Market;
import stubs.Stubs;

@RunWith(RobolectricTestRunner.class)
public class SystemMenuTest {

	/**
	 * Launches the app and logs in as the demo user, failing the test at once if no MainActivity
	 * results.
	 */
	private static MainActivity logIn() throws Exception {
		AppDriver.launch();
		MainActivity main = AppDriver.logIn("demo", "123456");
		assertTrue(main != null);
		return main;
	}

	/**
	 * Polls up to 100 times for the latest alert dialog that is showing with exactly this title;
	 * String.valueOf turns a null title into "null" instead of throwing. It fails with the title
	 * named.
	 */
	private static AlertDialog waitDialog(String title) {
		for (int i = 0; i < 100; i++) {
			idle(50);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()))) return d;
		}
		throw new AssertionError("no dialog " + title);
	}

	/** 延时服务器上被强制退出后，改登实时服务器：LED 显示实时服务器的指数及现值，并随推送变动 */
	@Test
	public void forcedLogoutShowsMessageAndReturnsToLogin() throws Exception {
		AppDriver.launch();
		MainActivity main = AppDriver.logIn("demo", "123456", "DelayRadio");
		// The stub must return 1 here; the logout message then arrives asynchronously, which is
		// why the dialog is awaited.
		assertEquals(1, Stubs.quote.forceLogout("demo", 0));
		AlertDialog d = waitDialog("提示");
		assertEquals("您的账号已在其他地方登录，请重新登录", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// Robolectric only records the started LoginActivity intent, so the test builds that
		// activity itself and stores it in AppDriver.login for the next logIn call to use.
		Intent relogin = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
		AppDriver.login = Robolectric.buildActivity(LoginActivity.class, relogin).setup();
		ViewGroup led = (ViewGroup) ((ViewGroup) view(AppDriver.logIn("demo", "123456"), "Flipper_LinearLayout")).getChildAt(0);
		// The LED row has one child per Const.notAStockCodes entry, in the same order.
		assertEquals(Const.notAStockCodes.length, led.getChildCount());
		for (int i = 0; i < led.getChildCount(); i++) {
			Market.Inst in = Stubs.quote.market.get(Const.notAStockCodes[i]);
			// texts ends every TextView's text with "|", so row[0] is the name and row[1] the
			// price.
			String[] row = texts(led.getChildAt(i)).split("\\|");
			assertEquals(in.name, row[0]);
			// Tolerance is 0.5% of the stub price, e.g. a last of 20000 accepts 19900 to 20100.
			assertEquals(in.last, Float.parseFloat(row[1]), in.last * 0.005);
		}
		MultiStockChildren hsi = GlobalUtil.LEDMultiStock.subList.get(0);
		float queried = hsi.nominalPrice;
		boolean pushed = false;
		// Only a later change that also equals the stub's EHSI price counts as a push, so the
		// queried value alone never passes.
		for (int i = 0; i < 200 && !pushed; i++) {
			idle(50);
			pushed = hsi.nominalPrice != queried && hsi.nominalPrice == Stubs.quote.market.get("EHSI").last;
		}
		assertTrue(pushed);
	}

	@Test
	public void newerServerVersionShowsUpdatePrompt() throws Exception {
		// The newer version is offered only during login and cleared in finally, even if login
		// throws.
		Stubs.quote.newerVersion = "9.9";
		try {
			logIn();
		} finally {
			Stubs.quote.newerVersion = null;
		}
		AlertDialog d = waitDialog("版本更新");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(waitDialog("选择更新方式")).clickOnItem(0);
		// The download intent is read from the application's shadow, not an activity's.
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(update.getDataString().endsWith("_v9.9.apk"));
	}

	@Test
	public void phoneOrderButtonDialsSavedNumber() throws Exception {
		logIn();
		TradeTelActivity tel = Robolectric.buildActivity(TradeTelActivity.class).setup().get();
		// Child 0 takes the name and child 1 the number; clicking child 2 must merge them into
		// child 0 as "name:number".
		ViewGroup list = (ViewGroup) view(tel, "tradetellinearLayout");
		((TextView) list.getChildAt(0)).setText("总部");
		((TextView) list.getChildAt(1)).setText("852-0000-0001");
		list.getChildAt(2).performClick();
		assertEquals("总部:852-0000-0001", ((TextView) list.getChildAt(0)).getText().toString());
		DutyActivity duty = Robolectric.buildActivity(DutyActivity.class).setup().get();
		assertTrue(((TextView) view(duty, "Duty_Text")).getText().toString().startsWith("本软件所载行情"));
		ViewGroup content = duty.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick();
		shadowOf(waitDialog("电话委托")).clickOnItem(0);
		Intent call = shadowOf(duty).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number is dialled with its dashes removed.
		assertEquals("tel:85200000001", call.getDataString());
	}

	@Test
	public void adrPageLoadsUrlOfItsType() {
		// This test neither launches nor logs in, so it sets the package name in GlobalUtil itself
		// before building the activity.
		GlobalUtil.applicationPackageName = RuntimeEnvironment.getApplication().getPackageName();
		Bundle extras = new Bundle();
		extras.putInt("type", 3);
		extras.putString("title", "ADR比价");
		extras.putString("stockcode", "E00700");
		Activity adr = Robolectric.buildActivity(ADRWebView.class, new Intent().putExtras(extras)).setup().get();
		assertEquals("ADR比价", adr.getTitle().toString());
		// Type 3 with stock code E00700 must load the ADR page with q=00700, the leading market
		// letter dropped.
		assertEquals("http://data.quotes.example/Mobile/Adr.aspx?q=00700", shadowOf((android.webkit.WebView) view(adr, "webview")).getLastLoadedUrl());
	}

	/**
	 * Opens the watchlist from the first grid cell of the main screen and returns the controller
	 * once ChoiceList has its first data model.
	 */
	private static ActivityController<ChoiceList> choiceList() throws Exception {
		MainActivity main = logIn();
		GridView grid = (GridView) view(main, "GridView");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ActivityController<ChoiceList> c = Robolectric.buildActivity(ChoiceList.class, shadowOf(main).getNextStartedActivity()).setup();
		nextModel(c.get(), null, 200);
		return c;
	}

	/**
	 * A model counts as new only when it is non-null and a different object from old, compared by
	 * identity; passing null just waits for any model. Fails after the given number of tries.
	 */
	private static Object nextModel(ChoiceList list, Object old, int tries) {
		for (int i = 0; i < tries && (list.getDataModel() == null || list.getDataModel() == old); i++) idle(50);
		assertTrue(list.getDataModel() != null && list.getDataModel() != old);
		return list.getDataModel();
	}

	/**
	 * Depth-first, parent before children; for example, a layout holding TextViews "A" and "1.5"
	 * yields "A|1.5|".
	 */
	private static String texts(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/**
	 * Returns the first TextView in depth-first order whose whole text equals the given text, or
	 * null.
	 */
	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	private static int color(Activity a, String name) {
		return a.getResources().getColor(GlobalUtil.getResourcesID(a.getResources(), name, "color"));
	}

	/** System 菜单的七项依次打开，各自显示内容 */
	@Test
	public void systemMenuEntriesOpenWithTheirContent() throws Exception {
		ChoiceList choice = choiceList().get();
		// shows[i] is expected for menu item i; "B|" matches any TextView whose text ends in B.
		String[] shows = { "颜色用途", "B|", "当前版本：1.0", "行情：", "总部营业部", "本软件所载行情", "添加" };
		for (int i = 0; i < 7; i++) {
			// The menu is reopened on each pass because picking an item closes it.
			choice.forwardToSystemActivity();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			idle(0);
			Activity next = AppDriver.next(choice);
			// Entries that open a dialog instead of an activity leave AppDriver.next null, so the
			// latest dialog's window is searched instead.
			View shown = (next == null ? ShadowDialog.getLatestDialog().getWindow() : next.getWindow()).getDecorView();
			assertTrue(texts(shown), texts(shown).contains(shows[i]));
		}
	}

	/** 参数设置改为涨绿跌红、5秒刷新后，回到自选股列表即换色并按新间隔刷新；重新启动时从数据库读回 */
	@Test
	public void changedUsageAndIntervalApplyToTheList() throws Exception {
		ActivityController<ChoiceList> c = choiceList();
		ChoiceList choice = c.get();
		// The row colour before the change is kept to compare against later.
		int before = find(choice.getWindow().getDecorView(), "00001.HK").getCurrentTextColor();
		choice.forwardToSystemActivity();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		c.pause();
		ActivityController<ParameterActivity> p = Robolectric.buildActivity(ParameterActivity.class, shadowOf(choice).getNextStartedActivity()).setup();
		((Spinner) view(p.get(), "System_Spinner2")).setSelection(1);
		((Spinner) view(p.get(), "System_Spinner4")).setSelection(0);
		idle(0);
		// Pausing the parameter screen is what applies its choices: Spinner2 index 1 gives usage 1
		// and Spinner4 index 0 gives interval 5.
		p.pause();
		try {
			assertEquals(1, GlobalUtil.usage);
			assertEquals(5, GlobalUtil.interval_time);
			// The old model is kept so the reload on resume is recognised as a new object.
			Object model = choice.getDataModel();
			c.resume();
			model = nextModel(choice, model, 100);
			// The same row turns from red to green once usage is 1.
			assertEquals(color(choice, "red"), before);
			assertEquals(color(choice, "green"), find(choice.getWindow().getDecorView(), "00001.HK").getCurrentTextColor());
			// A further new model within 140 tries shows the list now refreshes at the 5-second
			// interval.
			nextModel(choice, model, 140);
			c.pause();
			// The globals are reset before relaunching, so reading 1 and 5 again proves they were
			// stored and read back.
			GlobalUtil.usage = 0;
			GlobalUtil.interval_time = 30;
			AppDriver.launch();
			assertEquals(1, GlobalUtil.usage);
			assertEquals(5, GlobalUtil.interval_time);
		} finally {
			// Restores the defaults 0 and 30 for later tests, whether or not the assertions pass.
			GlobalUtil.usage = 0;
			GlobalUtil.interval_time = 30;
		}
	}
}
