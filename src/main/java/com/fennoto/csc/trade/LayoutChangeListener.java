/*
 * Passes the data table's vertical slide events to TradeListActivity. Each movement calls
 * onDataLoaded, and a stop hands the start, visible start, visible end and data end indices to
 * onScrollChanged.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.DataTable.OnVScrollSlideListener;

class LayoutChangeListener implements DataTable.OnVScrollSlideListener {

	final TradeListActivity activity;

	LayoutChangeListener(TradeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSlideMoving() {
		this.activity.onDataLoaded();

	}

	@Override
	public void onSlideStopped(int start, int visibleStart, int visibleEnd, int dataEnd) {
		this.activity.onScrollChanged(start, visibleStart, visibleEnd, dataEnd);
	}

}
