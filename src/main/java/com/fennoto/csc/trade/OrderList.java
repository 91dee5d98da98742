/*
 * Shows today's and historical orders, trades and cash movements of the trading account as a
 * table, choosing which one by the integer listType. onCreate builds three bars: a four-tab
 * toolbar, a strip holding the status-filter toolbar and a hidden history toolbar, and a hidden
 * strip of three from/to date rows. requestData, getHeaderTitles, setColumnWidths, buildCells,
 * getRowTextColor and onRowClick override TradeListActivity hooks, and most of them switch on
 * listType, so the same value picks the gateway query, the headers, the column widths and the cell
 * layout. The date setters change both the Calendar fields that requestData reads and the labels
 * shown for them, and initTopBar clears the result and loads again.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.util.NumberUtil;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.csc.trade.client.TradeClient;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.core.TradeGateway;
import com.fennoto.csc.trade.labels.TradeLabels;
import com.fennoto.csc.trade.model.ArrayItemList;
import com.fennoto.csc.trade.model.HoldingList;
import com.fennoto.csc.trade.model.ListResponse;
import com.fennoto.csc.trade.model.OrderRecord;
import com.fennoto.csc.trade.model.QuoteDetail;
import com.fennoto.csc.trade.model.RecordList;
import com.fennoto.csc.trade.model.TradeDetail;
import com.fennoto.csc.trade.model.TransferRecord;

import java.util.Calendar;

/**
 * List screen whose shared state is listType plus three pairs of date bounds. Each pair is read by
 * one date-range query in requestData.
 */
public class OrderList extends TradeListActivity{

	/**
	 * Three from/to date pairs. onCreate sets each pair to the span from seven days ago through
	 * now, and the public setters replace them. requestData formats them as yyyyMMdd:
	 * currencyFrom/To for type 4, cashFrom/To for type 7 and orderFrom/To for type 8.
	 */
	protected Calendar orderFrom, orderTo, currencyFrom, currencyTo, cashFrom, cashTo;
	ToolBar allOrdersToolBar, historyToolBar;
	LinearLayout switchMenu2, switchMenu3;
	private LinearLayout switchMenu1;
	private TextView orderFromText, orderToText;
	private TextView currencyFromText, currencyToText, orderQueryButton, currencyQueryButton;
	private TextView cashFromText, cashToText, cashQueryButton;
	LinearLayout orderDateRow, currencyDateRow, cashDateRow;
	/**
	 * Listeners attached to the toolbars. tabListener is reassigned in onCreate, so it ends up
	 * holding the history listener, while the status-filter listener stays attached to
	 * allOrdersToolBar.
	 */
	private ToolBarMember.OnTabClickListener tabListener, todayTabListener;
	// 1-3: orders (all / finished / unfinished), 4: orders by date range,
	// 6: trades, 7: trades by date range, 8: cash flows by date range, 11: cash flows
	int listType = 1;

