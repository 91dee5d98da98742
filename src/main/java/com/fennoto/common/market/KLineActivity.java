/*
 * Draws a candlestick chart of one stock's K-line data passed in the intent extras. load reads the
 * title, accuracy and KLine, and sets the status line with the period name. For codes starting
 * with "N" it also shows a time line shifted by GlobalUtil.usTimeSpacing. It then redraws, and it
 * runs from both onCreate and onNewIntent. On each resume the code's channel is requested from
 * DataService. pushKLine and pushStockPrice let other code replace the held data, and pushKLine
 * redraws from any thread. The menu switches between daily (3) and weekly (4) by querying again
 * through EnterKLine.
 */
package com.fennoto.common.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.market.model.KLine;
import com.fennoto.common.market.model.KLineChildren;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * K线图（market_kline）：每根K线一个蜡烛，周期 3 日线、4 周线（EnterKLine 切换）
 * extras: title, kline, accuracy[, ids]（EnterKLine、SearchKLine、MarketDataTableUITemplate）
 */
public class KLineActivity extends BaseActivity {
	private KLine kLine;
	private StockPrice stockPrice;
	private String title;
	private int accuracy;
	private TextView statusView;
	private KLineView kLineView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GlobalUtil.getResourcesID(res, "market_kline", "layout"));
		statusView = (TextView) findViewById(GlobalUtil.getResourcesID(res, "marketStatusTextView", "id"));
		// The chart view is created in code and added to the layout's container so that it fills
		// it.
		kLineView = new KLineView(this);
		((LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "KLine_LinearLayout", "id"))).addView(kLineView,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
		// Without extras the screen keeps its earlier data. On a first launch kLine then stays
		// null, which onResume and onDraw both check for.
		if (extras == null) {
			return;
		}
		title = extras.getString("title");
		accuracy = extras.getInt("accuracy");
		kLine = (KLine) extras.getSerializable("kline");
		// reqType 4 picks the weekly label. Any other value is labelled daily.
		String period = res.getString(GlobalUtil.getResourcesID(res, kLine.reqType == 4 ? "kline_week" : "kline_day", "string"));
		// With no candles, the status line uses the no-data string with the title formatted into
		// it.
		statusView.setText(kLine.subList.size() > 0 ? title + "  " + period
				: res.getString(GlobalUtil.getResourcesID(res, "detail_nodata", "string"), title));
		// 美股显示美东时间
		TextView usTime = (TextView) findViewById(GlobalUtil.getResourcesID(res, "marketUSTimeTextView", "id"));
		if (kLine.reqCode.startsWith("N")) {
			// Formats in UTC after subtracting usTimeSpacing milliseconds. The shown time is the
			// current instant moved by that offset, whatever the phone's own time zone is.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			usTime.setText(res.getString(GlobalUtil.getResourcesID(res, "us_time", "string"),
					format.format(new Date((long) (System.currentTimeMillis() - GlobalUtil.usTimeSpacing)))));
			usTime.setVisibility(View.VISIBLE);
		} else {
			usTime.setVisibility(View.GONE);
		}
		kLineView.invalidate();
		initADRList(kLine.reqCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (kLine != null) {
			// Requests the code's channel again every time the screen comes back to the
			// foreground, once load has set kLine.
			DataService.getInstance(0).requestItemChannel(kLine.reqCode, 1, 0);
		}
	}

	public KLine getKLine() {
		return kLine;
	}

	public void pushKLine(KLine kLine) {
		this.kLine = kLine;
		// postInvalidate lets a push that arrives on a non-UI thread schedule the redraw.
		// invalidate must be called on the UI thread.
		kLineView.postInvalidate();
	}

	public StockPrice getStockPrice() {
		return stockPrice;
	}

	public void pushStockPrice(StockPrice stockPrice) {
		this.stockPrice = stockPrice;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		DetailTrend.addMenuItems(res, menu, "kline_day", "kline_week");
		return true;
	}

	/** 切换周期：日线 3，周线 4 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only an item id equal to the kline_week resource id gives 4. Every other item maps to
		// daily (3).
		int type = item.getItemId() == GlobalUtil.getResourcesID(res, "kline_week", "string") ? 4 : 3;
		// Cuts the title at its last '[', so "Name[X]" gives "Name". A title with no '[', or with
		// '[' only at position 0, is kept whole.
		String name = title.lastIndexOf('[') > 0 ? title.substring(0, title.lastIndexOf('[')) : title;
		new EnterKLine().search(this, type, kLine.reqCode, name, accuracy, false);
		return true;
	}

	/**
	 * 蜡烛图：涨红跌绿（按 usage 取色），影线为最高最低
	 */
	class KLineView extends View {
		private final Paint paint = new Paint();

		KLineView(Context context) {
			super(context);
			setBackgroundColor(Color.BLACK);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Subtracting 1 keeps the right and bottom border strokes inside the view.
			float w = getWidth() - 1, h = getHeight() - 1;
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.DKGRAY);
			canvas.drawRect(0, 0, w, h, paint);
			int n = kLine == null ? 0 : kLine.subList.size();
			if (n == 0) {
				return;
			}
			// The first pass finds the highest high and the lowest low over all candles. The
			// second pass uses them to scale prices to the view height.
			float max = Float.MIN_VALUE, min = Float.MAX_VALUE;
			for (int i = 0; i < n; i++) {
				KLineChildren k = kLine.subList.get(i);
				max = Math.max(max, k.highPrice);
				min = Math.min(min, k.lowPrice);
			}
			// A flat range uses span 1 so that y never divides by zero. Each candle gets an equal
			// slot of w/n: 300 px over 60 candles gives step 5 and a body 3.5 px wide.
			float span = max > min ? max - min : 1, step = w / n;
			for (int i = 0; i < n; i++) {
				KLineChildren k = kLine.subList.get(i);
				// A close at or above the open uses colour index 0, otherwise index 1. The actual
				// colour depends on GlobalUtil.usage.
				paint.setColor(GlobalUtil.getStockColor(getResources(), GlobalUtil.usage, k.closePrice >= k.openPrice ? 0 : 1));
				float x = i * step + step / 2;
				canvas.drawLine(x, y(k.highPrice, max, span, h), x, y(k.lowPrice, max, span, h), paint);
				float top = y(Math.max(k.openPrice, k.closePrice), max, span, h);
				// Keeps the body at least 1 px tall, so a candle whose open equals its close still
				// shows.
				float bottom = Math.max(y(Math.min(k.openPrice, k.closePrice), max, span, h), top + 1);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(x - step * 0.35f, top, x + step * 0.35f, bottom, paint);
			}
		}

		private float y(float price, float max, float span, float h) {
			// Maps a price to y with a 2 px margin at the top and bottom: max lands at 2 and min
			// at h-2. With h=104, max=20 and span=10, price 15 gives 2+0.5*100=52.
			return 2 + (max - price) / span * (h - 4);
		}
	}
}
