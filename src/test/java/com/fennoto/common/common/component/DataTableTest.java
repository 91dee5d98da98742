/*
 * Robolectric test of DataTable's split layout and row clicks. collect walks the built view tree
 * depth first and puts each TextView's text into one of two buffers, depending on whether a
 * HorizontalScrollView lies above it. The test builds a table of three columns and two rows. It
 * checks that the first column, header included, sits outside the scroller and the rest inside, in
 * row order. It then clicks the parent of a cell to check the listener and the selected row.
 */
package com.fennoto.common.common.component;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTableTest {

	/** Texts under v, in order; texts inside a HorizontalScrollView are put in scrolling. */
	private static void collect(View v, StringBuilder frozen, StringBuilder scrolling, boolean inH) {
		if (v instanceof TextView) {
			(inH ? scrolling : frozen).append(((TextView) v).getText()).append(' ');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// The flag only switches on going down: once below a HorizontalScrollView, every
				// descendant counts as scrolling.
				collect(((ViewGroup) v).getChildAt(i), frozen, scrolling, inH || v instanceof HorizontalScrollView);
			}
		}
	}

	@Test
	public void baseColumnIsFrozenAndRowClickSelectsThatRow() {
		DataTable table = new DataTable(RuntimeEnvironment.getApplication());
		final int[] clicked = { -1 };
		table.setOnRowClickListener(row -> clicked[0] = row);
		table.setAutoSelectedFirstRow(true);
		table.setHeaderTitles(new CharSequence[] { "名称", "现价", "涨跌" });
		table.setColWidthArray(new int[] { 80, 60, 60 });
		table.setCellValues(new CharSequence[][] { { "汇丰", "60.1", "+0.5" }, { "腾讯", "380", "-2" } });
		table.initUI(false);

		StringBuilder frozen = new StringBuilder(), scrolling = new StringBuilder();
		collect(table, frozen, scrolling, false);
		assertEquals("名称 汇丰 腾讯 ", frozen.toString());
		assertEquals("现价 涨跌 60.1 +0.5 380 -2 ", scrolling.toString());
		// setAutoSelectedFirstRow(true) leaves row 0 selected without any click.
		assertEquals(0, table.getSelectedRowId());

		// click the "380" cell's row in the scrolling table
		ArrayList<View> found = new ArrayList<View>();
		table.findViewsWithText(found, "380", View.FIND_VIEWS_WITH_TEXT);
		View cell = found.get(0);
		((View) cell.getParent()).performClick();
		// The parent of the "380" cell is the row of 腾讯, the second data row, so the listener gets
		// index 1 and the selection moves with it.
		assertEquals(1, clicked[0]);
		assertEquals(1, table.getSelectedRowId());
		table.setSelectedRow(2);// one past the last row is ignored
		assertEquals(1, table.getSelectedRowId());
	}
}
