/*
 * Stock detail screen with a quote header and a minute-by-minute price line. load takes the codes,
 * the quote and the trend data from the intent extras. pushStockPrice and pushTimerGraphics
 * replace them later: the header is redrawn on the UI thread, and TrendView reads the activity's
 * timerGraphics each time it draws. The menu items move to other detail screens or to the next
 * stock through the static openOther.
 */
package com.fennoto.common.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.model.BasePriceModel;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.TimerGraphics;
import com.fennoto.common.market.model.TimerGraphicsChildren;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * 分时走势：报价抬头（market_detailtrend）与分时价格线（market_trend）
 * extras: ids, stockprice, timergraphics（StartForDetail、SearchStock）
 */
public class DetailTrend extends BaseActivity {
	private StockPrice stockPrice;
	private TimerGraphics timerGraphics;
	private String[] ids;
	private TextView headerView;
	private TrendView trendView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GlobalUtil.getResourcesID(res, "market_detailtrend", "layout"));
		headerView = (TextView) findViewById(GlobalUtil.getResourcesID(res, "trend_header", "id"));
		LinearLayout body = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "DetailTrend_LinearLayout", "id"));
		// The layout is inflated without attaching it, so it can be added with full-size layout
		// params.
		View trend = LayoutInflater.from(this).inflate(GlobalUtil.getResourcesID(res, "market_trend", "layout"), body, false);
		body.addView(trend, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		RelativeLayout trendLayout = (RelativeLayout) findViewById(GlobalUtil.getResourcesID(res, "Trend_RelativeLayout", "id"));
		trendView = new TrendView(this);
		trendLayout.addView(trendView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
		timerGraphics = (TimerGraphics) extras.getSerializable("timergraphics");
		showPrice();
		trendView.invalidate();
		initADRList(stockPrice.reqCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (stockPrice != null) {
			// 订阅该代码的推送
			DataService.getInstance(0).requestItemChannel(stockPrice.reqCode, 1, 0);
		}
	}

	private void showPrice() {
		headerView.setText(priceHeader(res, stockPrice));
	}

	/** 报价抬头：名称[代码] 现价 涨跌(幅) 最高 最低 成交量；无数据时显示 detail_nodata */
	static String priceHeader(android.content.res.Resources res, StockPrice sp) {
		String code = Tools.getStockCodeDisplayString(sp.reqCode);
		BasePriceModel c = sp.child;
		if (c == null) {
			return res.getString(GlobalUtil.getResourcesID(res, "detail_nodata", "string"), code);
		}
		float change = c.nominalPrice - c.prvClosePrice;
		String percent = c.prvClosePrice == 0 ? "-" : NumberUtil.decimalFormat(change * 100 / c.prvClosePrice, 2) + "%";
		return res.getString(GlobalUtil.getResourcesID(res, "trend_header_format", "string"), c.name, code,
				NumberUtil.decimalFormat(c.nominalPrice, c.accuracy), NumberUtil.decimalFormat(change, c.accuracy), percent,
				NumberUtil.decimalFormat(c.highPrice, c.accuracy), NumberUtil.decimalFormat(c.lowPrice, c.accuracy),
				NumberUtil.volumeFormat(c.share, GlobalUtil.language, true));
	}

	public StockPrice getStockPrice() {
		return stockPrice;
	}

	public void pushStockPrice(StockPrice stockPrice) {
		this.stockPrice = stockPrice;
		runOnUiThread(new Runnable() {
			public void run() {
				showPrice();
			}
		});
	}

	public TimerGraphics getTimerGraphics() {
		return timerGraphics;
	}

	public void pushTimerGraphics(TimerGraphics timerGraphics) {
		this.timerGraphics = timerGraphics;
		// postInvalidate may be called from a background thread; onDraw then reads the new
		// timerGraphics.
		trendView.postInvalidate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		addMenuItems(res, menu, "menu_kline", "menu_detail", "menu_price", "menu_prev", "menu_next");
		return true;
	}

	/** 菜单项以其文字的资源id为id */
	static void addMenuItems(android.content.res.Resources res, Menu menu, String... names) {
		for (String name : names) {
			int id = GlobalUtil.getResourcesID(res, name, "string");
			// Each item's ID and title are both the string resource ID, which openOther compares
			// against.
			menu.add(0, id, 0, id);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return openOther(this, item.getItemId(), stockPrice, ids) || super.onOptionsItemSelected(item);
	}

	/**
	 * 详情画面间的跳转：K线、明细、报价、分时、上/下一只（ids 中相邻的代码）
	 */
	static boolean openOther(BaseActivity activity, int itemId, StockPrice sp, String[] ids) {
		android.content.res.Resources res = activity.getResources();
		String code = sp.reqCode;
		String name = sp.child != null ? sp.child.name : "";
		// When there is no quote, the name is empty and the accuracy is 3.
		int accuracy = sp.child != null ? sp.child.accuracy : 3;
		if (ids == null) {
			// With no list, prev and next move within a one-item list and reopen the same code.
			ids = new String[] { code };
		}
		if (itemId == GlobalUtil.getResourcesID(res, "menu_kline", "string")) {
			new EnterKLine().search(activity, 3, code, name, accuracy, false);
		} else if (itemId == GlobalUtil.getResourcesID(res, "menu_detail", "string")) {
			String title = name + "[" + Tools.getStockCodeDisplayString(code) + "]";
			new EnterDetailList().search(activity, code, title, accuracy, ids, false);
		} else if (itemId == GlobalUtil.getResourcesID(res, "menu_price", "string")) {
			new StartForDetail().foward(activity, code, ids, PriceDetail.class, false);
		} else if (itemId == GlobalUtil.getResourcesID(res, "menu_trend", "string")) {
			new StartForDetail().foward(activity, code, ids, DetailTrend.class, false);
		} else if (itemId == GlobalUtil.getResourcesID(res, "menu_prev", "string")
				|| itemId == GlobalUtil.getResourcesID(res, "menu_next", "string")) {
			int index = java.util.Arrays.asList(ids).indexOf(code);
			int step = itemId == GlobalUtil.getResourcesID(res, "menu_next", "string") ? 1 : -1;
			// The index wraps in both directions. With 4 codes, prev from index 0 gives
			// ((-1)%4+4)%4 = 3. A code that is not in the list has index -1, so next gives 0 and
			// prev gives 2.
			index = ((index + step) % ids.length + ids.length) % ids.length;
			// The current activity's class is reused, so prev and next stay on the same kind of
			// screen.
			new StartForDetail().foward(activity, ids[index], ids, activity.getClass(), false);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 分时价格线：横轴为各交易时段的分钟，纵轴以昨收为中线
	 */
	class TrendView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		TrendView(Context context) {
			super(context);
			setBackgroundColor(Color.BLACK);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// One pixel is taken off so that the right and bottom border lines fall inside the
			// view.
			float w = getWidth() - 1, h = getHeight() - 1;
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.DKGRAY);
			canvas.drawRect(0, 0, w, h, paint);
			canvas.drawLine(0, h / 2, w, h / 2, paint);
			TimerGraphics tg = timerGraphics;
			int n = tg == null ? 0 : tg.subList.size();
			if (n == 0) {
				return;
			}
			// 总分钟数：每个时段 [开始, 结束] 含两端
			int total = 0;
			// timeRange holds pairs of start and end times as hhmmss. For example, 93000 to 120000
			// is minute 570 to minute 720, which counts as 151 minutes.
			for (int i = 0; tg.timeRange != null && i + 1 < tg.timeRange.length; i += 2) {
				total += minutes(tg.timeRange[i + 1]) - minutes(tg.timeRange[i]) + 1;
			}
			// The total is never smaller than the point count, so every point fits across the
			// width.
			total = Math.max(total, n);
			float prv = tg.prvClosePrice, span = 0;
			for (int i = 0; i < n; i++) {
				float p = tg.subList.get(i).price;
				// Prices of 0 or less are skipped, so they do not stretch the vertical scale.
				if (p > 0) {
					span = Math.max(span, Math.abs(p - prv));
				}
			}
			if (span == 0) {
				// A flat or empty series falls back to a span of 1% of the previous close, or 1
				// when there is no previous close.
				span = prv > 0 ? prv / 100 : 1;
			}
			paint.setColor(Color.YELLOW);
			paint.setStrokeWidth(2);
			float lastX = -1, lastY = 0, price = prv;
			for (int i = 0; i < n; i++) {
				TimerGraphicsChildren child = tg.subList.get(i);
				// A point with no price repeats the last price, and the points before the first
				// trade sit at the previous close.
				if (child.price > 0) {
					price = child.price;
				}
				// For example, with total 331 and w 330, each minute takes 1 px; the first point
				// is at 0.
				float x = total > 1 ? i * w / (total - 1) : 0;
				// The previous close maps to the middle line, and a move of one full span reaches
				// 2 px from the top or bottom edge.
				float y = h / 2 - (price - prv) / span * (h / 2 - 2);
				if (lastX >= 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				lastX = x;
				lastY = y;
			}
			paint.setStrokeWidth(0);
		}

		private int minutes(int hhmmss) {
			// Seconds are dropped, so 93045 gives minute 570.
			return hhmmss / 10000 * 60 + hhmmss / 100 % 100;
		}
	}
}
