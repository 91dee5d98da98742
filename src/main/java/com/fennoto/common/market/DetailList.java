/*
 * Trade-by-trade list for one stock. load reads the Trade from the intent extras and shows it
 * newest first, with the time column in white and the price and volume columns colored by their
 * move against the previous close. pushTrade appends one trade and rebuilds the whole table on the
 * UI thread. onResume subscribes to pushes for the trade's key.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.model.Trade;
import com.fennoto.common.market.model.TradeChildren;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * 逐笔成交明细（market_detaillist）：时间、价格、成交量，最新一笔在最上
 * extras: ids, title, trade, accuracy（EnterDetailList、SearchDetailList）
 */
public class DetailList extends BaseActivity {
	private Trade trade;
	private int accuracy;
	private TextView titleView;
	private DataTable dataTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GlobalUtil.getResourcesID(res, "market_detaillist", "layout"));
		LinearLayout body = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "Detail_LinearLayout", "id"));
		titleView = new TextView(this);
		body.addView(titleView);
		dataTable = new DataTable(this);
		dataTable.setHeaderBgResouceId(GlobalUtil.getResourcesID(res, "markettableheaderbg", "drawable"));
		dataTable.setHeaderTitles(res.getStringArray(GlobalUtil.getResourcesID(res, "market_detaillist_header", "array")));
		body.addView(dataTable, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		drawTradeTel(this);
		load();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		load();
	}

	private void load() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}
		accuracy = extras.getInt("accuracy");
		trade = (Trade) extras.getSerializable("trade");
		String title = extras.getString("title");
		// With no trades, the title is put into the detail_nodata format string.
		titleView.setText(trade.subList.size() > 0 ? title
				: res.getString(GlobalUtil.getResourcesID(res, "detail_nodata", "string"), title));
		showTable();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (trade != null) {
			// The subscription is renewed each time the screen comes back to the front.
			DataService.getInstance(0).requestItemChannel(trade.reqKey, 1, 0);
		}
	}

	private void showTable() {
		int n = trade.subList.size();
		CharSequence[][] cells = new CharSequence[n][];
		int[] colors = new int[n], white = new int[n];
		for (int i = 0; i < n; i++) {
			// Reading from the end puts the newest trade first; with n=3, row 0 shows item 2.
			TradeChildren t = trade.subList.get(n - 1 - i);
			int time = t.time;
			// time is an hhmmss integer, so 93015 shows as "09:30:15".
			cells[i] = new CharSequence[] {
					String.format("%02d:%02d:%02d", time / 10000, time / 100 % 100, time % 100),
					NumberUtil.decimalFormat(t.price, accuracy) + (t.direction == 1 ? "↓" : t.direction == 0 ? "↑" : ""),
					NumberUtil.backPointZero(NumberUtil.volumeFormat(t.share, GlobalUtil.language, true)) };
			// Colors compare each trade with the previous close: 0 for higher, 1 for lower, 2 for
			// equal.
			colors[i] = GlobalUtil.getStockColor(res, GlobalUtil.usage,
					t.price > trade.prvClosePrice ? 0 : t.price < trade.prvClosePrice ? 1 : 2);
			// The first table holds column 0, the time, which stays white.
			white[i] = Color.WHITE;
		}
		dataTable.setCellValues(cells);
		dataTable.setFirstTableRowColorArray(white);
		dataTable.setSecondTableRowColorArray(colors);
		// Each rebuild clears the selection.
		dataTable.initUI(false);
	}

	public Trade getTrade() {
		return trade;
	}

	public void pushTrade(TradeChildren child) {
		trade.subList.add(child);
		runOnUiThread(new Runnable() {
			public void run() {
				showTable();
			}
		});
	}
}
