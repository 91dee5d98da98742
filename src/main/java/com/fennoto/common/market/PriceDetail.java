/*
 * Shows one quote as a vertical list of text rows built from the StockPrice in the launching
 * intent. load reads the extras on create and on each new intent, then showPrice rebuilds every
 * row from stockPrice.child. pushStockPrice replaces that same field and posts showPrice to the UI
 * thread. onResume asks DataService for the item channel of the current code. The options menu
 * hands navigation to DetailTrend, passing stockPrice and ids.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.model.BasePriceModel;
import com.fennoto.common.market.model.IndexPriceChildren;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.StockPriceChildren;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * 个股报价详情（market_pricedetail）：价格、成交量、成交额与买卖盘
 * extras: ids, stockprice, timergraphics[, trade]（StartForDetail、SearchPrice）
 */
public class PriceDetail extends BaseActivity {
	/**
	 * Current quote, replaced by load and pushStockPrice and read by showPrice, onResume and the
	 * menu handler.
	 */
	private StockPrice stockPrice;
	/**
	 * Codes from the extras, forwarded to DetailTrend.openOther; null when the intent has no ids
	 * entry.
	 */
	private String[] ids;
	/**
	 * Container that showPrice empties and refills with one TextView per row.
	 */
	private LinearLayout priceLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GlobalUtil.getResourcesID(res, "market_pricedetail", "layout"));
		priceLayout = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "Price_LinearLayout", "id"));
		// The switchMenu view opens the same options menu that onCreateOptionsMenu builds.
		findViewById(GlobalUtil.getResourcesID(res, "switchMenu", "id")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		drawTradeTel(this);
		load();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads from the intent extras when the activity is reused for another launch.
		load();
	}

	/**
	 * Returns with nothing changed when the intent has no extras. Otherwise it replaces ids and
	 * stockPrice, redraws, then calls initADRList with the quote's request code.
	 */
	private void load() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}
		ids = extras.getStringArray("ids");
		stockPrice = (StockPrice) extras.getSerializable("stockprice");
		showPrice();
		initADRList(stockPrice.reqCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Guards the case where load returned early and no quote was set.
		if (stockPrice != null) {
			DataService.getInstance(0).requestItemChannel(stockPrice.reqCode, 1, 0);
		}
	}

	/** 每行一项：标签 + 数值 */
	private void showPrice() {
		// Rows are rebuilt from scratch, so repeated pushes never stack duplicate rows.
		priceLayout.removeAllViews();
		BasePriceModel c = stockPrice.child;
		// Without child data, only the header text from DetailTrend.priceHeader is shown.
		if (c == null) {
			addRow(DetailTrend.priceHeader(res, stockPrice));
			return;
		}
		// labels pairs with values by position. It needs 11 entries for index quotes (labels[10]
		// is the rise/unchanged/down row) and 12 for stock quotes (labels[11] is the P/E row).
		String[] labels = res.getStringArray(GlobalUtil.getResourcesID(res, "pricedetail_labels", "array"));
		int a = c.accuracy;
		// Change is measured against previous close. For example, nominal 10.50 and close 10.00
		// give change 0.50 and percentage 0.50*100/10.00 = 5.00%.
		float change = c.nominalPrice - c.prvClosePrice;
		// The percentage shows "-" when previous close is zero, so there is no division by zero.
		String[] values = { c.name + "[" + Tools.getStockCodeDisplayString(stockPrice.reqCode) + "]",
				NumberUtil.decimalFormat(c.nominalPrice, a), NumberUtil.decimalFormat(change, a),
				c.prvClosePrice == 0 ? "-" : NumberUtil.decimalFormat(change * 100 / c.prvClosePrice, 2) + "%",
				NumberUtil.decimalFormat(c.prvClosePrice, a), NumberUtil.decimalFormat(c.openPrice, a),
				NumberUtil.decimalFormat(c.highPrice, a), NumberUtil.decimalFormat(c.lowPrice, a),
				NumberUtil.volumeFormat(c.share, GlobalUtil.language, true),
				NumberUtil.volumeFormat(c.turnover, GlobalUtil.language, true) };
		for (int i = 0; i < values.length; i++) {
			addRow(labels[i] + "  " + values[i]);
		}
		// Index quotes get one extra row of rise/unchanged/down counts, using the label after the
		// ten common ones.
		if (c instanceof IndexPriceChildren) {
			IndexPriceChildren ic = (IndexPriceChildren) c;
			addRow(labels[values.length] + "  " + ic.rise + "/" + ic.unchg + "/" + ic.down);
		} else if (c instanceof StockPriceChildren) {
			StockPriceChildren s = (StockPriceChildren) c;
			// The ten levels per side are gathered into arrays so the loop can index them; only
			// the first levels entries are shown.
			float[] bp = { s.buyPrice, s.buyPrice2, s.buyPrice3, s.buyPrice4, s.buyPrice5, s.buyPrice6, s.buyPrice7, s.buyPrice8, s.buyPrice9, s.buyPrice10 };
			float[] bv = { s.buyVolume, s.buyVolume2, s.buyVolume3, s.buyVolume4, s.buyVolume5, s.buyVolume6, s.buyVolume7, s.buyVolume8, s.buyVolume9, s.buyVolume10 };
			float[] sp = { s.sellPrice, s.sellPrice2, s.sellPrice3, s.sellPrice4, s.sellPrice5, s.sellPrice6, s.sellPrice7, s.sellPrice8, s.sellPrice9, s.sellPrice10 };
			float[] sv = { s.sellVolume, s.sellVolume2, s.sellVolume3, s.sellVolume4, s.sellVolume5, s.sellVolume6, s.sellVolume7, s.sellVolume8, s.sellVolume9, s.sellVolume10 };
			addRow(labels[values.length + 1] + "  " + NumberUtil.decimalFormat(s.pe, 2));
			String buy = res.getString(GlobalUtil.getResourcesID(res, "buy_label", "string"));
			String sell = res.getString(GlobalUtil.getResourcesID(res, "sale_label", "string"));
			// 15064 为十档，其余五档
			int levels = stockPrice.resProtocal == 15064 ? 10 : 5;
			// Each row pairs buy level i+1 with sell level i+1, for example buy1 price and volume
			// followed by sell1 price and volume.
			for (int i = 0; i < levels; i++) {
				addRow(buy + (i + 1) + "  " + NumberUtil.decimalFormat(bp[i], a) + "  "
						+ NumberUtil.volumeFormat(bv[i], GlobalUtil.language, true) + "    " + sell + (i + 1) + "  "
						+ NumberUtil.decimalFormat(sp[i], a) + "  " + NumberUtil.volumeFormat(sv[i], GlobalUtil.language, true));
			}
		}
	}

	/**
	 * Appends a plain TextView to priceLayout, so it must run on the UI thread.
	 */
	private void addRow(String text) {
		TextView row = new TextView(this);
		row.setText(text);
		priceLayout.addView(row);
	}

	public StockPrice getStockPrice() {
		return stockPrice;
	}

	/**
	 * Callable from a non-UI thread: the field is set at once and showPrice is posted through
	 * runOnUiThread.
	 */
	public void pushStockPrice(StockPrice stockPrice) {
		this.stockPrice = stockPrice;
		runOnUiThread(new Runnable() {
			public void run() {
				showPrice();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		DetailTrend.addMenuItems(res, menu, "menu_trend", "menu_kline", "menu_detail", "menu_prev", "menu_next");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items that DetailTrend.openOther does not handle fall back to the default handling.
		return DetailTrend.openOther(this, item.getItemId(), stockPrice, ids) || super.onOptionsItemSelected(item);
	}
}
