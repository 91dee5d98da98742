package com.fennoto.csc.trade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.AppDriver;
import com.fennoto.common.market.ChoiceList;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.MarketDataTableUITemplate;
import com.fennoto.common.market.service.DBProvider;
import com.fennoto.common.market.service.DataService;
import com.fennoto.csc.trade.core.TradeGateway;

import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.Stubs;

/**
 * Drives the way into the trade side as a user: quote login → watchlist → menu Buy/Sell on a code →
 * trade login (user, password) → the screen that opens. On top of AppDriver; the stand-ins' trade users
 * are in stubs/TradeServer.java (trader1/111111 …).
 */
public final class TradeDriver {
	/** The watchlist reached after the quote login (kept for Buy/Sell on further codes). */
	public static ActivityController<ChoiceList> watchlist;
	/** The screen on top (the watchlist, the trade login or the screen it opened), run as the system runs it. */
	public static ActivityController<? extends Activity> top;

	/** Starts the app afresh (stand-ins, quote login as demo) with no trade session, and opens the watchlist. */
	public static ChoiceList launch() throws Exception {
		// the JVM is one app process for all tests: end an earlier test's trade session
		if (TradeGateway.instance != null) TradeGateway.instance.reset();
		AppDriver.launch();
		MainActivity main = AppDriver.logIn("demo", "123456");
		// the resources list the trade server as 127.0.0.1:7709; where this run's stand-in had to take another
		// port, the app's trade-server table (the list the login reads first) points at it
		if (Stubs.tradePort() != 7709)
			new DBProvider(main).getWritableDatabase().execSQL("insert into trade_servers(serverkey,servername,serverip,serverport) values(?,?,?,?)",
					new Object[] {"ts1", "交易服务器(本机)", "127.0.0.1", Stubs.tradePort()});
		GridView grid = (GridView) AppDriver.view(main, "GridView");
		// The main menu's first item starts the watchlist; the intent it asks for is then built
		// and set up here.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent i = shadowOf(main).getNextStartedActivity();
		watchlist = Robolectric.buildActivity(ChoiceList.class, i).setup();
		top = watchlist;
		waitRows(watchlist.get());
		return watchlist.get();
	}

	/**
	 * Back on the watchlist (the screen on top goes), selects the code (adding it first through the screen's 添加 and the inquiry screen if it
	 * is not listed; code as typed there, e.g. "700") and taps 买入 (buy) or 卖出; returns the screen that opens:
	 * the trade login without a trade session, else the order screen.
	 */
	public static Activity buyOrSell(String code, boolean buy) {
		backToWatchlist();
		ChoiceList choice = watchlist.get();
		// Codes are held zero-padded with a leading E, as in E00700 for "700".
		String full = "E" + Tools.fillStockCodeByZero(code);
		if (!Arrays.asList(Tools.getMyChoiceCodes(choice)).contains(full)) {
			AppDriver.menuItem(choice, "添加");
			Activity inquiry = AppDriver.next(choice);
			((TextView) AppDriver.view(inquiry, "inquiry_edittext")).setText(code);
			AppDriver.view(inquiry, "inquiry_ok").performClick();
			await("the code added to the watchlist", () -> Arrays.asList(Tools.getMyChoiceCodes(choice)).contains(full));
			Object old = choice.getDataModel();
			// Pausing and resuming makes the watchlist load a new data model; the wait compares by
			// identity with the old one.
			watchlist.pause().resume();
			await("the watchlist reloaded", () -> choice.getDataModel() != old);
			waitRows(choice);
		}
		// the table takes the selection once it shows the row (DataTable ignores a row it does not show)
		DataTable table = table(choice.getWindow().getDecorView());
		int row = Arrays.asList(Tools.getMyChoiceCodes(choice)).indexOf(full);
		// The selection is set again on each pass until the table keeps it.
		await("the watchlist selecting the row", () -> {
			table.setSelectedRow(row);
			return table.getSelectedRowId() == row;
		});
		AppDriver.menuItem(choice, buy ? "买入" : "卖出");
		return open();
	}

