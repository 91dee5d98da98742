package com.fennoto.common.market;

import android.app.Activity;
import android.os.Bundle;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.Trade;
import com.fennoto.common.market.model.TradeChildren;

/**
 * 图文行情：报价、逐笔成交与经纪队列
 */
public class TeletextActivity extends Activity {
	private StockPrice stockPrice;
	private Trade trade;
	private int[] brokersData;
	private boolean brokersFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stockPrice = (StockPrice) getIntent().getSerializableExtra("stockprice");
		trade = (Trade) getIntent().getSerializableExtra("trade");
	}

	public StockPrice getStockPrice() {
		return stockPrice;
	}

	public void pushStockPrice(StockPrice stockPrice) {
		this.stockPrice = stockPrice;
	}

	public Trade getTrade() {
		return trade;
	}

	public void pushTradeChild(TradeChildren child) {
		trade.subList.add(child);
	}

	/**
	 * 经纪队列推送：40 个券商代码，flag 为推送中的类型标志
	 */
	public void pushBrokersData(int[] datas, boolean flag) {
		brokersData = datas;
		brokersFlag = flag;
	}
}
