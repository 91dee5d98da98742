package com.fennoto.common.market;

import com.fennoto.common.common.component.ToolBar;

/**
 * 指数列表（主菜单项打开的行情列表；列表内容随行情列表一起完成）
 */
public class IndexList extends MarketDataTableUITemplate {

	/** 港股期货代码 */
	public static String[] HK_FUTURES_CODES = { "EHIFC" };

	protected Object queryDataModel() {
		return null;
	}

	protected void initColsWidthArray(int[] colsWidthArray) {
	}

	protected void addBottomButtons(ToolBar infoUpdateToolbar) {
	}

	protected CharSequence[][] parseCellValues(Object dataModel) {
		return null;
	}

	protected String getTopTitle() {
		return null;
	}

	protected int getHeaderTitlesResId() {
		return 0;
	}

	protected void onClickTopRightBtn() {
	}

	protected int getTopRighBtnTextResId() {
		return 0;
	}

	protected String[] getAllItemCodes() {
		return null;
	}

	protected String[] getSelectedItemStock() {
		return null;
	}

	protected Object getSelectedItem() {
		return null;
	}
}
