package com.fennoto.csc.trade;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fennoto.common.market.AppDriver;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.GlobalUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;

@RunWith(RobolectricTestRunner.class)
public class TradeSystemTest {

	static ServerInfo server(String name, int port) {
		ServerInfo s = new ServerInfo();
		s.serverName = name; s.serverIp = "127.0.0.1"; s.serverPort = port; s.realTime = 1;
		return s;
	}

	@Test
	public void explore() throws Exception {
		AppDriver.launch();
		assertNotNull(AppDriver.logIn("demo", "123456"));
		GlobalUtil.clickPriceServicesList = new ArrayList<>();
		GlobalUtil.clickPriceServicesList.add(server("点价一", Stubs.quotePort()));
		GlobalUtil.clickPriceServicesList.add(server("点价二", Stubs.delayedPort()));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		i.putExtra("nextactivity", SystemActivity.class);
		Activity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		AppDriver.idle(500);
		((TextView) AppDriver.view(login, "LoginIdText")).setText("trader1");
		((TextView) AppDriver.view(login, "LoginPwdText")).setText("111111");
		AppDriver.view(login, "LoginOk").performClick();
		Activity sys = null;
		for (int k = 0; k < 100 && sys == null; k++) { AppDriver.idle(100); sys = AppDriver.next(login); }
		System.out.println("SYS: " + AppDriver.texts(sys));
		AppDriver.view(sys, "clickPriceServices").performClick();
		AppDriver.idle(50);
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		System.out.println("DLG: " + d.getTitle() + " " + java.util.Arrays.toString(d.getItems()));
		d.clickOnItem(1);
		AppDriver.idle(50);
		System.out.println("SYS2: " + AppDriver.texts(sys));
		AppDriver.view(sys, "TradeParameterSetting").performClick();
		Activity par = AppDriver.next(sys);
		System.out.println("PAR: " + AppDriver.texts(par));
		AppDriver.view(sys, "LoginPassword").performClick();
		Activity pass = AppDriver.next(sys);
		System.out.println("PASS: " + AppDriver.texts(pass));
		((TextView) AppDriver.view(pass, "OldPassText")).setText("000000");
		((TextView) AppDriver.view(pass, "NewPwdText")).setText("654321");
		((TextView) AppDriver.view(pass, "ConfirmPwdText")).setText("654321");
		AppDriver.view(pass, "ButtonOk").performClick();
		for (int k = 0; k < 100; k++) { AppDriver.idle(50); if (!((PassActivity) pass).progressDialog.isShowing()) break; }
		android.app.Dialog ld = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("WRONG: " + (ld == null ? null : AppDriver.texts(ld.getOwnerActivity() == null ? pass : pass)) + " toast=" + ShadowToast.getTextOfLatestToast());
		if (ShadowAlertDialog.getLatestAlertDialog() != null) System.out.println("ALERT: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + " / " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
