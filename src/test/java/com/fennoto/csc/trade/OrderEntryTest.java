package com.fennoto.csc.trade;

import static com.fennoto.common.market.AppDriver.idle;
import static com.fennoto.common.market.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Market;
import stubs.Stubs;
import stubs.TradeServer;

/** The order screen (BuyOrSaleActivity) reached from the watchlist's Buy/Sell on 700 after the trade login. */
@RunWith(RobolectricTestRunner.class)
public class OrderEntryTest {

	/** Buy or Sell on 00700 from the watchlist, trade login as trader1; waits until the quote and its ladder are on the screen. */
	private static BuyOrSaleActivity open(boolean buy) throws Exception {
		TradeDriver.launch();
		LoginActivity login = (LoginActivity) TradeDriver.buyOrSell("700", buy);
		// covered by the screens it opens, the watchlist pauses as on a device (its timed refresh shares the quote link)
		TradeDriver.watchlist.pause();
		return TradeDriver.quoted((BuyOrSaleActivity) TradeDriver.logIn(login, "trader1", "111111"));
	}

	private static String text(BuyOrSaleActivity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/** A price on the tick table at or below the shown best ask, the tick taken from the screen's spread "down/up". */
	private static String onTick(BuyOrSaleActivity a) {
		// diffTextView shows "down/up", and the part after "/" is the tick. An ask of 370.273 with
		// tick 0.005 floors to 74054 ticks, which is 370.270. BigDecimal keeps this free of binary
		// rounding.
		BigDecimal tick = new BigDecimal(text(a, "diffTextView").split("/")[1]);
		return new BigDecimal(text(a, "salefristTextView")).divide(tick, 0, RoundingMode.FLOOR).multiply(tick).toPlainString();
	}

	/** Types price and quantity and taps the buy/sell button where it shows on the screen, scrolled into view as a user would. */
	private static void order(BuyOrSaleActivity a, String price, String quantity) {
		((TextView) view(a, "stockPriceEditText")).setText(price);
		((TextView) view(a, "stockNumberEditText")).setText(quantity);
		// Lets a second of delayed main-looper work posted by the edits run before the button is
		// measured.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TextView b = (TextView) view(a, "buyButton");
		b.requestRectangleOnScreen(new Rect(0, 0, b.getWidth(), b.getHeight()), true);
		idle(0);
		int[] at = new int[2];
		b.getLocationInWindow(at);
		View root = a.getWindow().getDecorView();
		// the button keeps its full height and lies inside the window
		assertTrue(b.getHeight() + " px, min " + b.getMinimumHeight(), b.getMinimumHeight() > 0 && b.getHeight() >= b.getMinimumHeight());
		assertTrue(at[1] >= 0 && at[1] + b.getHeight() <= root.getHeight());
		long t = SystemClock.uptimeMillis();
		float x = at[0] + b.getWidth() / 2f, y = at[1] + b.getHeight() / 2f;
		// The tap goes through the decor view at the button's centre, so any view drawn over the
		// button would take it instead.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(0);
	}

	private static double shown(BuyOrSaleActivity a, Dialog d, String id) {
		// Looks up a dialog field by its resource id name and parses it as a number.
		return Double.parseDouble(((TextView) d.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getText().toString());
	}

	private static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d != null && d.isShowing());
		return d;
	}

	/** Types the trade password into the confirm dialog, taps its OK and waits for the stand-in's answer. */
	private static void confirm(BuyOrSaleActivity a, Dialog d, String password) {
		((TextView) d.findViewById(a.getResources().getIdentifier("TradePwd", "id", a.getPackageName()))).setText(password);
		d.findViewById(a.getResources().getIdentifier("ButtonOk", "id", a.getPackageName())).performClick();
		// The answer has arrived once the progress dialog has closed.
		TradeDriver.await("the order's answer", () -> !a.progressDialog.isShowing());
	}

	@Test
	public void buyFromWatchlistShowsNameQuoteAndLadder() throws Exception {
		BuyOrSaleActivity a = open(true);
		Market.Inst tencent = Stubs.quote.market.get("E00700");
		assertEquals("00700", text(a, "stockCodeEditText"));
		assertEquals(tencent.name, text(a, "stockNameTextView"));
		assertEquals(String.valueOf(tencent.lot), text(a, "lotTextView"));
		assertEquals("100", text(a, "stockNumberEditText"));
		assertTrue(text(a, "stockPriceEditText").length() > 0);
		view(a, "ButtonPrice").performClick();
		CharSequence[] ladder = shadowOf(alert()).getItems();
		// There are 20 levels, one per trade_price_selection entry, with prices strictly falling
		// from first to last.
		assertEquals(20, ladder.length);
		String[] levels = a.getResources().getStringArray(a.getResources().getIdentifier("trade_price_selection", "array", a.getPackageName()));
		double[] prices = new double[20];
		for (int i = 0; i < 20; i++) {
			// "卖一/370.273(1,300)": level, price, volume
			assertTrue(ladder[i].toString(), ladder[i].toString().matches(levels[i] + "/\\d+\\.\\d{3}\\([1-9][0-9,]*\\)"));
			// Cuts through "/" and from "(": "卖一/370.273(1,300)" gives "370.273".
			prices[i] = Double.parseDouble(ladder[i].toString().replaceAll(".*/|\\(.*", ""));
			if (i > 0) assertTrue(ladder[i - 1] + " above " + ladder[i], prices[i - 1] > prices[i]);
		}
		// the quantity field opens the keypad under the scrolled form; it types into the field and OK hides it
		alert().dismiss();
		view(a, "stockNumberEditText").requestFocus();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View keys = view(a, "keyTableLayout");
		assertEquals(View.VISIBLE, keys.getVisibility());
		// The bottom of the button's row container must lie above the keypad, so the keypad does
		// not cover the button.
		assertTrue(((View) view(a, "buyButton").getParent().getParent().getParent()).getBottom() <= keys.getTop());
		view(a, "keyClearAll").performClick();
		FundsTest.withText(keys, "2").performClick();
		FundsTest.withText(keys, "000").performClick();
		assertEquals("2000", text(a, "stockNumberEditText"));
		view(a, "keyOK").performClick();
		assertEquals(View.GONE, keys.getVisibility());
	}

