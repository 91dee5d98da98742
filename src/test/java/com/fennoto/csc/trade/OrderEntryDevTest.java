package com.fennoto.csc.trade;

import static com.fennoto.common.market.AppDriver.idle;
import static com.fennoto.common.market.AppDriver.view;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennoto.common.market.AppDriver;
import com.fennoto.common.market.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderEntryDevTest {
	static String texts(android.view.View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}
	static void collect(android.view.View v, StringBuilder sb) {
		if (v.getVisibility() != android.view.View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
	}
	@Test
	public void dev() throws Exception {
		AppDriver.launch();
		MainActivity main = AppDriver.logIn("demo", "123456");
		assertTrue(main != null);
		Intent i = new Intent(main, LoginActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("nextactivity", BuyOrSaleActivity.class);
		b.putString("code", "00700");
		b.putString("type", "B");
		b.putString("marketCode", "HKG");
		i.putExtras(b);
		Activity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		idle(200);
		System.out.println("LOGIN: " + AppDriver.texts(login));
		((TextView) view(login, "LoginIdText")).setText("trader1");
		((TextView) view(login, "LoginPwdText")).setText("111111");
		view(login, "LoginOk").performClick();
		for (int k = 0; k < 100; k++) {
			idle(50);
			if (shadowOf(login).peekNextStartedActivity() != null) break;
		}
		Activity bs = AppDriver.next(login);
		System.out.println("NEXT: " + bs);
		for (int k = 0; k < 60; k++) idle(50);
		System.out.println("BS: " + AppDriver.texts(bs));
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("DIALOG: " + d + " " + (d != null && d.isShowing()));
		System.out.println("TOAST: " + ShadowToast.getTextOfLatestToast());
		BuyOrSaleActivity a = (BuyOrSaleActivity) bs;
		org.robolectric.shadows.ShadowLog.stream = System.out;
		for (int k = 0; k < 3; k++) {
			long t0 = System.currentTimeMillis();
			com.fennoto.csc.trade.model.TokenInfo ti = a.tradeService.queryHoldings("00700", "370.4", false, "HKG");
			System.out.println("MAXBUY: token=" + ti.token + " expiry=" + ti.expiry + " err=" + ti.errMsg + " ms=" + (System.currentTimeMillis() - t0));
		}
		System.out.println("LADDER: " + a.priceLadder + " focus=" + a.stockPriceInput.isFocused() + " opts=" + java.util.Arrays.toString(a.priceOptions));
		view(bs, "ButtonPrice").performClick();
		idle(50);
		android.app.AlertDialog ad = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("PICKER: " + (ad == null ? null : java.util.Arrays.toString(shadowOf(ad).getItems())));
		ad.dismiss();
		a.stockPriceInput.setText("370.25");
		a.stockNumberInput.setText("100");
		view(bs, "buyButton").performClick();
		idle(300);
		ad = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("TICK: " + shadowOf(ad).getTitle() + " / " + shadowOf(ad).getMessage() + " showing=" + ad.isShowing());
		ad.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		a.stockPriceInput.setText("370.4");
		a.stockNumberInput.setText("150");
		view(bs, "buyButton").performClick();
		idle(300);
		System.out.println("LOT TOAST: " + ShadowToast.getTextOfLatestToast());
		a.stockNumberInput.setText("100");
		view(bs, "buyButton").performClick();
		idle(300);
		Dialog cd = ShadowDialog.getLatestDialog();
		System.out.println("CONFIRM: " + cd + " " + texts(cd.getWindow().getDecorView()));
		((TextView) cd.findViewById(bs.getResources().getIdentifier("TradePwd", "id", bs.getPackageName()))).setText("111111");
		cd.findViewById(bs.getResources().getIdentifier("ButtonOk", "id", bs.getPackageName())).performClick();
		for (int k = 0; k < 60; k++) idle(50);
		ad = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("RESULT: " + shadowOf(ad).getTitle() + " / " + shadowOf(ad).getMessage() + " showing=" + ad.isShowing());
		System.out.println("ORDERS: " + stubs.Stubs.trade.accounts.get("80000001").orders.size());
	}
}
