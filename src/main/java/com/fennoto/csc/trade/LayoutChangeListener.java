package com.fennoto.csc.trade;

import com.fennoto.common.common.component.TableEventListener;

/**
 * Passes table refresh and scroll-region events through to the trade list.
 */
class LayoutChangeListener implements TableEventListener {

	final TradeListActivity activity;

	LayoutChangeListener(TradeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void refreshData() {
		this.activity.onDataLoaded();

	}

	@Override
	public void onRegionChanged(int start, int visibleStart, int visibleEnd, int dataEnd) {
		this.activity.onScrollChanged(start, visibleStart, visibleEnd, dataEnd);
	}

}