	@Test
	public void priceOffTheTickTableAndQuantityOffTheLotAreRefused() throws Exception {
		BuyOrSaleActivity a = open(true);
		String price = onTick(a);
		// One thousandth above a tick price is off the table, for example 370.270 becomes 370.271.
		// NEGATIVE abandons that order.
		order(a, new BigDecimal(price).add(new BigDecimal("0.001")).toPlainString(), "100");
		AlertDialog d = alert();
		assertEquals("价格不符合价位表，是否继续下单？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// 150 is not a whole number of lots, so it is refused with a toast.
		order(a, price, "150");
		assertEquals("数量必须是每手股数的整数倍", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void limitBuyShowsFeesAsksPasswordAndGetsOrderNumber() throws Exception {
		BuyOrSaleActivity a = open(true);
		String price = onTick(a);
		order(a, price, "100");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof OrderConfirmDialog && d.isShowing());
		// 100 shares at 370.270 give 37027.
		double amount = Double.parseDouble(price) * 100;
		assertEquals("100.000", ((TextView) d.findViewById(a.getResources().getIdentifier("Commision", "id", a.getPackageName()))).getText().toString());
		// The fee is 0.005% of the amount: 37027 x 0.00005 prints as "1.851".
		assertEquals(String.format("%.3f", amount * 0.00005), ((TextView) d.findViewById(a.getResources().getIdentifier("TradeMoney", "id", a.getPackageName()))).getText().toString());
		// an HK share pays stamp duty, 0.1% with a floor of 1, and the total adds every charge to the amount
		assertEquals(String.format("%.3f", Math.max(1, amount * 0.001)), ((TextView) d.findViewById(a.getResources().getIdentifier("StampTax", "id", a.getPackageName()))).getText().toString());
		double charges = 0;
		for (String id : new String[] {"Commision", "StampTax", "TradeCharge", "SettleCharge", "TradeMoney"}) charges += shown(a, d, id);
		// A tolerance of 0.005 absorbs the three-decimal rounding of each field.
		assertEquals(amount + charges, shown(a, d, "TotalCharge"), 0.005);
		confirm(a, d, "123456");
		// A wrong password is refused with a toast and leaves the dialog in place, so the retry
		// reuses d.
		assertEquals(a.getString(a.getResources().getIdentifier("csc_trade_password_iserror", "string", a.getPackageName())), ShadowToast.getTextOfLatestToast());
		confirm(a, d, "111111");
		assertEquals("委托已提交", shadowOf(alert()).getTitle().toString());
		// The last order on the account is the one just placed, and its id must equal the screen's
		// response.
		TradeServer.Order placed = Stubs.trade.accounts.get("80000001").orders.get(Stubs.trade.accounts.get("80000001").orders.size() - 1);
		assertEquals(placed.id, a.response.value);
		assertEquals("700", placed.code);
		assertEquals(100, placed.qty);
		assertEquals(Double.parseDouble(price), placed.price, 1e-9);
		// 每次输入交易密码 is ticked: the next order's empty password field is refused, not filled from this one
		int placedCount = Stubs.trade.accounts.get("80000001").orders.size();
		alert().dismiss();
		order(a, price, "100");
		Dialog next = ShadowDialog.getLatestDialog();
		// A new dialog object, not the earlier one shown again.
		assertTrue(next != d && next.isShowing());
		confirm(a, next, "");
		assertEquals(a.getString(a.getResources().getIdentifier("csc_trade_password_iserror", "string", a.getPackageName())), ShadowToast.getTextOfLatestToast());
		// The refused password added no order.
		assertEquals(placedCount, Stubs.trade.accounts.get("80000001").orders.size());
	}

	@Test
	public void sellingMoreThanTheHoldingShowsTheStandInsMessage() throws Exception {
		BuyOrSaleActivity a = open(false);
		// 2000 shares is more than the holding of 700, and POSITIVE goes on anyway. Stubs.trade
		// then answers with "股票不足".
		order(a, onTick(a), "2000");
		AlertDialog d = alert();
		assertEquals("卖出数量超过可卖数量，是否继续？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		Dialog c = ShadowDialog.getLatestDialog();
		assertTrue(c instanceof OrderConfirmDialog && c.isShowing());
		confirm(a, c, "111111");
		assertEquals("股票不足", ShadowToast.getTextOfLatestToast());
	}
}
