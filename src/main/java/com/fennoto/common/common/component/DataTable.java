/*
 * Builds a scrolling table in two halves. Columns listed in baseColIndexArray go into a left
 * table, and all other columns go into a right table that scrolls sideways. Both halves sit in one
 * vertical ScrollView, so their rows scroll up and down together. The setters only store settings
 * and data; initUI rebuilds every row from them, so set the data first and then call initUI.
 * setSelectedRow paints the chosen row in both halves. A delayed runnable reports which rows are
 * visible once vertical scrolling has stopped.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 数据表格：基础列（baseColIndexArray，默认第0列）固定在左侧的第一表格，其余列在可横向滚动的第二表格，
 * 两者同在一个纵向滚动区域内。cellValues按行存放，列下标与表头一致。
 */
public class DataTable extends LinearLayout {

	/**
	 * The row index is the index into cellValues, counted from 0, with the header row left out.
	 */
	public interface OnRowClickListener {
		void onRowClick(int row);
	}

	public interface OnVScrollSlideListener {
		/**
		 * begin and count describe the rows visible now, and the last two arguments are the values
		 * from the previous report; begin is 0 when no row is visible.
		 */
		void onSlideStopped(int beginVisibleRowId, int visibleRowCount, int lastBeginVisibleRowId, int lastVisibleRowCount);

		void onSlideMoving();
	}

	private static final int SELECTED_BG = Color.rgb(0x30, 0x60, 0xA0);
	private static final int UNSELECTED_BG = Color.BLACK;

	private int headerBgResId;
	private int headerFgColor = Color.WHITE;
	/**
	 * Both colors default to black; unselectedBg gives index 0 the odd color, because it is the
	 * first row.
	 */
	private int unselectedOddRowBg = UNSELECTED_BG, unselectedEvenRowBg = UNSELECTED_BG;
	private boolean autoSelectedFirstRow, showRowSeparator, rowCompact;
	private int firstGravity = Gravity.LEFT, secondGravity = Gravity.CENTER;
	private int[] firstRowColors, secondRowColors;
	private CharSequence[][] cellValues;
	private CharSequence[] headerTitles;
	private int[] colWidths;
	/**
	 * The default one-element array holds 0, so column 0 is the only base column unless this is
	 * changed.
	 */
	private int[] baseColIndexArray = new int[1];
	/**
	 * -1 means no row is selected; setSelectedRow is the only method that sets it to a row index.
	 */
	private int selectedRow = -1;
	private OnRowClickListener onRowClickListener;
	private OnVScrollSlideListener onVScrollSlideListener;
	/**
	 * These are sent back as the "last" values in the next onSlideStopped call; both start at 0.
	 */
	private int lastBeginVisibleRowId, lastVisibleRowCount;

	private final ScrollView vScroll;
	private final LinearLayout firstTable, secondTable;
	/**
	 * Only data rows are kept here, not the header, so item i in either list is row i of
	 * cellValues; a list stays empty when its half has no columns.
	 */
	private final ArrayList<LinearLayout> firstRows = new ArrayList<LinearLayout>();
	private final ArrayList<LinearLayout> secondRows = new ArrayList<LinearLayout>();

	public DataTable(Context context) {
		this(context, null);
	}

