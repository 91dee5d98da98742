package com.fennoto.common.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import stubs.Stubs;

/** Drives the app as a user: starts the stand-ins, opens the launcher, logs in. For tests and StartApp. */
public final class AppDriver {
	/**
	 * Set by launch(); logIn reads it, so launch must run first.
	 */
	public static ActivityController<? extends Activity> login;

	/** Starts the stand-ins, points GlobalUtil.ServerAddress at the config server, opens the manifest's launcher. */
	public static LoginActivity launch() throws Exception {
		// as on a device where only the screen on top runs, an earlier test's screens still resumed pause (a list left
		// running keeps refreshing on its timer over the one quote link, putting its queries in place of the new screens')
		for (Activity a : BaseActivity.getActivities())
			if (a.isResumed()) ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		// Started before its base URL is read on the next line.
		Stubs.start();
		GlobalUtil.ServerAddress = Stubs.baseUrl();
		// the JVM is one app process for all tests: end an earlier test's quote session, without auto-reconnect
		if (DataService.dataService != null && DataService.dataService.conn != null) {
			// Must be at the maximum before closeAll, or closing would start an automatic
			// reconnect.
			GlobalUtil.autoConnectFaildTimes = GlobalUtil.MAX_AUTO_CONNECT_FAILED_TIMES;
			DataService.dataService.conn.closeAll();
		}
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Builds whatever the manifest names as launcher; the cast on return expects
		// LoginActivity.
		login = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		// as on a device, ActivityManager lists the app's own task on top (BaseActivity's LED watcher reads it)
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = intent.getComponent();
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		return (LoginActivity) login.get();
	}

	/** Picks the real-time server, types id and password, taps login; returns the main menu, or null if login stays. */
	public static MainActivity logIn(String id, String pwd) {
		return logIn(id, pwd, "InstantRadio");
	}

	/** As logIn(id, pwd) on the server of radio ("InstantRadio" or "DelayRadio"). */
	public static MainActivity logIn(String id, String pwd, String radio) {
		Activity a = login.get();
		((TextView) view(a, "LoginIdView")).setText(id);
		((TextView) view(a, "LoginPwdView")).setText(pwd);
		view(a, radio).performClick();
		view(a, "LoginOk").performClick();
		// Polls up to 400 × 50 ms, about 20 s, ending once no dialog is showing or none was ever
		// shown.
		for (int i = 0; i < 400; i++) {
			idle(50);
			Dialog d = ShadowDialog.getLatestDialog();
			if (d == null || !d.isShowing()) break;
		}
		// null when login started no screen.
		return (MainActivity) next(a);
	}

	/** Opens the screen that a last asked for with startActivity (null if none), as the system would. */
	public static Activity next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so a second call sees the next one
		// or null.
		Intent next = shadowOf(a).getNextStartedActivity();
		if (next == null) return null;
		try {
			Activity n = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			idle(100);
			return n;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static View view(Activity a, String name) {
		// getIdentifier returns 0 for an unknown name.
		return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	/** Runs the main looper's due work, then waits ms for the stand-ins. */
	public static void idle(long ms) {
		// The first idle sends posted work such as requests; the second delivers replies that
		// arrived during the sleep.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown texts of the screen, in layout order, after laying it out at the display's size. */
	public static String texts(Activity a) {
		View v = layout(a);
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		// trim() only drops the last space, so a non-empty result ends with "|".
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		// Views not VISIBLE are skipped together with their children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}

	private static View layout(Activity a) {
		View v = a.getWindow().getDecorView();
		int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
		// EXACTLY at display size, so views get real sizes even with no attached window.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
		return v;
	}

	/** Writes the screen as a PNG (needs @GraphicsMode(NATIVE)). */
	public static void screenshot(Activity a, String file) throws Exception {
		View v = layout(a);
		// Relies on layout above: createBitmap throws for a width or height of 0.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Opens the list screen's MENU grid and taps the item with this text. */
	public static void menuItem(MarketDataTableUITemplate a, String text) {
		a.onMenuOpened(0, null);
		// Takes the latest dialog to be the menu just opened.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(a.getResources().getIdentifier("gridview", "id", a.getPackageName()));
		ListAdapter items = grid.getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (text.equals(((Map<?, ?>) items.getItem(i)).get("itemText"))) grid.performItemClick(null, i, i);
	}
}
