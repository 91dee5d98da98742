package com.fennoto.common.market;

import android.app.Activity;
import android.os.Bundle;
import com.fennoto.common.market.model.KLine;
import com.fennoto.common.market.model.StockPrice;

/**
 * K线图
 */
public class KLineActivity extends Activity {
	private StockPrice stockPrice;
	private KLine kLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stockPrice = (StockPrice) getIntent().getSerializableExtra("stockprice");
		kLine = (KLine) getIntent().getSerializableExtra("kline");
	}

	public StockPrice getStockPrice() {
		return stockPrice;
	}

	public void pushStockPrice(StockPrice stockPrice) {
		this.stockPrice = stockPrice;
	}

	public KLine getKLine() {
		return kLine;
	}

	public void pushKLine(KLine kLine) {
		this.kLine = kLine;
	}
}
