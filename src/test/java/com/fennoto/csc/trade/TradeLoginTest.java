/*
 * Robolectric tests of the trade login that the watchlist's Buy/Sell menu opens, run against the
 * stub trade and config servers. Each test starts the app afresh through TradeDriver.launch and
 * reaches LoginActivity through buyOrSell. It then checks toasts, the returned screen, the
 * password-change dialog or the server spinner. A logIn result of null means no screen was
 * started, so the outcome is read from the latest toast or dialog. One test adds an entry to the
 * config stub's shared tradeServers list and removes it again in a finally block.
 */
package com.fennoto.csc.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennoto.common.market.AppDriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;

/** The trade login reached from the watchlist's Buy/Sell, against the stand-in trade and config servers. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

	private static LoginActivity tradeLogin(String code, boolean buy) throws Exception {
		TradeDriver.launch();
		return (LoginActivity) TradeDriver.buyOrSell(code, buy);
	}

	private static List<String> servers(LoginActivity login) {
		Spinner s = (Spinner) AppDriver.view(login, "ServerList");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < s.getCount(); i++) names.add(String.valueOf(s.getItemAtPosition(i)));
		return names;
	}

	@Test
	public void buyOnWatchlistOpensTradeLoginWhereEmptyPasswordWarns() throws Exception {
		// "1" is zero-filled to "00001" on the way to the order screen, as the code check below
		// expects.
		LoginActivity login = tradeLogin("1", true);
		String texts = AppDriver.texts(login);
		assertTrue(texts, texts.contains("交易登录") && texts.contains("交易服务器(本机)"));
		// An empty password is caught before any request, so no screen opens and only the toast
		// remains.
		assertNull(TradeDriver.logIn(login, "trader1", ""));
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = tradeLogin("1", true);
		// The toast carries the message that the stub trade server returns for a wrong password.
		assertNull(TradeDriver.logIn(login, "trader1", "999999"));
		assertEquals("无效密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rightPasswordOpensBuyForTheCodeAndSellOnAnotherCodeOpensSell() throws Exception {
		Activity order = TradeDriver.trade("1", true, "trader1", "111111");
		assertEquals(BuyOrSaleActivity.class, order.getClass());
		assertEquals("B", order.getIntent().getStringExtra("type"));
		assertEquals("00001", code(order));
		// The trade session from the login is still open, so Sell on a second code goes from the
		// watchlist straight to the order screen.
		Activity sell = TradeDriver.buyOrSell("700", false);
		assertEquals(BuyOrSaleActivity.class, sell.getClass());
		assertEquals("S", sell.getIntent().getStringExtra("type"));
		assertEquals("00700", code(sell));
	}

	@Test
	public void flaggedUserChangesPasswordThenGoesOn() throws Exception {
		LoginActivity login = tradeLogin("1", true);
		// This user's login stops at the password-change dialog, with the old-password row hidden.
		assertNull(TradeDriver.logIn(login, "trader3", "333333"));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("修改登录密码（账号：trader3）", ((TextView) d.findViewById(id(login, "changPWDTitle"))).getText().toString());
		assertEquals(View.GONE, d.findViewById(id(login, "OldPwdRow")).getVisibility());
		((TextView) d.findViewById(id(login, "newPWDEditText"))).setText("123");
		((TextView) d.findViewById(id(login, "confirmNewPWDEditText"))).setText("123");
		// A three-digit password is rejected on the spot with the 6–8 digit rule, and the dialog
		// stays open for a second try.
		d.findViewById(id(login, "keyOk")).performClick();
		assertEquals("新密码须为6至8位", ShadowToast.getTextOfLatestToast());
		((TextView) d.findViewById(id(login, "newPWDEditText"))).setText("654321");
		((TextView) d.findViewById(id(login, "confirmNewPWDEditText"))).setText("654321");
		d.findViewById(id(login, "keyOk")).performClick();
		// A valid change goes to the server, so the test waits for the login's progress dialog
		// before reading the toast.
		TradeDriver.waitLogin(login);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// After the change the login starts the order screen, which open() picks up.
		Activity order = TradeDriver.open();
		assertEquals(BuyOrSaleActivity.class, order.getClass());
	}

	@Test
	public void refreshServerListsWhatTheConfigServerServes() throws Exception {
		LoginActivity login = tradeLogin("1", true);
		// The spare entry only has to be listed after the refresh, so its port is never contacted.
		String[] spare = {"备用交易服务器", "127.0.0.1", String.valueOf(Stubs.tradePort() + 1)};
		Stubs.config.tradeServers.add(spare);
		try {
			AppDriver.view(login, "RefreshServer").performClick();
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppDriver.idle(50);
			assertEquals(Arrays.asList("交易服务器(本机)", "备用交易服务器"), servers(login));
			assertEquals("更新服务器成功!", ShadowToast.getTextOfLatestToast());
		} finally {
			// Removed again so that later tests in the same JVM see the original server list.
			Stubs.config.tradeServers.remove(spare);
		}
	}

	/** The order screen's code field once it shows one (the screen loads the code's quote first). */
	private static String code(Activity order) {
		TextView code = (TextView) AppDriver.view(order, "stockCodeEditText");
		// Polls up to 200 times with 50 ms idles, about 10 s, because the field stays empty until
		// the code's quote arrives.
		for (int i = 0; i < 200 && code.getText().length() == 0; i++) AppDriver.idle(50);
		return code.getText().toString();
	}

	private static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}
}
