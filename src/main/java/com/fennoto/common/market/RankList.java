/*
 * Requests a ranking list from the server for a chosen market, group and sort order, and shows it
 * in the MarketDataTableUITemplate table. The three choices are held as indices into string arrays
 * whose entries have the form "code:name". getItems splits each entry: the code part goes into the
 * request, and the name part feeds the title and the spinners. queryDataModel builds a Rank, calls
 * DataService.searchRank and blocks in Tools.waittingForResponse; the result then goes to
 * parseCellValues and getSecondTableRowColorArray. The dialog from the top-right button updates
 * the indices and the title, then calls refresh.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.exception.QueryTimeoutException;
import com.fennoto.common.market.model.Rank;
import com.fennoto.common.market.model.RankChildren;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * 排行榜：按所选市场、排名类别、排序方式向服务器请求排名(searchRank)
 */
public class RankList extends MarketDataTableUITemplate {

	// 三个选择框的当前位置，对应数组 rank_market_list / rank_group_list / rank_sort_list ("代码:名称")
	private int marketIndex, groupIndex, sortIndex;
	/**
	 * Two halves of the title bar placed above the table; updateTitle fills them from the current
	 * indices.
	 */
	private TextView titleLeft, titleRight;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		View title = View.inflate(this, GlobalUtil.getResourcesID(res, "market_ranklist_title", "layout"), null);
		titleLeft = (TextView) title.findViewById(GlobalUtil.getResourcesID(res, "rank_title_left", "id"));
		titleRight = (TextView) title.findViewById(GlobalUtil.getResourcesID(res, "rank_title_right", "id"));
		// Index 0 puts the title view above the existing content of the center layout.
		getCenterLinearLayout().addView(title, 0);
	}

	/**
	 * Splits each entry at its first colon: isCode true keeps the part before it, false keeps the
	 * part after. For example, "A:Name" gives "A" or "Name". An entry with no colon makes indexOf
	 * return -1, so the code branch throws and the name branch returns the whole entry.
	 */
	private String[] getItems(String arrayName, boolean isCode) {
		String[] items = res.getStringArray(GlobalUtil.getResourcesID(res, arrayName, "array"));
		for (int i = 0; i < items.length; i++) {
			int index = items[i].indexOf(':');
			items[i] = isCode ? items[i].substring(0, index) : items[i].substring(index + 1);
		}
		return items;
	}

	@Override
	protected Object queryDataModel() {
		DataService dataService = DataService.getInstance(0);
		Rank rank = new Rank();
		// Market and group codes are sent as single characters, so only the first char of the code
		// part is used. The sort code must parse as an integer.
		rank.reqCode = getItems("rank_market_list", true)[marketIndex].charAt(0);
		rank.reqGroup = getItems("rank_group_list", true)[groupIndex].charAt(0);
		rank.reqSort = Integer.parseInt(getItems("rank_sort_list", true)[sortIndex]);
		rank.reqMax = GlobalUtil.max_items;
		// Only state 1 counts as success in the check below.
		rank.state = 0;
		try {
			dataService.searchRank(rank);
			// Blocks until the response arrives or a QueryTimeoutException is thrown.
			Tools.waittingForResponse(rank);
		} catch (QueryTimeoutException e) {
			Tools.handleQueryTimeout(this, e.getModel());
		} finally {
			// Clears the shared DataService.model only if it still refers to this request, so a
			// newer request stored there is left alone.
			if (dataService.model == rank) dataService.model = null;
		}
		// A null return makes parseCellValues return no rows and getSecondTableRowColorArray
		// return null.
		return rank.state == 1 ? rank : null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateTitle();
	}

	private void updateTitle() {
		titleLeft.setText(getItems("rank_market_list", false)[marketIndex] + " " + getItems("rank_group_list", false)[groupIndex]);
		titleRight.setText(getItems("rank_sort_list", false)[sortIndex]);
	}

	/**
	 * 每行：名称、代码、现价、涨跌、排名指标
	 */
	@Override
	protected CharSequence[][] parseCellValues(Object dataModel) {
		if (dataModel == null) {
			return new CharSequence[0][];
		}
		Rank rank = (Rank) dataModel;
		// One row per ranked item with five cells, matching the five widths set in
		// initColsWidthArray.
		CharSequence[][] cells = new CharSequence[rank.subList.size()][];
		for (int i = 0; i < cells.length; i++) {
			RankChildren child = rank.subList.get(i);
			String change = TABLE_ITEM_NULL;
			// Change stays TABLE_ITEM_NULL when either price is zero. For example, nominal 0
			// against close 8.2 would otherwise show -8.2.
			if (child.prvClosePrice != 0 && child.nominalPrice != 0) {
				change = NumberUtil.decimalFormat(child.nominalPrice - child.prvClosePrice, child.accuracy);
			}
			// 类别 '4' 成交股数、'5' 成交金额 按量显示
			String indicator = rank.resGroup >= '4' ? NumberUtil.volumeFormat(child.indicator, GlobalUtil.language, true)
					: NumberUtil.decimalFormat(child.indicator, 2);
			cells[i] = new CharSequence[] { child.name,
					Tools.getStockCodeDisplayString(child.code),
					NumberUtil.decimalFormat(child.nominalPrice, child.accuracy),
					change, indicator };
		}
		return cells;
	}

	@Override
	protected int[] getSecondTableRowColorArray(Object dataModel) {
		if (dataModel == null) {
			return null;
		}
		Rank rank = (Rank) dataModel;
		// Colors follow the same row order as parseCellValues, one per item, chosen from nominal
		// price against previous close.
		int[] colors = new int[rank.subList.size()];
		for (int i = 0; i < colors.length; i++) {
			RankChildren child = rank.subList.get(i);
			colors[i] = ChoiceList.getUpDownColor(res, child.nominalPrice, child.prvClosePrice);
		}
		return colors;
	}

	@Override
	protected void initColsWidthArray(int[] colsWidthArray) {
		int[] widths = { w16, w12, w10, w9, w12 };
		// Copies only as many widths as both arrays hold, so a shorter target array is not
		// overrun.
		System.arraycopy(widths, 0, colsWidthArray, 0, Math.min(widths.length, colsWidthArray.length));
	}

	/**
	 * Empty: this screen adds no bottom toolbar buttons.
	 */
	@Override
	protected void addBottomButtons(ToolBar infoUpdateToolbar) {
	}

	@Override
	protected String getTopTitle() {
		return res.getString(GlobalUtil.getResourcesID(res, "rank_title", "string"));
	}

	@Override
	protected int getHeaderTitlesResId() {
		return GlobalUtil.getResourcesID(res, "rank_header", "array");
	}

	/**
	 * 右侧按钮：选择市场、类别、排序后重新查询
	 */
	@Override
	protected void onClickTopRightBtn() {
		View view = View.inflate(this, GlobalUtil.getResourcesID(res, "market_rank_spinner", "layout"), null);
		final Spinner market = initSpinner(view, "Code_Spinner", "rank_market_list", marketIndex);
		final Spinner group = initSpinner(view, "Group_Spinner", "rank_group_list", groupIndex);
		final Spinner sort = initSpinner(view, "Sort_Spinner", "rank_sort_list", sortIndex);
		new AlertDialog.Builder(this)
				.setTitle(getTopRighBtnTextResId())
				.setView(view)
				.setPositiveButton(GlobalUtil.getResourcesID(res, "dialog_ok", "string"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Indices change only on OK; cancel leaves the current query and
								// title as they were.
								marketIndex = market.getSelectedItemPosition();
								groupIndex = group.getSelectedItemPosition();
								sortIndex = sort.getSelectedItemPosition();
								updateTitle();
								refresh();
							}
						})
				.setNegativeButton(GlobalUtil.getResourcesID(res, "dialog_cancel", "string"), null)
				.show();
	}

	/**
	 * Fills the spinner with the name parts of the array and preselects the current index, so the
	 * dialog opens on the active choice.
	 */
	private Spinner initSpinner(View view, String id, String arrayName, int position) {
		Spinner spinner = (Spinner) view.findViewById(GlobalUtil.getResourcesID(res, id, "id"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getItems(arrayName, false));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(position);
		return spinner;
	}

	@Override
	protected int getTopRighBtnTextResId() {
		return GlobalUtil.getResourcesID(res, "rank_select", "string");
	}

	@Override
	protected String[] getAllItemCodes() {
		// Codes in table row order; null while there is no data model.
		Rank rank = (Rank) getDataModel();
		if (rank == null) {
			return null;
		}
		String[] codes = new String[rank.subList.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = rank.subList.get(i).code;
		}
		return codes;
	}

	@Override
	protected String[] getSelectedItemStock() {
		RankChildren child = (RankChildren) getSelectedItem();
		return child == null ? null : new String[] { child.code, child.name };
	}

	@Override
	protected Object getSelectedItem() {
		Rank rank = (Rank) getDataModel();
		int row = getDataTable().getSelectedRowId();
		// Returns null when there is no model or the row id lies outside 0..size-1.
		if (rank == null || row < 0 || row >= rank.subList.size()) {
			return null;
		}
		return rank.subList.get(row);
	}
}
