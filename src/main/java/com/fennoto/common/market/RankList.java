package com.fennoto.common.market;

import com.fennoto.common.common.component.ToolBar;

/**
 * 排行榜（主菜单项打开的行情列表；列表内容随行情列表一起完成）
 */
public class RankList extends MarketDataTableUITemplate {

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
