/*
 * Lists stock code search results carried in the launching intent and opens a chosen screen for
 * the tapped row. queryDataModel returns the stockcode extra directly instead of querying the
 * server, and auto flush is turned off. onRowClicked reads the nextactivity extra to pick the
 * destination, passing the tapped code along with the full code list from getAllItemCodes.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.model.StockCode;
import com.fennoto.common.market.model.StockCodeChildren;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * 代码搜索结果列表（extras: stockcode 搜索结果, nextactivity 选中后进入的界面, periodtype K线周期）
 * nextactivity: "DetailList" 明细, "KLine" K线, "PriceDetail" 报价, "teletext" 电子报盘, 其它为分时
 */
public class SearchList extends MarketDataTableUITemplate {

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 新的搜索结果，回到前台时重新显示
		refreshUIOnResume();
	}

	@Override
	protected Object queryDataModel() {
		// Null when the intent has no stockcode extra; parseCellValues then returns no rows.
		return getIntent().getSerializableExtra("stockcode");
	}

	@Override
	public boolean isSupportAutoFlush() {
		return false;
	}

	@Override
	protected void onRowClicked(int row) {
		// A missing model or an out-of-range row makes the click do nothing.
		StockCode stockCode = (StockCode) getDataModel();
		if (stockCode == null || row < 0 || row >= stockCode.subList.size()) {
			return;
		}
		StockCodeChildren child = stockCode.subList.get(row);
		String nextActivity = getIntent().getStringExtra("nextactivity");
		// The constant is on the left of equals, so a null extra falls through every check to the
		// DetailTrend branch.
		if ("DetailList".equals(nextActivity)) {
			String title = child.name + "[" + Tools.getStockCodeDisplayString(child.code) + "]";
			new EnterDetailList().search(this, child.code, title, child.accuracy, getAllItemCodes(), true);
		} else if ("KLine".equals(nextActivity)) {
			// periodtype defaults to 3 when the extra is absent.
			new EnterKLine().search(this, getIntent().getIntExtra("periodtype", 3), child.code, child.name, child.accuracy, true);
		} else if ("PriceDetail".equals(nextActivity)) {
			new StartForDetail().foward(this, child.code, getAllItemCodes(), PriceDetail.class, true);
		} else if ("teletext".equals(nextActivity)) {
			new StartForDetail().foward(this, child.code, getAllItemCodes(), TeletextActivity.class, true);
		} else {
			new StartForDetail().foward(this, child.code, getAllItemCodes(), DetailTrend.class, true);
		}
	}

	/**
	 * 每行：名称、代码
	 */
	@Override
	protected CharSequence[][] parseCellValues(Object dataModel) {
		if (dataModel == null) {
			return new CharSequence[0][];
		}
		StockCode stockCode = (StockCode) dataModel;
		// Two cells per row, matching the two widths in initColsWidthArray.
		CharSequence[][] cells = new CharSequence[stockCode.subList.size()][];
		for (int i = 0; i < cells.length; i++) {
			StockCodeChildren child = stockCode.subList.get(i);
			cells[i] = new CharSequence[] { child.name, Tools.getStockCodeDisplayString(child.code) };
		}
		return cells;
	}

	@Override
	protected void initColsWidthArray(int[] colsWidthArray) {
		int[] widths = { w20, w14 };
		// Copies only as many widths as both arrays hold.
		System.arraycopy(widths, 0, colsWidthArray, 0, Math.min(widths.length, colsWidthArray.length));
	}

	@Override
	protected void addBottomButtons(ToolBar infoUpdateToolbar) {
	}

	@Override
	protected String getTopTitle() {
		return res.getString(GlobalUtil.getResourcesID(res, "search_title", "string"));
	}

	@Override
	protected int getHeaderTitlesResId() {
		return GlobalUtil.getResourcesID(res, "search_header", "array");
	}

	/**
	 * 右侧按钮：将选中的股票加入自选
	 */
	@Override
	protected void onClickTopRightBtn() {
		addChoice();
	}

	@Override
	protected int getTopRighBtnTextResId() {
		return GlobalUtil.getResourcesID(res, "menu_add", "string");
	}

	@Override
	protected String[] getAllItemCodes() {
		StockCode stockCode = (StockCode) getDataModel();
		if (stockCode == null) {
			return null;
		}
		String[] codes = new String[stockCode.subList.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = stockCode.subList.get(i).code;
		}
		return codes;
	}

	@Override
	protected String[] getSelectedItemStock() {
		StockCodeChildren child = (StockCodeChildren) getSelectedItem();
		return child == null ? null : new String[] { child.code, child.name };
	}

	@Override
	protected Object getSelectedItem() {
		StockCode stockCode = (StockCode) getDataModel();
		int row = getDataTable().getSelectedRowId();
		// Returns null when there is no model or the row id lies outside 0..size-1.
		if (stockCode == null || row < 0 || row >= stockCode.subList.size()) {
			return null;
		}
		return stockCode.subList.get(row);
	}
}
