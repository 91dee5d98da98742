package com.fennoto.csc.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fennoto.common.market.AppDriver;
import com.fennoto.common.market.ChoiceList;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.csc.trade.core.TradeConfig;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;

/** The trade system menu (设置): password change, trade parameters, click-price server, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TradeSystemTest {

	/** Trade login as user, then the bottom menu's 设置. */
	private static SystemActivity settings(String user, String password) throws Exception {
		TradeDriver.launch();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		i.putExtra("nextactivity", SystemActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		return (SystemActivity) TradeDriver.logIn(login, user, password);
	}

	/** Taps the toolbar button with this text and opens the screen it asks for (null if none). */
	private static Activity tap(Activity a, String bar, String text) {
		ViewGroup g = (ViewGroup) AppDriver.view(a, bar);
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof Button && v.getVisibility() == View.VISIBLE && text.contentEquals(((Button) v).getText())) v.performClick();
		}
		return AppDriver.next(a);
	}

	/** Types the three passwords, taps 确定, waits for the answer; returns the toast shown. */
	private static String changePassword(PassActivity pass, String old, String nw, String confirm) {
		ShadowToast.reset();
		((TextView) AppDriver.view(pass, "OldPassText")).setText(old);
		((TextView) AppDriver.view(pass, "NewPwdText")).setText(nw);
		((TextView) AppDriver.view(pass, "ConfirmPwdText")).setText(confirm);
		AppDriver.view(pass, "ButtonOk").performClick();
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) AppDriver.idle(50);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void wrongOldPasswordShowsTheServersMessageAndAMismatchTheScreens() throws Exception {
		SystemActivity system = settings("trader1", "111111");
		AppDriver.view(system, "LoginPassword").performClick();
		PassActivity pass = (PassActivity) AppDriver.next(system);
		assertTrue(AppDriver.texts(pass).startsWith("修改登录密码[80000001]"));
		assertEquals("无效密码", changePassword(pass, "000000", "654321", "654321"));
		assertEquals("两次输入的新密码不一致", changePassword(pass, "111111", "654321", "654322"));
		assertEquals("111111", Stubs.trade.users.get("trader1").password);
	}

	@Test
	public void changedPasswordLogsInAfterLogout() throws Exception {
		try {
			SystemActivity system = settings("trader2", "222222");
			AppDriver.view(system, "LoginPassword").performClick();
			PassActivity pass = (PassActivity) AppDriver.next(system);
			assertEquals("密码修改成功", changePassword(pass, "222222", "654321", "654321"));
			assertEquals("", ((TextView) AppDriver.view(pass, "OldPassText")).getText().toString());

			// logout: 持仓, then 退出交易 and 确定; back on the main menu, the watchlist again
			Activity funds = tap(pass, "bottomToolBar", "持仓");
			assertNull(tap(funds, "topToolBar", "退出交易"));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppDriver.idle(50);
			MainActivity main = (MainActivity) AppDriver.next(funds);
			GridView grid = (GridView) AppDriver.view(main, "GridView");
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			TradeDriver.watchlist = Robolectric.buildActivity(ChoiceList.class, shadowOf(main).getNextStartedActivity()).setup();

			// Buy on the watchlist asks for the trade login again: the old password fails, the new one logs in
			LoginActivity login = (LoginActivity) TradeDriver.buyOrSell("1", true);
			assertNull(TradeDriver.logIn(login, "trader2", "222222"));
			assertEquals("无效密码", ShadowToast.getTextOfLatestToast());
			((TextView) AppDriver.view(login, "LoginPwdText")).setText("654321");
			AppDriver.view(login, "LoginOk").performClick();
			TradeDriver.waitLogin(login);
			assertEquals(0, GlobalUtil.tradeLoginState);
			assertEquals(BuyOrSaleActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		} finally {
			Stubs.trade.users.get("trader2").password = Stubs.trade.users.get("trader2").tradePassword = "222222";
		}
	}

	@Test
	public void theOtherClickPriceServerIsPickedAndStaysPickedAfterARestart() throws Exception {
		try {
			SystemActivity system = settings("trader1", "111111");
			assertTrue(AppDriver.texts(system).contains("点击报价服务器 | 点价服务器(本机实时)▼"));
			AppDriver.view(system, "clickPriceServices").performClick();
			AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(Arrays.asList("点价服务器(本机实时)", "点价服务器(本机延时)"), Arrays.asList(shadowOf(choice).getItems()));
			shadowOf(choice).clickOnItem(1);
			AppDriver.idle(50);
			assertTrue(AppDriver.texts(system).contains("点击报价服务器 | 点价服务器(本机延时)▼"));
			assertEquals(Stubs.delayedPort(), GlobalUtil.clickPriceServicesList.get(GlobalUtil.clickPriceServiceSelectIndex).serverPort);

			// a new run of the app (settings in memory back to their defaults) shows and uses the choice
			GlobalUtil.clickPriceServiceSelectIndex = 0;
			system = settings("trader1", "111111");
			assertTrue(AppDriver.texts(system).contains("点击报价服务器 | 点价服务器(本机延时)▼"));
			assertEquals(1, GlobalUtil.clickPriceServiceSelectIndex);
			AppDriver.view(system, "clickPriceServices").performClick();
			assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
		} finally {
			GlobalUtil.clickPriceServiceSelectIndex = 0;
		}
	}

	/** A finger down and up on the view. */
	private static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		AppDriver.idle(50);
	}

	/** 设置 → 交易参数设置. */
	private static SettingTradeParameterActivity parameters(SystemActivity system) {
		AppDriver.view(system, "TradeParameterSetting").performClick();
		return (SettingTradeParameterActivity) AppDriver.next(system);
	}

	@Test
	public void exploreParameters() throws Exception {
		SettingTradeParameterActivity par = parameters(settings("trader1", "111111"));
		touch(AppDriver.view(par, "tradeParameterDialogLinearLayout"));
		touch(AppDriver.view(par, "tradeNumberBuynumberLinearLayout"));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("DBG items " + Arrays.asList(shadowOf(d).getItems()) + " " + shadowOf(d).getTitle());
		shadowOf(d).clickOnItem(4);
		AppDriver.idle(50);
		System.out.println("DBG par " + AppDriver.texts(par));
		TradeConfig.logEnabled = true;
		TradeConfig.languageMode = 0;
		par = parameters(settings("trader1", "111111"));
		System.out.println("DBG par2 " + AppDriver.texts(par));
	}
}
