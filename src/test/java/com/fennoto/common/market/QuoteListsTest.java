/*
 * Each test logs in through AppDriver, then opens a list from the main menu grid or builds
 * InquiryActivity directly, and checks its rows. menu taps a grid item, and next builds the
 * Activity it started. rows polls until the screen's data model is set and differs from a given
 * old one, then returns the laid-out texts. clickRow clicks every TextView whose text matches
 * exactly, or its parent when the TextView has no listener, then waits for a started Activity.
 */
package com.fennoto.common.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.model.MultiStock;
import com.fennoto.common.market.model.Rank;
import com.fennoto.common.market.service.GlobalUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The quote lists reached from the main menu, against the stand-in quote server. */
@RunWith(RobolectricTestRunner.class)
public class QuoteListsTest {
	/**
	 * Main menu from the login made before each test.
	 */
	private MainActivity main;

	@Before
	public void logIn() throws Exception {
		AppDriver.launch();
		main = AppDriver.logIn("demo", "123456");
		// Laying out the main menu makes the GridView create its item views, which menu then
		// fetches with getChildAt; the returned text is not used.
		AppDriver.texts(main);
	}

	/** Taps a main-menu item (0 watchlist, 1 rankings, 2 inquiry, 3 indexes) and opens the screen it starts. */
	private <T extends Activity> ActivityController<T> menu(int item, Class<T> cls) {
		GridView grid = (GridView) AppDriver.view(main, "GridView");
		// The item index is both the position and the id passed to the click.
		grid.performItemClick(grid.getChildAt(item), item, item);
		return next(main, cls);
	}

	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// No wait here: the Intent must already be recorded, otherwise i is null and this line
		// throws NullPointerException.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	/** Waits for the list's rows (a model other than old) and returns the screen's texts. */
	private static String rows(MarketDataTableUITemplate a, Object old) {
		// Up to 200 rounds of 50 ms. With old set to null the loop ends at the first model; with a
		// real old model it waits for a replacement.
		for (int i = 0; i < 200 && (a.getDataModel() == null || a.getDataModel() == old); i++) AppDriver.idle(50);
		// One more idle after the model arrives, before the texts are read.
		AppDriver.idle(50);
		// Fails when no model arrived during the whole wait.
		assertNotNull(a.getDataModel());
		return AppDriver.texts(a);
	}

	/** Taps the table row showing this text, and waits for the screen it starts. */
	private static void clickRow(Activity a, String text) {
		clickRow(a.getWindow().getDecorView(), text);
		// Peeking leaves the Intent in place for the caller's later next or
		// getNextStartedActivity.
		for (int i = 0; i < 100 && shadowOf(a).peekNextStartedActivity() == null; i++) AppDriver.idle(50);
	}

	private static void clickRow(View v, String text) {
		// The match must be the full text. Every matching TextView in the tree is clicked, not
		// only the first.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) (v.hasOnClickListeners() ? v : (View) v.getParent()).performClick();
		else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickRow(((ViewGroup) v).getChildAt(i), text);
	}

	@Test
	public void watchlistShowsDefaultCodeWithPricesAndRefreshes() {
		// interval_time is static: set to 1 so that a second model can arrive within the 5-second
		// loop below, and set back to 30 at the end.
		GlobalUtil.interval_time = 1;
		ActivityController<ChoiceList> c = menu(0, ChoiceList.class);
		ChoiceList choice = c.get();
		String texts = rows(choice, null);
		assertTrue(texts, texts.contains("长江实业") && texts.contains("00001.HK"));
		// The first model is kept so that its replacement by the timed refresh can be seen.
		MultiStock first = (MultiStock) choice.getDataModel();
		assertTrue(first.subList.get(0).nominalPrice > 0);
		for (int i = 0; i < 100 && choice.getDataModel() == first; i++) AppDriver.idle(50);
		assertNotSame(first, choice.getDataModel());
		// Pausing stops this list's timed refresh so it does not keep querying during later tests.
		c.pause();
		GlobalUtil.interval_time = 30;
	}

