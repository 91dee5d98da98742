/*
 * Shows the deal records of one order chosen from a list passed in by the launching screen.
 * onResume takes the serialized ListResponse and the chosen index from the intent extras.
 * requestData looks up the TransferRecord at that index and queries the gateway by its bankName
 * field. buildCells turns a successful DealList reply into a 13-column text grid, converting all
 * symbols to standard codes in one batch call. getRowTextColor colours each row by a status-like
 * field, and the top button opens InquiryActivity instead of reloading.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.util.NumberUtil;
import android.content.Intent;
import android.view.View;

import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.csc.trade.client.TradeClient;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.core.TradeGateway;
import com.fennoto.csc.trade.labels.TradeLabels;
import com.fennoto.csc.trade.model.ArrayItemList;
import com.fennoto.csc.trade.model.DealList;
import com.fennoto.csc.trade.model.ListResponse;
import com.fennoto.csc.trade.model.OrderRecord;
import com.fennoto.csc.trade.model.QuoteDetail;
import com.fennoto.csc.trade.model.TransferRecord;

/**
 * 多表数据的委托单细节界面
 */
public class OrderMultiDetailActivity extends TradeListActivity {

	/**
	 * 委托单结果对象
	 */
	protected ListResponse model;
	/**
	 * 编号
	 */
	protected int itemIndex;

	@Override
	protected CharSequence[] getHeaderTitles() {
		return res.getTextArray(GlobalUtil.getResourcesID(res, "csc_trade_orderdetail_titles", "array"));
	}

	@Override
	protected String getScreenTitle() {
		return res.getString(GlobalUtil.getResourcesID(res, "trade_orderdetail", "string")) + "[" + TradeConfig.tradeCode + "]";
	}

	@Override
	protected void fetchData() {
		// Brings an existing InquiryActivity to the front of the task if there is one, or starts a
		// new one.
		Intent i = new Intent();
		i.setClass(this, InquiryActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
	}

	@Override
	protected int getButtonTextRes() {
		return GlobalUtil.getResourcesID(res, "inquiry_text", "string");
	}

	@Override
	protected String[] getColumnNames() {
		return null;
	}

	@Override
	protected String[] getFieldNames() {
		return null;
	}

	@Override
	protected int getRowTextColor(Object rowData) {
		// For a null row the base class colour is returned unchanged.
		int ret = super.getRowTextColor(rowData);
		String status = null;
		int id = 0;
		// Reads currency from a TransferRecord, side from an OrderRecord and name from a
		// QuoteDetail, and any other class leaves status null. "1" selects stock colour 0, "2"
		// selects colour 1, and anything else, null included, selects colour 2.
		if (rowData != null) {
			if (rowData instanceof TransferRecord) {
				status = ((TransferRecord) rowData).currency;
			} else if (rowData instanceof OrderRecord) {
				status = ((OrderRecord) rowData).side;
			} else if (rowData instanceof QuoteDetail) {
				status = ((QuoteDetail) rowData).name;
			}

			if ("1".equals(status)) {
				id = GlobalUtil.getStockColor(res, GlobalUtil.usage, 0);
			} else if ("2".equals(status)) {
				id = GlobalUtil.getStockColor(res, GlobalUtil.usage, 1);
			} else {
				id = GlobalUtil.getStockColor(res, GlobalUtil.usage, 2);
			}

			ret = id;
		}
		return ret;
	}

	@Override
	protected void onRowClick(int id) {
	}

	@Override
	protected ListResponse requestData(TradeGateway gateway) {
		try {
			ListResponse response = null;
			// With no model, or a model that is not an ArrayItemList, no request is made and null
			// is returned.
			if (model == null || (!(model instanceof ArrayItemList))) {
				return null;
			}
			// Assumes itemIndex is in range and the item is a TransferRecord; a bad index or class
			// throws, is caught below, and yields null.
			TransferRecord account = (TransferRecord) ((ArrayItemList) model).items.get(itemIndex);
			response = gateway.queryOrderById(account.bankName);
			return response;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	protected void setColumnWidths(int columnWidths[]) {
		// The first column gets the wider digitWidth12 and every other column gets digitWidth9.
		for (int i = 0; i < columnWidths.length; i++) {
			if (i == 0) {
				columnWidths[i] = digitWidth12;
			} else {
				columnWidths[i] = digitWidth9;
			}
		}
	}

	@Override
	protected CharSequence[][] buildCells(ListResponse model) {
		CharSequence[][] cells = null;
		// Cells stay null unless result is "1" and there is at least one item.
		if (model != null && "1".equals(model.result)) {
			int itemsSize = model.getItems().size();
			if (itemsSize != 0) {
				// Columns 0 to 12 are written, so the header title array needs at least 13
				// entries. If the model is not a DealList, the rows are allocated but every cell
				// stays null.
				cells = new CharSequence[itemsSize][this.getHeaderTitles().length];
				if (model != null && model instanceof DealList) {
					DealList quoteList = (DealList) model;
					// Symbols are collected first so the conversion runs once for all rows, and
					// standardCodes[i] is matched back to items.get(i) by position.
					String[] codes = new String[itemsSize];
					for (int i = 0; i < codes.length; i++) {
						QuoteDetail account = (QuoteDetail) quoteList.items.get(i);
						codes[i] = account.symbol;
					}

					String[] standardCodes = TradeClient.batchConvertCodes(codes);

					for (int i = 0; i < itemsSize; i++) {
						QuoteDetail account = (QuoteDetail) quoteList.items.get(i);
						// The converted code is stored on the item itself, so the model keeps it
						// after this call.
						account.extra = standardCodes[i];

						cells[i][0] = account.extra;
						cells[i][1] = NumberUtils.formatNumber(account.filledQuantity, MarketConfig.decimalPlaces, true);
						cells[i][2] = TradeLabels.getLogStatusLabel(res, account.logStatus, account.logStatus);
						cells[i][3] = account.getFormattedTime();
						cells[i][4] = TradeLabels.getOrderSideLabel(res, account.name, account.name);
						cells[i][5] = NumberUtil.decimalFormat(NumberUtil.getDouble(account.price, 0), 3);
						cells[i][6] = NumberUtils.formatNumber(account.volumeTotal, MarketConfig.decimalPlaces, true);
						cells[i][7] = NumberUtils.formatNumber(account.getDifference(), MarketConfig.decimalPlaces, true);
						cells[i][8] = TradeConfig.tradeCode;
						cells[i][9] = account.recordId;
						cells[i][10] = account.remark;
						cells[i][11] = TradeConfig.marketName(account.flag);
						cells[i][12] = account.symbol;
					}
				}
			}
		}

		return cells;
	}

	@Override
	public void onResume() {
		// Hides the three switch menus each time the screen resumes.
		findViewById(GlobalUtil.getResourcesID(res, "switchmenu3", "id")).setVisibility(View.GONE);
		findViewById(GlobalUtil.getResourcesID(res, "switchmenu2", "id")).setVisibility(View.GONE);
		findViewById(GlobalUtil.getResourcesID(res, "switchmenu", "id")).setVisibility(View.GONE);
		// Both values are read before super.onResume so they are in place when the base resume
		// runs, and requestData depends on both. A missing "index" key reads as 0, the first item.
		model = (ListResponse) getIntent().getExtras().getSerializable("model");
		itemIndex = getIntent().getExtras().getInt("index");
		super.onResume();
	}

}
