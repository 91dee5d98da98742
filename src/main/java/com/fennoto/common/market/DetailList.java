package com.fennoto.common.market;

import android.app.Activity;
import android.os.Bundle;
import com.fennoto.common.market.model.Trade;
import com.fennoto.common.market.model.TradeChildren;

/**
 * 逐笔成交明细
 */
public class DetailList extends Activity {
	private Trade trade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trade = (Trade) getIntent().getSerializableExtra("trade");
	}

	public Trade getTrade() {
		return trade;
	}

	public void pushTrade(TradeChildren child) {
		trade.subList.add(child);
	}
}
