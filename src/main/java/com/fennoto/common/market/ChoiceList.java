/*
 * Watchlist screen that fills in the hooks of MarketDataTableUITemplate. The query asks the market
 * server for names and then for quotes of the saved codes. The static helpers turn the resulting
 * MultiStock into cell text, colors and codes. Table rows, colors and the selection all match
 * subList by index.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.content.res.Resources;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.exception.QueryTimeoutException;
import com.fennoto.common.market.model.MultiStock;
import com.fennoto.common.market.model.MultiStockChildren;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * 自选股列表：代码取自数据库表 userchoice，名称与报价由行情服务器返回
 */
public class ChoiceList extends MarketDataTableUITemplate {

	@Override
	protected Object queryDataModel() {
		return queryMultiStock(this, Tools.getMyChoiceCodes(this));
	}

	/**
	 * 先取名称(searchMultiStock)，再取报价(searchMultiStockData)；无代码或失败时返回null
	 */
	static MultiStock queryMultiStock(BaseActivity activity, String[] codes) {
		if (codes == null || codes.length == 0) {
			return null;
		}
		// Both requests go through the service instance 0 and use the same MultiStock as their
		// request and result object.
		DataService dataService = DataService.getInstance(0);
		MultiStock multiStock = new MultiStock();
		multiStock.codes = codes;
		multiStock.reqSize = codes.length;
		// The code treats state 1 as an answered request; it is set back to 0 before each request
		// so that the wait is for that request's answer.
		multiStock.state = 0;
		try {
			dataService.searchMultiStock(multiStock);
			Tools.waittingForResponse(multiStock);
			// Quotes are requested only after the names came back.
			if (multiStock.state == 1) {
				multiStock.state = 0;
				dataService.searchMultiStockData(multiStock);
				Tools.waittingForResponse(multiStock);
			}
		} catch (QueryTimeoutException e) {
			// After a timeout, state is not 1, so the method returns null.
			Tools.handleQueryTimeout(activity, e.getModel());
		} finally {
			// The service's model is cleared only when it still points to this request.
			if (dataService.model == multiStock) dataService.model = null;
		}
		return multiStock.state == 1 ? multiStock : null;
	}

	/**
	 * 每行：名称、代码、现价、涨跌、涨跌幅、成交量、成交额
	 */
	static CharSequence[][] parseMultiStock(Object dataModel) {
		if (dataModel == null) {
			return new CharSequence[0][];
		}
		MultiStock multiStock = (MultiStock) dataModel;
		CharSequence[][] cells = new CharSequence[multiStock.subList.size()][];
		for (int i = 0; i < cells.length; i++) {
			MultiStockChildren child = multiStock.subList.get(i);
			String change = TABLE_ITEM_NULL;
			String rate = TABLE_ITEM_NULL;
			// A price of zero counts as no quote, and both cells then show TABLE_ITEM_NULL. For
			// example, a price of 10.5 with a previous close of 10 and accuracy 2 gives "0.50" and
			// "5.00%".
			if (child.prvClosePrice != 0 && child.nominalPrice != 0) {
				change = NumberUtil.decimalFormat(child.nominalPrice - child.prvClosePrice, child.accuracy);
				rate = NumberUtil.decimalFormat((child.nominalPrice - child.prvClosePrice) * 100 / child.prvClosePrice, 2) + "%";
			}
			cells[i] = new CharSequence[] { child.name,
					Tools.getStockCodeDisplayString(child.code),
					NumberUtil.decimalFormat(child.nominalPrice, child.accuracy),
					change, rate,
					NumberUtil.volumeFormat(child.share, GlobalUtil.language, true),
					NumberUtil.volumeFormat(child.turnover, GlobalUtil.language, true) };
		}
		return cells;
	}

	/**
	 * 按涨跌取颜色(0涨 1跌 2平)
	 */
	static int getUpDownColor(Resources res, float nominalPrice, float prvClosePrice) {
		// The default 2 (flat) also covers a missing price or previous close.
		int upDown = 2;
		if (nominalPrice != 0 && prvClosePrice != 0 && nominalPrice != prvClosePrice) {
			upDown = nominalPrice > prvClosePrice ? 0 : 1;
		}
		return GlobalUtil.getStockColor(res, GlobalUtil.usage, upDown);
	}

	static int[] getMultiStockColors(Resources res, Object dataModel) {
		if (dataModel == null) {
			return null;
		}
		MultiStock multiStock = (MultiStock) dataModel;
		int[] colors = new int[multiStock.subList.size()];
		for (int i = 0; i < colors.length; i++) {
			MultiStockChildren child = multiStock.subList.get(i);
			colors[i] = getUpDownColor(res, child.nominalPrice, child.prvClosePrice);
		}
		return colors;
	}

	@Override
	protected CharSequence[][] parseCellValues(Object dataModel) {
		return parseMultiStock(dataModel);
	}

	@Override
	protected int[] getSecondTableRowColorArray(Object dataModel) {
		return getMultiStockColors(res, dataModel);
	}

	@Override
	protected void initColsWidthArray(int[] colsWidthArray) {
		int[] widths = { w16, w12, w10, w9, w9, w12, w12 };
		// Only the overlapping part is copied, so arrays of either length are handled.
		System.arraycopy(widths, 0, colsWidthArray, 0, Math.min(widths.length, colsWidthArray.length));
	}

	@Override
	protected void addBottomButtons(ToolBar infoUpdateToolbar) {
	}

	@Override
	protected String getTopTitle() {
		return res.getString(GlobalUtil.getResourcesID(res, "choice_title", "string"));
	}

	@Override
	protected int getHeaderTitlesResId() {
		return GlobalUtil.getResourcesID(res, "choice_header", "array");
	}

	/**
	 * 右侧按钮：打开查询界面添加自选股
	 */
	@Override
	protected void onClickTopRightBtn() {
		Intent newscreen = new Intent();
		newscreen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		newscreen.setClass(this, InquiryActivity.class);
		newscreen.putExtra("isAdd", true);
		startActivity(newscreen);
		refreshUIOnResume();
	}

	@Override
	protected int getTopRighBtnTextResId() {
		return GlobalUtil.getResourcesID(res, "menu_add", "string");
	}

	static String[] getMultiStockCodes(Object dataModel) {
		if (dataModel == null) {
			return null;
		}
		MultiStock multiStock = (MultiStock) dataModel;
		String[] codes = new String[multiStock.subList.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = multiStock.subList.get(i).code;
		}
		return codes;
	}

	@Override
	protected String[] getAllItemCodes() {
		return getMultiStockCodes(getDataModel());
	}

	@Override
	protected String[] getSelectedItemStock() {
		MultiStockChildren child = (MultiStockChildren) getSelectedItem();
		// The result pairs the code with its name.
		return child == null ? null : new String[] { child.code, child.name };
	}

	@Override
	protected Object getSelectedItem() {
		MultiStock multiStock = (MultiStock) getDataModel();
		int row = getDataTable().getSelectedRowId();
		// The row is checked against subList because the table selection can be -1 or outside the
		// current data.
		if (multiStock == null || row < 0 || row >= multiStock.subList.size()) {
			return null;
		}
		return multiStock.subList.get(row);
	}
}