	public DataTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each scroll event cancels the pending slideStopped and posts it again after 200 ms, so
		// slideStopped runs only after 200 ms with no scrolling; nothing is posted while no
		// listener is set.
		vScroll = new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (onVScrollSlideListener != null) {
					onVScrollSlideListener.onSlideMoving();
					removeCallbacks(slideStopped);
					postDelayed(slideStopped, 200);
				}
			}
		};
		// A new LinearLayout is horizontal by default, so the base table sits to the left of the
		// horizontal scroller.
		LinearLayout content = new LinearLayout(context);
		firstTable = new LinearLayout(context);
		firstTable.setOrientation(VERTICAL);
		secondTable = new LinearLayout(context);
		secondTable.setOrientation(VERTICAL);
		HorizontalScrollView hScroll = new HorizontalScrollView(context);
		hScroll.addView(secondTable);
		content.addView(firstTable);
		content.addView(hScroll);
		vScroll.addView(content);
		addView(vScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 纵向滚动停止：回报第一个可见行、可见行数及上一次的这两个值 */
	private final Runnable slideStopped = new Runnable() {
		@Override
		public void run() {
			// The base table's rows are measured when it has any; otherwise the right table's rows
			// are used, since both halves share row positions.
			ArrayList<LinearLayout> rows = firstRows.isEmpty() ? secondRows : firstRows;
			int top = vScroll.getScrollY(), bottom = top + vScroll.getHeight();
			int begin = -1, count = 0;
			for (int i = 0; i < rows.size(); i++) {
				View row = rows.get(i);
				// The row's top in the ScrollView content is its table's top plus the row's top
				// inside that table, which is the same frame that getScrollY uses.
				int rowTop = ((View) row.getParent()).getTop() + row.getTop();
				// A row counts as visible when any part of it overlaps the viewport; for example,
				// with top 100 and bottom 500, a row at 80 with height 40 counts, because 120 >
				// 100.
				if (rowTop + row.getHeight() > top && rowTop < bottom) {
					if (begin < 0) {
						begin = i;
					}
					count++;
				}
			}
			// When no row is visible, begin is still -1 and becomes 0, and count stays 0.
			begin = Math.max(begin, 0);
			onVScrollSlideListener.onSlideStopped(begin, count, lastBeginVisibleRowId, lastVisibleRowCount);
			// The values are stored after the callback, so the listener gets the previous pair
			// before it is overwritten.
			lastBeginVisibleRowId = begin;
			lastVisibleRowCount = count;
		}
	};

	public void setHeaderBgResouceId(int resId) {
		this.headerBgResId = resId;
	}

	public void setHeaderFgColor(int color) {
		this.headerFgColor = color;
	}

	/** 未选中时第1、3、5…行的底色 */
	public void setUnselectedOddRowBgColor(int color) {
		this.unselectedOddRowBg = color;
	}

	/** 未选中时第2、4、6…行的底色 */
	public void setUnselectedEvenRowBgColor(int color) {
		this.unselectedEvenRowBg = color;
	}

	private int unselectedBg(int row) {
		// Even indexes take the odd color: index 0 is the 1st row and index 2 is the 3rd row.
		return row % 2 == 0 ? unselectedOddRowBg : unselectedEvenRowBg;
	}

	public void setAutoSelectedFirstRow(boolean autoSelectedFirstRow) {
		this.autoSelectedFirstRow = autoSelectedFirstRow;
	}

	public void setShowRowSeparator(boolean showRowSeparator) {
		this.showRowSeparator = showRowSeparator;
	}

	public void setRowCompact(boolean rowCompact) {
		this.rowCompact = rowCompact;
	}

	public void setFirstTableDataGravity(int gravity) {
		this.firstGravity = gravity;
	}

	public void setSecondTableDataGravity(int gravity) {
		this.secondGravity = gravity;
	}

	/** 第一表格（基础列）每行文字颜色 */
	public void setFirstTableRowColorArray(int[] colors) {
		this.firstRowColors = colors;
	}

	/** 第二表格每行文字颜色 */
	public void setSecondTableRowColorArray(int[] colors) {
		this.secondRowColors = colors;
	}

	public void setCellValues(CharSequence[][] cellValues) {
		this.cellValues = cellValues;
	}

	public void setHeaderTitles(CharSequence[] headerTitles) {
		this.headerTitles = headerTitles;
	}

	public void setColWidthArray(int[] colWidths) {
		this.colWidths = colWidths;
	}

	/** 固定在左侧的基础列下标，null表示没有基础列 */
	public void setBaseColIndexArray(int[] baseColIndexArray) {
		this.baseColIndexArray = baseColIndexArray;
	}

	public void setOnRowClickListener(OnRowClickListener listener) {
		this.onRowClickListener = listener;
	}

	public void setOnVScrollSlideListener(OnVScrollSlideListener listener) {
		this.onVScrollSlideListener = listener;
	}

	public int getSelectedRowId() {
		return selectedRow;
	}

	/** 选中某行并滚动到可见处；超出范围的行号不处理 */
	public void setSelectedRow(int row) {
		// The larger list is taken because one half has no rows when it has no columns.
		int rowCount = Math.max(firstRows.size(), secondRows.size());
		if (row < 0 || row >= rowCount) {
			return;
		}
		selectedRow = row;
		// Every row is repainted, which also clears the previous selection's color.
		for (int i = 0; i < rowCount; i++) {
			int bg = i == row ? SELECTED_BG : unselectedBg(i);
			if (i < firstRows.size()) {
				firstRows.get(i).setBackgroundColor(bg);
			}
			if (i < secondRows.size()) {
				secondRows.get(i).setBackgroundColor(bg);
			}
		}
		// The view scrolls only as far as needed. For example, with scrollY 0 and height 400, a
		// row at 420 with height 40 scrolls to 60 so its bottom edge shows; a row above the
		// viewport is scrolled to the top.
		View rowView = firstRows.isEmpty() ? secondRows.get(row) : firstRows.get(row);
		int rowTop = ((View) rowView.getParent()).getTop() + rowView.getTop();
		if (rowTop < vScroll.getScrollY()) {
			vScroll.scrollTo(0, rowTop);
		} else if (rowTop + rowView.getHeight() > vScroll.getScrollY() + vScroll.getHeight()) {
			vScroll.scrollTo(0, rowTop + rowView.getHeight() - vScroll.getHeight());
		}
	}

	/**
	 * 按当前表头、列宽和数据重建表格。keepSelection为false时选中行复位（自动选中首行时选第0行）。
	 */
	public void initUI(boolean keepSelection) {
		firstTable.removeAllViews();
		secondTable.removeAllViews();
		firstRows.clear();
		secondRows.clear();
		// The column count is the largest of the header length and every row length, so rows can
		// differ in length; newRow fills missing cells with "".
		int colCount = headerTitles != null ? headerTitles.length : 0;
		if (cellValues != null) {
			for (CharSequence[] row : cellValues) {
				colCount = Math.max(colCount, row.length);
			}
		}
		ArrayList<Integer> firstCols = new ArrayList<Integer>(), secondCols = new ArrayList<Integer>();
		for (int c = 0; c < colCount; c++) {
			boolean isBase = false;
			// Indexes in baseColIndexArray that are outside 0..colCount-1 never match, and
			// repeated indexes do no harm; a null array puts every column in the right table.
			if (baseColIndexArray != null) {
				for (int b : baseColIndexArray) {
					isBase |= b == c;
				}
			}
			(isBase ? firstCols : secondCols).add(c);
		}
		// With separators on, each row has a 1 px bottom margin, and the dark gray table
		// background shows through that gap as a line.
		int separator = showRowSeparator ? 1 : 0;
		firstTable.setBackgroundColor(showRowSeparator ? Color.DKGRAY : UNSELECTED_BG);
		secondTable.setBackgroundColor(showRowSeparator ? Color.DKGRAY : UNSELECTED_BG);
		// A header row is added only to a half that has columns; headerTitles may be null, which
		// gives empty header cells.
		if (!firstCols.isEmpty()) {
			firstTable.addView(newRow(headerTitles, firstCols, Gravity.CENTER, headerFgColor, true));
		}
		if (!secondCols.isEmpty()) {
			secondTable.addView(newRow(headerTitles, secondCols, Gravity.CENTER, headerFgColor, true));
		}
		int rowCount = cellValues != null ? cellValues.length : 0;
		for (int r = 0; r < rowCount; r++) {
			final int rowId = r;
			// One listener is shared by both halves of a row, so a click on either half selects
			// the row and reports the same index.
			OnClickListener click = new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedRow(rowId);
					if (onRowClickListener != null) {
						onRowClickListener.onRowClick(rowId);
					}
				}
			};
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = separator;
			if (!firstCols.isEmpty()) {
				LinearLayout row = newRow(cellValues[r], firstCols, firstGravity, rowColor(firstRowColors, r), false);
				row.setOnClickListener(click);
				row.setBackgroundColor(unselectedBg(r));
				firstTable.addView(row, lp);
				firstRows.add(row);
			}
			if (!secondCols.isEmpty()) {
				LinearLayout row = newRow(cellValues[r], secondCols, secondGravity, rowColor(secondRowColors, r), false);
				row.setOnClickListener(click);
				row.setBackgroundColor(unselectedBg(r));
				secondTable.addView(row, lp);
				secondRows.add(row);
			}
		}
		// selectedRow is cleared first because setSelectedRow ignores an index out of range. For
		// example, a kept index 5 with only 3 rows leaves the selection at -1; because 5 is not
		// below 0, autoSelectedFirstRow does not step in.
		int row = keepSelection ? selectedRow : -1;
		selectedRow = -1;
		if (row < 0 && autoSelectedFirstRow) {
			row = 0;
		}
		setSelectedRow(row);
	}

	private static int rowColor(int[] colors, int row) {
		// Rows with no color in the array, or every row when the array is null, get white text.
		return colors != null && row < colors.length ? colors[row] : Color.WHITE;
	}

	private LinearLayout newRow(CharSequence[] values, ArrayList<Integer> cols, int gravity, int color, boolean isHeader) {
		LinearLayout row = new LinearLayout(getContext());
		if (isHeader && headerBgResId != 0) {
			row.setBackgroundResource(headerBgResId);
		} else {
			row.setBackgroundColor(UNSELECTED_BG);
		}
		// The padding is 2 or 6 dp, converted to pixels; at density 2 with rowCompact off, pad is
		// 12. Each cell gets pad/2 on each side, which is why pad is added to the column width.
		int pad = (int) ((rowCompact ? 2 : 6) * getResources().getDisplayMetrics().density);
		for (int c : cols) {
			TextView cell = new TextView(getContext());
			cell.setSingleLine(true);
			cell.setGravity(gravity | Gravity.CENTER_VERTICAL);
			cell.setTextColor(color);
			cell.setPadding(pad / 2, pad, pad / 2, pad);
			// A null values array, which happens for a header with no titles, or a short row gives
			// an empty cell.
			cell.setText(values != null && c < values.length ? values[c] : "");
			// 列宽为文字宽度，另加左右边距
			int width = colWidths != null && c < colWidths.length ? colWidths[c] + pad : ViewGroup.LayoutParams.WRAP_CONTENT;
			row.addView(cell, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		}
		return row;
	}
}