	/**
	 * Types user and password on the trade login and taps 登录; waits until the login has its answer (the
	 * progress dialog goes) and returns the screen the login opens, or null if it stays (a message, or the
	 * password-change dialog: ShadowDialog.getLatestDialog()).
	 */
	public static Activity logIn(LoginActivity login, String user, String password) {
		((TextView) AppDriver.view(login, "LoginIdText")).setText(user);
		((TextView) AppDriver.view(login, "LoginPwdText")).setText(password);
		AppDriver.view(login, "LoginOk").performClick();
		waitLogin(login);
		return open();
	}

	/** All of it: launch, Buy/Sell on the code, trade login; returns the screen that opens after the login. */
	public static Activity trade(String code, boolean buy, String user, String password) throws Exception {
		launch();
		Activity login = buyOrSell(code, buy);
		return logIn((LoginActivity) login, user, password);
	}

	/**
	 * Opens the screen that the one on top asked for (null if none), as the system does: the top one pauses, the
	 * new one starts and comes on top, the old one stops.
	 */
	public static Activity open() {
		Intent next = shadowOf(top.get()).getNextStartedActivity();
		if (next == null) return null;
		ActivityController<? extends Activity> from = top;
		// Order as the system runs it: the old screen pauses, the new one is set up, and only then
		// does the old one stop.
		from.pause();
		try {
			top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		from.stop();
		// The new screen's posted work runs before the wait checks for its progress dialog.
		AppDriver.idle(0);
		// as a user, go on once the screen shows what it loads on opening (its progress dialog goes)
		await("the opened screen's load", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
		return top.get();
	}

	/** Back to the watchlist as with the back key: the screen on top pauses and goes, the watchlist comes back. */
	public static void backToWatchlist() {
		// Nothing to do when the watchlist is already on top.
		if (top == watchlist) return;
		top.pause();
		watchlist.restart().resume();
		// The leaving screen is destroyed, not kept, so only the watchlist and the top screen are
		// ever alive here.
		top.stop().destroy();
		top = watchlist;
		AppDriver.idle(0);
	}

	/** Waits while the login's progress dialog shows (login, quote of the code, password change). */
	static void waitLogin(LoginActivity login) {
		await("the trade login's answer", () -> login.progressDialog == null || !login.progressDialog.isShowing());
	}

	/** Waits until the order screen shows its quote and ladder: its progress dialog gone, the ask filled. */
	public static BuyOrSaleActivity quoted(BuyOrSaleActivity a) {
		await("the order screen's quote and ladder", () -> a.priceLadder != null && !a.progressDialog.isShowing()
				&& !"--".equals(((TextView) AppDriver.view(a, "salefristTextView")).getText().toString()));
		return a;
	}

	/** Idles the main looper until done holds (the app's own result), checked right after each idle; fails after 30 s naming what did not come. */
	public static void await(String what, BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 30000; ; LockSupport.parkNanos(20_000_000)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) {
				DataService q = DataService.dataService;
				// The quote model's state in the message tells a stuck quote feed apart from the
				// trade side not answering.
				throw new AssertionError("no " + what + " within 30 s (quote model: " + (q == null || q.model == null ? null
						: q.model.getClass().getSimpleName() + " state " + q.model.state) + ")");
			}
		}
	}

	/** Waits until the list screen has its rows: the data come and its progress dialog gone. */
	private static void waitRows(MarketDataTableUITemplate a) {
		// A null latest dialog means no dialog has been shown yet.
		await("the watchlist's rows", () -> a.getDataModel() != null
				&& (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
	}

	private static DataTable table(View v) {
		// Returns the first DataTable found depth-first, or null if the screen has none.
		if (v instanceof DataTable) return (DataTable) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				DataTable t = table(((ViewGroup) v).getChildAt(i));
				if (t != null) return t;
			}
		return null;
	}

	private TradeDriver() { }
}
