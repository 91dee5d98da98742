/*
 * Shows one record as a labelled detail screen whose layout depends on an integer type taken from
 * the launching intent. The type is read in onResume and then drives three things: the row title
 * array in getTitles, the heading in getDetailTitle, and, in bindRow, which record class is
 * unpacked into which text views. Types 1 to 4 expect a TransferRecord, 6 and 7 an OrderRecord,
 * and 8 and 11 a TradeDetail. Any other type leaves the titles null, the heading empty and the
 * rows unfilled. The bottom toolbar offers previous, next and back, and OrderDetailMenuListener
 * handles its clicks.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.util.NumberUtil;
import android.widget.TextView;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.labels.TradeLabels;
import com.fennoto.csc.trade.model.OrderRecord;
import com.fennoto.csc.trade.model.TradeDetail;
import com.fennoto.csc.trade.model.TransferRecord;

/**
 * 委托单详细信息界面
 */
public class OrderDetailActivity extends TradeModelActivity {
	/**
	 * 详细信息的类型
	 */
	private int orderType;

	@Override
	protected CharSequence[] getTitles() {
		// Stays null for types 5, 9, 10 and any value outside the listed cases, so the caller gets
		// no titles.
		CharSequence[] texts = null;
		switch (orderType) {
		case 1:
		case 2:
		case 3:
		case 4:

			texts = res.getTextArray(GlobalUtil.getResourcesID(res, "csc_trade_orderlist_titles", "array"));
			break;
		case 6:
			texts = res.getTextArray(GlobalUtil.getResourcesID(res, "csc_trade_today_trade_titles", "array"));
			break;
		case 7:
			texts = res.getTextArray(GlobalUtil.getResourcesID(res, "csc_trade_history_trade_titles", "array"));
			break;
		case 8:
		case 11:
			texts = res.getTextArray(GlobalUtil.getResourcesID(res, "csc_trade_cashlist_titles", "array"));
			break;
		default:
			break;
		}
		return texts;
	}

	@Override
	protected void onRefresh() {
		// Refreshing leaves this screen and returns to the previous one rather than reloading the
		// record.
		backToPrevActivity(false);
	}

	@Override
	protected int getBackButtonText() {
		return GlobalUtil.getResourcesID(res, "bottom_back", "string");
	}

	@Override
	protected String getDetailTitle() {
		// Each heading appends the current trade code in brackets, so a code of A1 gives the
		// heading text followed by [A1]; an unlisted type returns the empty string.
		String title = "";
		switch (orderType) {
		case 1:
		case 2:
		case 3:
		case 4:
			title = res.getString(GlobalUtil.getResourcesID(res, "trade_orderdetail", "string")) + "[" + TradeConfig.tradeCode + "]";
			break;
		case 6:
		case 7:
			title = res.getString(GlobalUtil.getResourcesID(res, "trade_tradedetail", "string")) + "[" + TradeConfig.tradeCode + "]";
			break;
		case 8:
		case 11:
			title = res.getString(GlobalUtil.getResourcesID(res, "funds_history_detail", "string")) + "[" + TradeConfig.tradeCode + "]";
			break;
		default:
			break;
		}
		return title;
	}