	@Test
	public void codeAddedThroughInquiryAppearsAndDeletedOneGoes() {
		ActivityController<ChoiceList> c = menu(0, ChoiceList.class);
		rows(c.get(), null);
		// The model before the addition, used to tell the reloaded list apart after resume.
		Object old = c.get().getDataModel();
		AppDriver.menuItem(c.get(), "添加");
		InquiryActivity inquiry = next(c.get(), InquiryActivity.class).get();
		((TextView) AppDriver.view(inquiry, "inquiry_edittext")).setText("700");
		// Searching 700 adds it to the watchlist as E00700, as the toast and the later code check
		// show.
		AppDriver.view(inquiry, "inquiry_ok").performClick();
		// Waits up to 5 s for the inquiry to start its next screen; only the toast is then
		// checked.
		for (int i = 0; i < 100 && shadowOf(inquiry).peekNextStartedActivity() == null; i++) AppDriver.idle(50);
		assertEquals("已加入自选股", ShadowToast.getTextOfLatestToast());
		// Pause and resume, then rows must bring a model other than old that includes 腾讯控股.
		c.pause().resume();
		assertTrue(rows(c.get(), old).contains("腾讯控股"));
		ChoiceList choice = c.get();
		// The row is picked by E00700's index among the stored codes, so this relies on the table
		// rows following the stored order.
		choice.getDataTable().setSelectedRow(Arrays.asList(Tools.getMyChoiceCodes(choice)).indexOf("E00700"));
		AppDriver.menuItem(choice, "删除");
		// The delete shows in the stored codes at once, with no wait.
		assertFalse(Arrays.asList(Tools.getMyChoiceCodes(choice)).contains("E00700"));
		assertFalse(rows(choice, null).contains("腾讯控股"));
	}

	@Test
	public void unknownCodeShowsNotFound() {
		InquiryActivity inquiry = Robolectric.buildActivity(InquiryActivity.class).setup().get();
		((TextView) AppDriver.view(inquiry, "inquiry_edittext")).setText("99999");
		AppDriver.view(inquiry, "inquiry_ok").performClick();
		// Nothing is started for an unknown code, so the loop waits on the toast itself.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) AppDriver.idle(50);
		assertEquals("没有找到相关股票", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void severalMatchesOpenSearchListAndPickOpensTrend() {
		InquiryActivity inquiry = Robolectric.buildActivity(InquiryActivity.class).setup().get();
		((TextView) AppDriver.view(inquiry, "inquiry_edittext")).setText("香港");
		AppDriver.view(inquiry, "inquiry_ok").performClick();
		for (int i = 0; i < 100 && shadowOf(inquiry).peekNextStartedActivity() == null; i++) AppDriver.idle(50);
		SearchList list = next(inquiry, SearchList.class).get();
		assertTrue(rows(list, null).contains("香港交易所"));
		clickRow(list, "香港交易所");
		next(list, DetailTrend.class);
	}

	@Test
	public void rankingsShowRowsByChange() {
		RankList rank = menu(1, RankList.class).get();
		String texts = rows(rank, null);
		Rank r = (Rank) rank.getDataModel();
		// More than five rows are expected, and the first row's name must be on screen.
		assertTrue(r.subList.size() > 5);
		assertTrue(texts, texts.contains(r.subList.get(0).name));
		// The default order is descending by indicator: the first row's indicator is at least the
		// second's.
		assertTrue(r.subList.get(0).indicator >= r.subList.get(1).indicator);
		// 排行选择 is row text whose click opens an AlertDialog holding Sort_Spinner.
		clickRow(rank, "排行选择");
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((Spinner) d.findViewById(rank.getResources().getIdentifier("Sort_Spinner", "id", rank.getPackageName()))).setSelection(1);
		// Spinner position 1 is chosen, then OK. The list must reload showing 升序, with indicators
		// now ascending.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(rows(rank, null).contains("升序"));
		r = (Rank) rank.getDataModel();
		assertTrue(r.subList.get(0).indicator <= r.subList.get(1).indicator);
	}

	@Test
	public void indexesShowRowsAndRowClickOpensTrend() {
		IndexList index = menu(3, IndexList.class).get();
		assertTrue(rows(index, null).contains("恒生指数"));
		clickRow(index, "恒生指数");
		// The click on 恒生指数 must start DetailTrend directly.
		Intent detail = shadowOf(index).getNextStartedActivity();
		assertEquals(DetailTrend.class.getName(), detail.getComponent().getClassName());
		// The index row passes its quote on to DetailTrend as the Serializable extra stockprice.
		assertNotNull(detail.getSerializableExtra("stockprice"));
	}
}
