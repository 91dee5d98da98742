package com.fennoto.common.market;

import android.app.Activity;
import android.os.Bundle;
import com.fennoto.common.market.model.StockPrice;

/**
 * 个股报价详情
 */
public class PriceDetail extends Activity {
	private StockPrice stockPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stockPrice = (StockPrice) getIntent().getSerializableExtra("stockprice");
	}

	public StockPrice getStockPrice() {
		return stockPrice;
	}

	public void pushStockPrice(StockPrice stockPrice) {
		this.stockPrice = stockPrice;
	}
}