	@Override
	protected void setupToolBar(ToolBar tb) {
		// Adds previous, next and back buttons in that order, with two drawables each, and routes
		// their clicks to an OrderDetailMenuListener bound to this activity.
		tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "menu_prev", "string"), GlobalUtil.getResourcesID(res, "menu_shangyi1", "drawable"), GlobalUtil.getResourcesID(res, "menu_shangyi2", "drawable")));
		tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "menu_next", "string"), GlobalUtil.getResourcesID(res, "menu_xiayi1", "drawable"), GlobalUtil.getResourcesID(
				res, "menu_xiayi2", "drawable")));
		tb.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "bottom_menu_back", "string"), GlobalUtil.getResourcesID(res, "menu_fanhui1", "drawable"), GlobalUtil.getResourcesID(
				res, "menu_fanhui2", "drawable")));
		tb.setmOnTabClickListener(new OrderDetailMenuListener(OrderDetailActivity.this));
	}

	@Override
	protected void bindRow(TextView[] textViews, Object item) {
		// A null item leaves every text view as it was.
		if (null == item)
			return;
		// The record class and the type must agree; a TransferRecord under type 6, for instance,
		// reaches the inner default and nothing is set.
		if (item instanceof TransferRecord) {
			switch (orderType) {
			case 1:
			case 2:
			case 3:
			case 4:
				// Fills indexes 0 to 8 and 10 to 13 and leaves index 9 untouched, so textViews
				// needs at least 14 entries for these types.
				TransferRecord account = (TransferRecord) item;
				textViews[0].setText(account.remark);
				textViews[2].setText(NumberUtil.decimalFormat(NumberUtil.getDouble(account.amount, 0), 3));
				// Integer fields are parsed through NumberUtil and concatenated with "" to give
				// setText a string.
				textViews[3].setText("" + NumberUtil.getInt(account.fee, 0, 10));
				textViews[4].setText(TradeLabels.getOrderStatusLabel(res, account.status, account.status));
				textViews[5].setText("" + NumberUtil.getInt(account.limitValue, 0, 10));
				textViews[6].setText(TradeLabels.getOrderSideLabel(res, account.currency, account.currency));
				textViews[7].setText(NumberUtil.decimalFormat(NumberUtil.getDouble(account.balance, 0), 3));

				textViews[8].setText(TradeLabels.getTradeTypeLabel(res, account.fromAccount, account.fromAccount));
				textViews[10].setText("" + account.getDifference());

				// Only type 4 shows the date before the time; types 1 to 3 show the time alone.
				if (orderType == 4) {
					textViews[11].setText(account.getFormattedDate() + " " + account.getFormattedTime());
				} else {
					textViews[11].setText(account.getFormattedTime());
				}

				textViews[12].setText(account.bankName);
				textViews[13].setText(TradeConfig.tradeCode);

				textViews[1].setText(account.bankAccount);
				break;
			default:
				break;
			}
		} else if (item instanceof OrderRecord) {
			switch (orderType) {
			case 6:
				// Today's trades fill indexes 0 to 6, including the record id; history trades
				// below fill 0 to 5 and show a date where today's trades show a time.
				OrderRecord todayTrade = (OrderRecord) item;
				textViews[0].setText(todayTrade.name);
				textViews[1].setText(todayTrade.symbol);
				textViews[2].setText(TradeLabels.getOrderSideLabel(res, todayTrade.side, todayTrade.side));
				textViews[3].setText(NumberUtil.decimalFormat(NumberUtil.getDouble(todayTrade.price, 0), 3));

				textViews[4].setText("" + NumberUtil.getInt(todayTrade.quantity, 0, 10));
				textViews[5].setText(todayTrade.getFormattedTime());
				textViews[6].setText(todayTrade.recordId);
				break;
			case 7:
				OrderRecord historyTrade = (OrderRecord) item;
				textViews[0].setText(historyTrade.name);
				textViews[2].setText(TradeLabels.getOrderSideLabel(res, historyTrade.side, historyTrade.side));
				textViews[3].setText(NumberUtil.decimalFormat(NumberUtil.getDouble(historyTrade.price, 0), 3));

				textViews[4].setText("" + NumberUtil.getInt(historyTrade.quantity, 0, 10));
				textViews[5].setText(historyTrade.getFormattedDate());
				textViews[1].setText(historyTrade.symbol);
				break;
			default:
				break;
			}
		} else if (item instanceof TradeDetail) {
			TradeDetail trade = (TradeDetail) item;
			switch (orderType) {
			case 8:
			case 11:
				// Cash records fill four views: the date, the orderStatus field formatted through
				// NumberUtil with precision 2, a currency label built from remark, and fee as
				// given.
				textViews[0].setText(trade.getFormattedDate());
				textViews[1].setText(NumberUtil.decimalFormat(NumberUtil.getDouble(trade.orderStatus, 0), 2));
				textViews[2].setText(TradeLabels.getCcyLabel(res, trade.remark, trade.remark));
				textViews[3].setText(trade.fee);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// getExtras() must be non-null here or this throws, and a missing "type" key reads as 0,
		// which matches no case. The type is set before super.onResume so that any hook the base
		// resume triggers already sees it.
		orderType = getIntent().getExtras().getInt("type");
		super.onResume();
	}
}