	private ToolBar todayToolBar;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Each "from" date is moved back seven days from the current instant, and each "to" date
		// stays at now. For example, opening the screen on the 20th gives 13th to 20th.
		orderFrom=Calendar.getInstance();
		orderFrom.add(Calendar.DAY_OF_MONTH, -7);
		orderTo=Calendar.getInstance();
		currencyFrom=Calendar.getInstance();
		currencyFrom.add(Calendar.DAY_OF_MONTH, -7);
		currencyTo=Calendar.getInstance();
		cashFrom=Calendar.getInstance();
		cashFrom.add(Calendar.DAY_OF_MONTH, -7);
		cashTo=Calendar.getInstance();
		//init today tab
		switchMenu1 = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "switchmenu", "id"));
		// The top toolbar has four tabs, and one OrderListTabListener handles clicks on all of
		// them.
		todayToolBar = new ToolBar(this, 2, null);
		todayToolBar.setBackgroundColor(Color.parseColor("#303030"));
		todayToolBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "trade_today_order", "string"), 0, 0));
		todayToolBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "trade_today_tradeorder", "string"), 0, 0));
		todayToolBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "trade_today_currency_access","string"), 0, 0));
		todayToolBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "csc_trade_history_order_msg","string"), 0, 0));
		switchMenu1.addView(todayToolBar);
		todayTabListener=new OrderListTabListener(this);
		todayToolBar.setmOnTabClickListener(todayTabListener);

		// switchMenu2 holds two toolbars stacked in the same place. The status-filter bar (all,
		// finished, unfinished) starts visible and the history bar starts GONE, so only one of
		// them shows at a time.
		switchMenu2 = (LinearLayout)findViewById(GlobalUtil.getResourcesID(res, "switchmenu2", "id"));
		switchMenu2.setBackgroundColor(Color.parseColor("#303030"));
		allOrdersToolBar = new ToolBar(this, 2, null);
		allOrdersToolBar.setBackgroundColor(Color.parseColor("#303030"));
		allOrdersToolBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "trade_all_orders", "string"), 0, 0));
		allOrdersToolBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "trade_finished_orders", "string"), 0, 0));
		allOrdersToolBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "trade_unfinished_orders", "string"), 0, 0));
		tabListener=new OrderListStatusFilterListener(this);
		allOrdersToolBar.setmOnTabClickListener(tabListener);
		switchMenu2.addView(allOrdersToolBar);
		historyToolBar = new ToolBar(this, 2, null);
		historyToolBar.setBackgroundColor(Color.parseColor("#303030"));
		historyToolBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "trade_history_order", "string"), 0, 0));
		historyToolBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "trade_history_tradeorder", "string"), 0, 0));
		historyToolBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "trade_history_currency_access", "string"),0,0));
		tabListener=new OrderListHistoryTypeListener(this);
		historyToolBar.setmOnTabClickListener(tabListener);
		switchMenu2.addView(historyToolBar);
		// The history bar is hidden until some listener makes it visible. Both toolbars are
		// already added to switchMenu2, so showing one only needs a visibility change.
		historyToolBar.setVisibility(View.GONE);


		// switchMenu3 holds three date rows, one per date pair, and the whole strip starts hidden
		// in the last step of onCreate.
		switchMenu3 = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "switchmenu3", "id"));
		switchMenu3.setBackgroundColor(Color.parseColor("#303030"));

		orderDateRow=new LinearLayout(this);
		orderDateRow.setBackgroundColor(Color.parseColor("#303030"));
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		orderDateRow.setLayoutParams(layoutParams);
		orderFromText=new TextView(this);
		// Each date label is HTML: the localized caption in white, two non-breaking spaces, then
		// the date as yyyy-MM-dd in yellow. Html.fromHtml turns it into styled text. The setters
		// further down rebuild exactly this markup, so a change to the format has to be made in
		// both places.
		String text="<font color=\"#FFFFFF\">" + res.getString(GlobalUtil.getResourcesID(res, "csc_trade_from_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + Tools.calendarToString(orderFrom, "yyyy-MM-dd") + "</font>";
		orderFromText.setText(Html.fromHtml(text));
		// The orderFrom/orderTo labels get the listeners with "Currency" in their names, and the
		// currency labels further down get the plain start/end listeners. Any change to the wiring
		// should be checked against which setter each listener calls.
		orderFromText.setOnClickListener(new OrderListCurrencyStartDateClickListener(this));

		orderToText=new TextView(this);
		text="<font color=\"#FFFFFF\">" + res.getString(GlobalUtil.getResourcesID(res, "csc_trade_to_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + Tools.calendarToString(orderTo, "yyyy-MM-dd") + "</font>";
		orderToText.setText(Html.fromHtml(text));
		orderToText.setOnClickListener(new OrderListCurrencyEndDateClickListener(this));

		// The query button is a TextView with a drawable background, and its text is padded with
		// two spaces on each side.
		orderQueryButton=new TextView(this);
		orderQueryButton.setPadding(5, 0, 5, 2);
		orderQueryButton.setBackgroundResource(GlobalUtil.getResourcesID(res, "trade_orderlist_btn_bg", "drawable"));
		orderQueryButton.setText("  " + res.getString(GlobalUtil.getResourcesID(res, "bottom_menu_query", "string")) + "  ");
		orderQueryButton.setOnClickListener(new OrderListUpdateClickListener(this));

		// The spacers are TextViews holding three spaces, used only to put horizontal gaps between
		// the from label, the to label and the button.
		TextView spacer1=new TextView(this);
		spacer1.setText("   ");

		TextView spacer2=new TextView(this);
		spacer2.setText("   ");

		orderDateRow.addView(orderFromText);
		orderDateRow.addView(spacer1);
		orderDateRow.addView(orderToText);
		orderDateRow.addView(spacer2);
		orderDateRow.addView(orderQueryButton);

		// Each of the three rows is added to the same centered switchMenu3. Repeating setGravity
		// for each row changes nothing after the first call.
		switchMenu3.setGravity(Gravity.CENTER);
		switchMenu3.addView(orderDateRow);

		currencyDateRow=new LinearLayout(this);
		layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		currencyDateRow.setLayoutParams(layoutParams);
		currencyFromText=new TextView(this);
		text="<font color=\"#FFFFFF\">" + res.getString(GlobalUtil.getResourcesID(res, "csc_trade_from_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + Tools.calendarToString(currencyFrom, "yyyy-MM-dd") + "</font>";
		currencyFromText.setText(Html.fromHtml(text));
		currencyFromText.setOnClickListener(new OrderListStartDateClickListener(this));

		currencyToText=new TextView(this);
		text="<font color=\"#FFFFFF\">" + res.getString(GlobalUtil.getResourcesID(res, "csc_trade_to_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + Tools.calendarToString(currencyTo, "yyyy-MM-dd") + "</font>";
		currencyToText.setText(Html.fromHtml(text));
		currencyToText.setOnClickListener(new OrderListEndDateClickListener(this));

		currencyQueryButton=new TextView(this);
		currencyQueryButton.setPadding(5, 0, 5, 2);
		currencyQueryButton.setBackgroundResource(GlobalUtil.getResourcesID(res, "trade_orderlist_btn_bg", "drawable"));
		currencyQueryButton.setText("  " + res.getString(GlobalUtil.getResourcesID(res, "bottom_menu_query", "string")) + "  ");
		currencyQueryButton.setOnClickListener(new OrderListReloadClickListener(this));

		TextView spacer3=new TextView(this);
		spacer3.setText("   ");

		TextView spacer4=new TextView(this);
		spacer4.setText("   ");

		currencyDateRow.addView(currencyFromText);
		currencyDateRow.addView(spacer3);
		currencyDateRow.addView(currencyToText);
		currencyDateRow.addView(spacer4);
		currencyDateRow.addView(currencyQueryButton);
		switchMenu3.setGravity(Gravity.CENTER);
		switchMenu3.addView(currencyDateRow);

		cashDateRow=new LinearLayout(this);
		layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cashDateRow.setLayoutParams(layoutParams);
		cashFromText=new TextView(this);
		text="<font color=\"#FFFFFF\">" + res.getString(GlobalUtil.getResourcesID(res, "csc_trade_from_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + Tools.calendarToString(cashFrom, "yyyy-MM-dd") + "</font>";
		cashFromText.setText(Html.fromHtml(text));
		cashFromText.setOnClickListener(new OrderListHistoryStartDateClickListener(this));

		cashToText=new TextView(this);
		text="<font color=\"#FFFFFF\">" + res.getString(GlobalUtil.getResourcesID(res, "csc_trade_to_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + Tools.calendarToString(cashTo, "yyyy-MM-dd") + "</font>";
		cashToText.setText(Html.fromHtml(text));
		cashToText.setOnClickListener(new OrderListHistoryEndDateClickListener(this));

		cashQueryButton=new TextView(this);
		cashQueryButton.setPadding(5, 0, 5, 2);
		cashQueryButton.setBackgroundResource(GlobalUtil.getResourcesID(res, "trade_orderlist_btn_bg", "drawable"));
		cashQueryButton.setText("  " + res.getString(GlobalUtil.getResourcesID(res, "bottom_menu_query", "string")) + "  ");
		cashQueryButton.setOnClickListener(new OrderListRefreshClickListener(this));

		TextView spacer5=new TextView(this);
		spacer5.setText("   ");

		TextView spacer6=new TextView(this);
		spacer6.setText("   ");

		cashDateRow.addView(cashFromText);
		cashDateRow.addView(spacer5);
		cashDateRow.addView(cashToText);
		cashDateRow.addView(spacer6);
		cashDateRow.addView(cashQueryButton);
		switchMenu3.setGravity(Gravity.CENTER);
		switchMenu3.addView(cashDateRow);
		// All three date rows start hidden together with their container, and some other code must
		// show switchMenu3 before any date can be picked.
		switchMenu3.setVisibility(View.GONE);
	}
	@Override
	protected int[] getBaseColIndexes() {
		switch(listType){
		case 8:
			return null;
		default:
			return super.getBaseColIndexes();
		}	

	}
	@Override
	protected CharSequence[] getHeaderTitles() {
		switch (listType) {
		case 1:
		case 2:
		case 3:
		case 4:
			return res.getTextArray(GlobalUtil.getResourcesID(res, "csc_trade_orderlist_titles", "array"));
		case 6:
			return res.getTextArray(GlobalUtil.getResourcesID(res, "csc_trade_today_trade_titles", "array"));
		case 7:
			return res.getTextArray(GlobalUtil.getResourcesID(res, "csc_trade_history_trade_titles", "array"));
		case 8:
		case 11:
			return res.getTextArray(GlobalUtil.getResourcesID(res, "csc_trade_cashlist_titles", "array"));
		}
		return null;
	}

	@Override
	protected String getScreenTitle() {
		return res.getString(GlobalUtil.getResourcesID(res, "bottom_menu_query", "string")) 
				+ "[" + TradeConfig.tradeCode + "]";
	}

	@Override
	protected void fetchData() {
		switch(listType){
		case 1:
			break;

		}
		Intent intent = new Intent();
		intent.setClass(this,	InquiryActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	protected int getButtonTextRes() {
		switch(listType){
		case 1:
			break;
		}
		return GlobalUtil.getResourcesID(res, "inquiry_text", "string");
	}

	@Override
	protected String[] getColumnNames() {
		Object obj = getSelectedItem();
		if (obj != null) {
			String[] names = new String[2];
			if (obj instanceof TransferRecord) {
				TransferRecord rec = (TransferRecord) obj;
				try{
					names[1] = rec.remark;
				}catch(Exception e){
					names[1] = "";
					Log.e(className, "error: "
							+ names[0] + " stock name is not found!!!");
					e.printStackTrace();
				}
			} else if (obj instanceof OrderRecord) {
				OrderRecord rec = (OrderRecord) obj;
				try {
					names[1] = rec.name;
				} catch (Exception e) {
					names[1] = "";
					Log.e(className, "error: "
							+ names[0] + " stock name is not found!!!");
					e.printStackTrace();
				}
			}
			return names;
		}
		return null;
	}

	@Override
	protected String[] getFieldNames() {
		return null;
	}

	@Override
	protected ListResponse requestData(TradeGateway gate) {
		ListResponse list=null;
		switch(listType){
		case 1:
			list=gate.queryTodayOrders();
			break;
		// Types 2 and 3 both run the today-orders query and split it on status. Type 2 keeps
		// records whose status is "6", "8", "9" or "F", and type 3 keeps all the others. For
		// example, statuses 6, 2 and F give two rows for type 2 and one row for type 3. Both
		// filters need orders.items to hold TransferRecords, because of the cast.
		case 2:{
			ArrayItemList orders=gate.queryTodayOrders();
			if(orders!=null){
				ArrayItemList execList=new ArrayItemList();
				for(int i=0; i<orders.items.size(); i++){
					TransferRecord rec=(TransferRecord)orders.items.get(i);
					if("6".equals(rec.status) || "8".equals(rec.status) || "9".equals(rec.status) || "F".equals(rec.status))
						execList.items.add(rec);
				}
				// The filtered list copies the original result code, because buildCells only
				// renders a response whose result is "1". If this copy were dropped, the filtered
				// tabs would always show empty.
				execList.result=orders.result;
				list=execList;
			}
			break;
		}
		case 3:{
			ArrayItemList orders=gate.queryTodayOrders();
			if(orders!=null){
				ArrayItemList execList=new ArrayItemList();
				for(int i=0; i<orders.items.size(); i++){
					TransferRecord rec=(TransferRecord)orders.items.get(i);
					if(!"6".equals(rec.status) && !"8".equals(rec.status) && !"9".equals(rec.status) && !"F".equals(rec.status))
						execList.items.add(rec);
				}
				execList.result=orders.result;
				list=execList;
			}
			break;
		}
		case 4:
			list=gate.queryHistoryOrders(Tools.calendarToString(currencyFrom, "yyyyMMdd"),
					Tools.calendarToString(currencyTo, "yyyyMMdd"));
			break;
		case 6:
			list=gate.queryTodayTrades();
			break;
		case 7:
			list=gate.queryHistoryTrades(Tools.calendarToString(cashFrom, "yyyyMMdd"),
					Tools.calendarToString(cashTo, "yyyyMMdd"));
			break;
		case 8:
			list=gate.queryHistoryCashMovements(Tools.calendarToString(orderFrom, "yyyyMMdd"),
					Tools.calendarToString(orderTo, "yyyyMMdd"));
			break;
		case 11:
			list=gate.queryTodayCashMovements();
			break;
		}
		Log.e("", "==================="+(list!=null ? list.result : null));
		return list;
	}
	@Override
	protected void setColumnWidths(int[] widths) {
		switch(listType){
		// In the cash lists, column 1 (the formatted amount in buildCells) is wider, at
		// digitWidth12.
		case 8:
		case 11:
			for(int i=0; i<widths.length; i++){
				if(i==1){
					widths[i]=digitWidth12;
				}else{
					widths[i]=digitWidth9;
				}
			}
			break;
		// Types 6 and 7 both make column 0 digitWidth12 and column 5 nameWidth10. In buildCells,
		// column 5 is the time for type 6 and the date for type 7.
		case 6:
			for(int i=0; i<widths.length; i++){
				if(i==0){
					widths[i]=digitWidth12;
				}else if(i==5){
					widths[i]=nameWidth10;
				}else{
					widths[i]=digitWidth9;
				}
			}
			break;
		case 7:
			for(int i=0; i<widths.length; i++){
				if(i==0){
					widths[i]=digitWidth12;
				}else if(i==5){
					widths[i]=nameWidth10;
				}else{
					widths[i]=digitWidth9;
				}
			}
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			// For order types, column 0 is digitWidth12 and column 11 is nameWidth10. In
			// buildCells, column 11 is the order time, or the date plus time for type 4. With 14
			// columns, that gives 12, 9, 9, ..., 10, 9, 9.
			for(int i=0; i<widths.length; i++){
				if(i==0){
					widths[i]=digitWidth12;
				}else if(i==11){
					widths[i]=nameWidth10;
				}else{
					widths[i]=digitWidth9;
				}
			}
			break;
		}	
	}
	@Override
	protected CharSequence[][] buildCells(ListResponse response) {
		if(response!=null && "1".equals(response.result)){
			int rows=response.getItems().size();
			if(rows==0){
				return null;
			}
			// Column count comes from getHeaderTitles, so every column index written below must be
			// smaller than the length of the current listType's title array.
			CharSequence[][] cells=new CharSequence[rows][getHeaderTitles().length];
			if(response!=null && response instanceof ArrayItemList){
				ArrayItemList list=(ArrayItemList)response;
				// One code per row, taken from bankAccount, is converted in a single batch call.
				// names[i] is then written back into each record's remark, which is where
				// getColumnNames later reads it from.
				String[] codes=new String[cells.length];
				for(int i=0; i<codes.length; i++){
					codes[i]=((TransferRecord)list.items.get(i)).bankAccount;
				}
				String[] names=TradeClient.batchConvertCodes(codes);
				// Only types 1 to 4 fill cells in this branch. Any other listType paired with an
				// ArrayItemList returns rows of null cells.
				switch(listType){
				case 1:
				case 2:
				case 3:
				case 4:
					for(int i=0; i<rows; i++){
						TransferRecord rec=(TransferRecord)list.items.get(i);
						rec.remark=names[i];
						cells[i][0]=rec.remark;
						cells[i][1]=rec.bankAccount;
						// Numeric strings are parsed with 0.0 as the default and formatted to
						// three decimal places. Values formatted with formatNumber use
						// MarketConfig.decimalPlaces instead.
						cells[i][2]=NumberUtil.decimalFormat(NumberUtil.getDouble(rec.amount, 0.0), 3);
						cells[i][3]=NumberUtils.formatNumber(rec.fee, MarketConfig.decimalPlaces, true);
						cells[i][4]=TradeLabels.getOrderStatusLabel(res, rec.status, rec.status);
						cells[i][5]=NumberUtils.formatNumber(rec.limitValue, MarketConfig.decimalPlaces, true);
						cells[i][6]=TradeLabels.getOrderSideLabel(res, rec.currency, rec.currency);
						cells[i][7]=NumberUtil.decimalFormat(NumberUtil.getDouble(rec.balance, 0.0), 3);
						// The trade-type label falls back to a fixed string when fromAccount is
						// "0", and to the raw fromAccount value otherwise.
						cells[i][8]=TradeLabels.getTradeTypeLabel(res, rec.fromAccount, "0".equals(rec.fromAccount) ? "限价盘" : rec.fromAccount);
						cells[i][9]=TradeConfig.marketName(rec.reference);
						cells[i][10]=NumberUtils.formatNumber(rec.getDifference(), MarketConfig.decimalPlaces, true);
						// The date-range order list (type 4) shows the date together with the
						// time. Today's lists show only the time, since their date is always the
						// current day.
						if(listType==4)
							cells[i][11]=rec.getFormattedDate()+" "+rec.getFormattedTime();
						else
							cells[i][11]=rec.getFormattedTime();
						cells[i][12]=rec.bankName;
						cells[i][13]=TradeConfig.tradeCode;
					}
					break;
				}
				return cells;
			}
			// Trade lists are keyed by symbol. The converted names are written back to rec.name,
			// which getColumnNames returns for an OrderRecord.
			if(response!=null && response instanceof RecordList){
				RecordList list=(RecordList)response;
				String[] codes=new String[cells.length];
				for(int i=0; i<codes.length; i++){
					codes[i]=((OrderRecord)list.items.get(i)).symbol;
				}
				String[] names=TradeClient.batchConvertCodes(codes);
				// Type 6 has eight columns including time and recordId, and type 7 has seven
				// columns with the date in place of the time. Other types leave the cells null.
				switch(listType){
				case 6:
					for(int i=0; i<rows; i++){
						OrderRecord rec=(OrderRecord)list.items.get(i);
						rec.name=names[i];
						cells[i][0]=rec.name;
						cells[i][1]=rec.symbol;
						cells[i][2]=TradeLabels.getOrderSideLabel(res, rec.side, rec.side);
						cells[i][3]=NumberUtil.decimalFormat(NumberUtil.getDouble(rec.price, 0.0), 3);
						cells[i][4]=NumberUtils.formatNumber(rec.quantity, MarketConfig.decimalPlaces, true);
						cells[i][5]=rec.getFormattedTime();
						cells[i][6]=rec.recordId;
						cells[i][7]=TradeConfig.marketName(rec.status);
					}

					break;
				case 7:
					for(int i=0; i<rows; i++){
						OrderRecord rec=(OrderRecord)list.items.get(i);
						rec.name=names[i];
						cells[i][0]=rec.name;
						cells[i][1]=rec.symbol;
						cells[i][2]=TradeLabels.getOrderSideLabel(res, rec.side, rec.side);
						cells[i][3]=NumberUtil.decimalFormat(NumberUtil.getDouble(rec.price, 0.0), 3);
						cells[i][4]=NumberUtils.formatNumber(rec.quantity, MarketConfig.decimalPlaces, true);
						cells[i][5]=rec.getFormattedDate();
						cells[i][6]=TradeConfig.marketName(rec.status);
					}

					break;
				}
				return cells;
			}

			// Cash movements have four columns filled only for types 8 and 11. The amount is
			// parsed from orderStatus and formatted to two decimals, and the currency label comes
			// from remark.
			if(response!=null && response instanceof HoldingList){
				HoldingList holdings=(HoldingList)response;
				for(int i=0; i<rows; i++){
					TradeDetail rec=(TradeDetail)holdings.items.get(i);
					switch(listType){
					case 8:
					case 11:
						cells[i][0]=rec.getFormattedDate();
						cells[i][1]=NumberUtil.decimalFormat(NumberUtil.getDouble(rec.orderStatus, 0.0), 2);
						cells[i][2]=TradeLabels.getCcyLabel(res, rec.remark, rec.remark);
						cells[i][3]=rec.fee;
						break;
					}
				}
			}
			// Reached for a HoldingList, or for a response of any other type, in which case the
			// cells are left all null.
			return cells;
		}
		return null;
	}
	@Override
	protected int getRowTextColor(Object obj){
		int color=super.getRowTextColor(obj);
		String status=null;
		if(obj!=null){
			if(obj instanceof TransferRecord){
				status=((TransferRecord)obj).currency;
			}else if(obj instanceof OrderRecord){
				status=((OrderRecord)obj).side;
			}else if(obj instanceof QuoteDetail){
				status=((QuoteDetail)obj).name;
			}

			if("1".equals(status)){
				color=GlobalUtil.getStockColor(res, GlobalUtil.usage, 0);
			}else if("2".equals(status)){
				color=GlobalUtil.getStockColor(res, GlobalUtil.usage, 1);
			}else{
				color=GlobalUtil.getStockColor(res, GlobalUtil.usage, 2);
			}
		}
		return color;
	}

	/**
	 * The date setters each replace one Calendar and refresh its label using the markup from
	 * onCreate. The null check lets a setter run before onCreate has built the label, in which
	 * case only the field changes. None of them reloads the list. A new query needs a query button
	 * or initTopBar.
	 */
	public void setOrderFrom(Calendar day){
		orderFrom=day;
		if(orderFromText!=null){
			String text="<font color=\"#FFFFFF\">" + res.getString(GlobalUtil.getResourcesID(res, "csc_trade_from_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + Tools.calendarToString(day, "yyyy-MM-dd") + "</font>";
			orderFromText.setText(Html.fromHtml(text));
		}
	}

	public void setOrderTo(Calendar day){
		orderTo=day;
		if(orderToText!=null){
			String text="<font color=\"#FFFFFF\">" + res.getString(GlobalUtil.getResourcesID(res, "csc_trade_to_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + Tools.calendarToString(day, "yyyy-MM-dd") + "</font>";
			orderToText.setText(Html.fromHtml(text));
		}
	}

	public void setCurrencyFrom(Calendar day){
		currencyFrom = day;
		if(currencyFromText!=null){
			String text="<font color=\"#FFFFFF\">" + res.getString(GlobalUtil.getResourcesID(res, "csc_trade_from_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + Tools.calendarToString(day, "yyyy-MM-dd") + "</font>";
			currencyFromText.setText(Html.fromHtml(text));
		}
	}
	public void setCashFrom(Calendar day){
		cashFrom = day;
		if(cashFromText!=null){
			String text="<font color=\"#FFFFFF\">" + res.getString(GlobalUtil.getResourcesID(res, "csc_trade_from_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + Tools.calendarToString(day, "yyyy-MM-dd") + "</font>";
			cashFromText.setText(Html.fromHtml(text));
		}
	}

	public void setCurrencyTo(Calendar day){
		currencyTo = day;
		if(currencyToText!=null){
			String text="<font color=\"#FFFFFF\">" + res.getString(GlobalUtil.getResourcesID(res, "csc_trade_to_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + Tools.calendarToString(day, "yyyy-MM-dd") + "</font>";
			currencyToText.setText(Html.fromHtml(text));
		}
	}
	public void setCashTo(Calendar day){
		cashTo = day;
		if(cashToText!=null){
			String text="<font color=\"#FFFFFF\">" + res.getString(GlobalUtil.getResourcesID(res, "csc_trade_to_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + Tools.calendarToString(day, "yyyy-MM-dd") + "</font>";
			cashToText.setText(Html.fromHtml(text));
		}
	}

	@Override
	protected void onRowClick(int position) {
		Intent intent = new Intent();
		switch(listType){
		case 1:
		case 2:
		case 3:
			intent.setClass(this,	OrderMultiDetailActivity.class);
			Bundle bundle1 = new Bundle();		
			bundle1.putSerializable("model", getQueryResult());
			bundle1.putInt("index", getSelectedRow());
			intent.putExtras(bundle1);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		default:
			intent.setClass(this,	OrderDetailActivity.class);
			Bundle bundle = new Bundle();		
			bundle.putSerializable("model", getQueryResult());
			bundle.putInt("index", getSelectedRow());
			bundle.putInt("type", listType);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Rebuilds the table for the current listType: it drops the old result, sets up the columns
	 * again, closes the progress dialog and starts a background load. The header, width and cell
	 * methods above all switch on listType, so listType must already hold the new value before
	 * this is called.
	 */
	final void initTopBar(){
		clearQueryResult();
		setupColumns();
		progressDialog.dismiss();
		loadInBackground();
	}
	
}
