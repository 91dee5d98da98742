/*
 * Robolectric checks of the login screen against the Stubs servers. The first test logs in with
 * demo/123456 and expects the main menu to be the current activity. The first row of its LED
 * flipper must show 恒生指数 with a price made only of digits. The second test tries an empty id and
 * then a wrong password. Each time it expects no new screen and the matching warning or failure
 * toast.
 */
package com.fennoto.common.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.fennoto.common.market.service.GlobalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void loginOpensMainMenuWithIndexPricesInLed() throws Exception {
		AppDriver.launch();
		MainActivity main = AppDriver.logIn("demo", "123456");
		// BaseActivity tracks the screen on top; after login it must be this very MainActivity.
		assertSame(main, BaseActivity.getCurrentActivity());
		// Flipper_LinearLayout, then its first child, then that child's first row. Child 0 of the
		// row holds the name, and child 1 wraps the price text.
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) AppDriver.view(main, "Flipper_LinearLayout")).getChildAt(0)).getChildAt(0);
		assertEquals("恒生指数", ((TextView) row.getChildAt(0)).getText().toString());
		String price = ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText().toString();
		// Digits only, so a price such as 12345.6 or one with a sign or separator fails; the price
		// itself is the failure message.
		assertTrue(price, price.matches("\\d+"));
	}

	@Test
	public void emptyIdAndWrongPasswordStayOnLogin() throws Exception {
		LoginActivity login = AppDriver.launch();
		// logIn returns null because no screen was started; the toast holds the login_warning
		// text.
		assertNull(AppDriver.logIn("", "123456"));
		assertEquals(login.getString(GlobalUtil.getResourcesID(login.getResources(), "login_warning", "string")), ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.logIn("demo", "654321"));
		assertEquals(login.getString(GlobalUtil.getResourcesID(login.getResources(), "login_fail", "string")), ShadowToast.getTextOfLatestToast());
		// The failed attempts leave loginSucc nonzero, the value DetailScreensTest reads as not
		// logged in.
		assertTrue(GlobalUtil.loginSucc != 0);
	}
}
