/*
 * Shows a teletext-style quote screen: a panel of price text fields, a PriceView for trades and
 * bid/ask, and buy and sell BrokersView queues. load takes the quote from the intent, clears trade
 * and broker data, and redraws the panel. On each resume a background thread runs query. It blocks
 * on three DataService requests in turn (trades, broker queue, teletext message) and nulls the
 * shared DataService.model after each one. Pushed data arrives through pushStockPrice,
 * pushTradeChild and pushBrokersData, which store it and post redraws.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.component.BrokersView;
import com.fennoto.common.common.component.PriceView;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.exception.QueryTimeoutException;
import com.fennoto.common.market.model.BasePriceModel;
import com.fennoto.common.market.model.BrokerList;
import com.fennoto.common.market.model.IndexPriceChildren;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.StockPriceChildren;
import com.fennoto.common.market.model.Trade;
import com.fennoto.common.market.model.TradeChildren;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * 图文行情（market_teletext）：报价栏、PriceView（逐笔与买卖盘）、买卖经纪队列（BrokersView）与文字信息
 * extras: stockprice[, ids]（TeletextPriceSearcher、StartForDetail）
 */
public class TeletextActivity extends BaseActivity {
	/**
	 * Quote shown in the panel and in PriceView, replaced by load and pushStockPrice.
	 */
	private StockPrice stockPrice;
	/**
	 * Trade records for PriceView. load sets this to null, and it stays null until query gets a
	 * response with state 1.
	 */
	private Trade trade;
	private String[] ids;
	private PriceView priceView;
	/**
	 * Two halves of the bottom row, each given equal weight.
	 */
	private BrokersView buyBrokersView, sellBrokersView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GlobalUtil.getResourcesID(res, "market_teletext", "layout"));
		priceView = new PriceView(this);
		((LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "Content_TopRight_LinearLayout", "id"))).addView(priceView,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout bottom = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "Content_bottom_LinearLayout", "id"));
		buyBrokersView = new BrokersView(this, BrokersView.BrokerType.BUY);
		sellBrokersView = new BrokersView(this, BrokersView.BrokerType.SELL);
		// Width 0 with weight 1 for each view splits the bottom row evenly.
		bottom.addView(buyBrokersView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		bottom.addView(sellBrokersView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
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
		ids = extras.getStringArray("ids");
		stockPrice = (StockPrice) extras.getSerializable("stockprice");
		// Trade and broker views are cleared so data from the previous stock is not shown while
		// the new queries run.
		trade = null;
		priceView.setStockPrice(stockPrice);
		priceView.setTrade(null);
		buyBrokersView.setBrokerList(null);
		sellBrokersView.setBrokerList(null);
		showPrice();
		initADRList(stockPrice.reqCode);
	}

	/** 另查逐笔、经纪队列及文字信息 */
	private void query(StockPrice sp) {
		// Every step blocks in waittingForResponse before the next request is sent, so the three
		// requests run strictly in order.
		DataService dataService = DataService.getInstance(0);
		try {
			Trade t = new Trade();
			t.reqKey = sp.reqCode;
			t.reqLan = GlobalUtil.language;
			// 逐笔条数按 PriceView 显示的行数
			if (sp.child instanceof IndexPriceChildren) {
				t.reqMax = GlobalUtil.isDelayedService ? PriceView.MAX_INDEX_DELAY_HISTORY_TRADE_RECORDS : PriceView.MAX_INDEX_HISTORY_TRADE_RECORDS;
			} else {
				t.reqMax = PriceView.MAX_NORMAL_HISTORY_TRADE_RECORDS;
			}
			t.state = 0;
			dataService.searchTrade(t);
			Tools.waittingForResponse(t);
			// The shared model slot is cleared after each response, before the next request.
			dataService.model = null;
			// Only a response with state 1 replaces trade; otherwise the earlier value stays.
			if (t.state == 1) {
				trade = t;
				priceView.postInvalidate(t);
			}

			BrokerList brokerList = new BrokerList();
			brokerList.reqStockCode = sp.reqCode;
			brokerList.state = 0;
			dataService.queryBrokerList(brokerList);
			Tools.waittingForResponse(brokerList);
			dataService.model = null;
			// 应答为 40 个买方代码接 40 个卖方代码，名称已存入 BrokersMap
			if (brokerList.state == 1 && brokerList.brokers.size() == 80) {
				// codes[0..39] go to the buy view and codes[40..79] to the sell view, because
				// copyOfRange excludes its end index.
				int[] codes = brokerList.getBrokerCodes();
				pushBrokersData(java.util.Arrays.copyOfRange(codes, 0, 40), true);
				pushBrokersData(java.util.Arrays.copyOfRange(codes, 40, 80), false);
			}

			// The quote itself is reused as the request model for the teletext message, so its
			// state is reset to 0 first.
			sp.state = 0;
			dataService.searchItemMessageInTeletxt(sp);
			Tools.waittingForResponse(sp);
			dataService.model = null;
			// The panel is redrawn on the UI thread once the message has been fetched.
			runOnUiThread(new Runnable() {
				public void run() {
					showPrice();
				}
			});
		} catch (QueryTimeoutException e) {
			// A timeout at any step skips the remaining requests; the model slot is still cleared
			// before the timeout is handled.
			dataService.model = null;
			Tools.handleQueryTimeout(this, e.getModel());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing is requested until load has set a quote.
		if (stockPrice != null) {
			DataService.getInstance(0).requestItemChannel(stockPrice.reqCode, 1, 0);
			// BaseActivity.onResume 清空了 DataService.model，此后再查
			final StockPrice sp = stockPrice;
			// The query runs off the UI thread because every step blocks. sp is captured, so a
			// later load does not change which quote this thread queries.
			new Thread() {
				public void run() {
					query(sp);
				}
			}.start();
		}
	}

	private TextView text(String id) {
		return (TextView) findViewById(GlobalUtil.getResourcesID(res, id, "id"));
	}

	/**
	 * Color index is 0 above previous close, 1 below and 2 equal; for example, 10.2 against 10.0
	 * gives 0.
	 */
	private void setPrice(String id, float price, float prvClose, int accuracy) {
		TextView view = text(id);
		view.setText(NumberUtil.decimalFormat(price, accuracy));
		view.setTextColor(GlobalUtil.getStockColor(res, GlobalUtil.usage, price > prvClose ? 0 : price < prvClose ? 1 : 2));
	}

	/** 报价栏：开、高、低、收、现价、涨跌、成交量、成交额、价差、市盈率与文字信息 */
	private void showPrice() {
		text("teletext_null").setText(stockPrice.teletextMsg);
		BasePriceModel c = stockPrice.child;
		if (c == null) {
			text("teletext_current_price").setText(DetailTrend.priceHeader(res, stockPrice));
			return;
		}
		int a = c.accuracy;
		setPrice("teletext_opening_price", c.openPrice, c.prvClosePrice, a);
		setPrice("teletext_high_price", c.highPrice, c.prvClosePrice, a);
		setPrice("teletext_low_price", c.lowPrice, c.prvClosePrice, a);
		// Previous close is compared with itself, so it always gets index 2.
		setPrice("teletext_closing_price", c.prvClosePrice, c.prvClosePrice, a);
		setPrice("teletext_current_price", c.nominalPrice, c.prvClosePrice, a);
		float change = c.nominalPrice - c.prvClosePrice;
		text("teletext_updown").setText(NumberUtil.decimalFormat(change, a) + " ("
				+ (c.prvClosePrice == 0 ? "-" : NumberUtil.decimalFormat(change * 100 / c.prvClosePrice, 2) + "%") + ")");
		// The change text takes the color just set on the current price, so both match.
		text("teletext_updown").setTextColor(text("teletext_current_price").getCurrentTextColor());
		text("teletext_volume").setText(NumberUtil.volumeFormat(c.share, GlobalUtil.language, true));
		text("teletext_business_volume").setText(NumberUtil.volumeFormat(c.turnover, GlobalUtil.language, true));
		// Stocks show the bid/ask spread (for example sell 10.12 and buy 10.10 give 0.02) and P/E.
		// Indexes reuse the same two slots, with swapped labels, for rise/unchanged/down counts
		// and liangBi.
		if (c instanceof StockPriceChildren) {
			StockPriceChildren s = (StockPriceChildren) c;
			text("teletext_label_spread").setText(GlobalUtil.getResourcesID(res, "teletext_spread", "string"));
			text("teletext_bid_ask_spread").setText(NumberUtil.decimalFormat(s.sellPrice - s.buyPrice, a));
			text("teletext_label_pe").setText(GlobalUtil.getResourcesID(res, "teletext_pe_label", "string"));
			text("teletext_pe").setText(NumberUtil.decimalFormat(s.pe, 2));
		} else if (c instanceof IndexPriceChildren) {
			IndexPriceChildren i = (IndexPriceChildren) c;
			text("teletext_label_spread").setText(GlobalUtil.getResourcesID(res, "teletext_rise_down", "string"));
			text("teletext_bid_ask_spread").setText(i.rise + "/" + i.unchg + "/" + i.down);
			text("teletext_label_pe").setText(GlobalUtil.getResourcesID(res, "teletext_liangbi", "string"));
			text("teletext_pe").setText(NumberUtil.decimalFormat(i.liangBi, 2));
		}
		text("teletext_pe").setTextColor(Color.WHITE);
	}

	public StockPrice getStockPrice() {
		return stockPrice;
	}

	/**
	 * Sets the field and PriceView's quote on the calling thread; the panel and PriceView are
	 * redrawn on the UI thread.
	 */
	public void pushStockPrice(StockPrice stockPrice) {
		this.stockPrice = stockPrice;
		priceView.setStockPrice(stockPrice);
		runOnUiThread(new Runnable() {
			public void run() {
				showPrice();
				priceView.invalidate();
			}
		});
	}

	public Trade getTrade() {
		return trade;
	}

	/** 新的逐笔接在末尾，只留 PriceView 显示的条数 */
	public void pushTradeChild(TradeChildren child) {
		// Needs trade to be non-null. Trimming from the front keeps the newest reqMax records; for
		// example, reqMax 10 with 11 records drops the oldest.
		trade.subList.add(child);
		while (trade.subList.size() > trade.reqMax) {
			trade.subList.remove(0);
		}
		// postInvalidate lets this be called from a non-UI thread.
		priceView.postInvalidate(trade);
	}

	/**
	 * 经纪队列：40 个券商代码，flag 为 true 是买方、false 是卖方；未知代码的简称另向服务器查询
	 */
	public void pushBrokersData(int[] datas, boolean flag) {
		BrokerList brokerList = new BrokerList();
		// Wraps the given codes in a new BrokerList for the name lookup and the redraw.
		brokerList.addBrokers(datas);
		DataService.getInstance(0).queryBrokerShortNames(brokerList);
		(flag ? buyBrokersView : sellBrokersView).postInvalidate(brokerList);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This screen offers three menu items, handled by DetailTrend.openOther below.
		DetailTrend.addMenuItems(res, menu, "menu_trend", "menu_kline", "menu_detail");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return DetailTrend.openOther(this, item.getItemId(), stockPrice, ids) || super.onOptionsItemSelected(item);
	}
}
