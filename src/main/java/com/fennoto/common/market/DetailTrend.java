package com.fennoto.common.market;

import android.app.Activity;
import android.os.Bundle;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.TimerGraphics;

/**
 * 分时走势
 */
public class DetailTrend extends Activity {
	private StockPrice stockPrice;
	private TimerGraphics timerGraphics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stockPrice = (StockPrice) getIntent().getSerializableExtra("stockprice");
		timerGraphics = (TimerGraphics) getIntent().getSerializableExtra("timergraphics");
	}

	public StockPrice getStockPrice() {
		return stockPrice;
	}

	public void pushStockPrice(StockPrice stockPrice) {
		this.stockPrice = stockPrice;
	}

	public TimerGraphics getTimerGraphics() {
		return timerGraphics;
	}

	public void pushTimerGraphics(TimerGraphics timerGraphics) {
		this.timerGraphics = timerGraphics;
	}
}
