package com.fennoto.common.market;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.model.MultiStock;
import com.fennoto.common.market.model.MultiStockChildren;
import com.fennoto.common.market.service.GlobalUtil;

import java.util.TreeSet;

/**
 * 指数列表：代码取自GlobalUtil.defaultStockMap（键为"序号|代码"，按序号排列）
 */
public class IndexList extends MarketDataTableUITemplate {

	/** 港股期货代码（恒指现月连续），报价按期货显示 */
	public static final String[] HK_FUTURES_CODES = { "EHIFC" };

	@Override
	protected Object queryDataModel() {
		if (GlobalUtil.defaultStockMap.isEmpty()) {
			GlobalUtil.initStockMap();
		}
		TreeSet<String> keys = new TreeSet<String>(GlobalUtil.defaultStockMap.keySet());
		String[] codes = new String[keys.size()];
		int i = 0;
		for (String key : keys) {
			codes[i++] = key.substring(key.indexOf('|') + 1);
		}
		return ChoiceList.queryMultiStock(this, codes);
	}

	@Override
	protected CharSequence[][] parseCellValues(Object dataModel) {
		return ChoiceList.parseMultiStock(dataModel);
	}

	@Override
	protected int[] getSecondTableRowColorArray(Object dataModel) {
		return ChoiceList.getMultiStockColors(res, dataModel);
	}

	@Override
	protected void initColsWidthArray(int[] colsWidthArray) {
		int[] widths = { w16, w12, w10, w9, w9, w12, w12 };
		System.arraycopy(widths, 0, colsWidthArray, 0, Math.min(widths.length, colsWidthArray.length));
	}

	@Override
	protected void addBottomButtons(ToolBar infoUpdateToolbar) {
	}

	@Override
	protected String getTopTitle() {
		return res.getString(GlobalUtil.getResourcesID(res, "index_title", "string"));
	}

	@Override
	protected int getHeaderTitlesResId() {
		return GlobalUtil.getResourcesID(res, "choice_header", "array");
	}

	@Override
	protected void onClickTopRightBtn() {
		forwardToKLineActivity(3, false);
	}

	@Override
	protected int getTopRighBtnTextResId() {
		return GlobalUtil.getResourcesID(res, "menu_kline", "string");
	}

	@Override
	protected String[] getAllItemCodes() {
		return ChoiceList.getMultiStockCodes(getDataModel());
	}

	@Override
	protected String[] getSelectedItemStock() {
		MultiStockChildren child = (MultiStockChildren) getSelectedItem();
		return child == null ? null : new String[] { child.code, child.name };
	}

	@Override
	protected Object getSelectedItem() {
		MultiStock multiStock = (MultiStock) getDataModel();
		int row = getDataTable().getSelectedRowId();
		if (multiStock == null || row < 0 || row >= multiStock.subList.size()) {
			return null;
		}
		return multiStock.subList.get(row);
	}
}
