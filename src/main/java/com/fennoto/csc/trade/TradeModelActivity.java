/*
 * Detail page that steps through one ListResponse. onResume takes the list and current index from
 * the intent extras, and loadData returns the item at that index. Swiping left or right moves the
 * index by one and reloads, with a toast at either end.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.os.Bundle;
import android.widget.Toast;

import com.fennoto.csc.trade.model.ListResponse;

public abstract class TradeModelActivity extends TradeDetailActivity {

	protected ListResponse model;

	protected int index;

	@Override
	public Object loadData() {
		// Returns null when there is no model or the index is out of range, e.g. index 3 with
		// three items.
		return this.model != null && this.model.getItems().size() > this.index && this.index >= 0 ? this.model.getItems()
				.get(this.index) : null;
	}

	@Override
	protected void onPageShown() {
		// model must be set here, as getItems is called without a null check.
		if (this.index < this.model.getItems().size() - 1) {
			this.index += 1;
			reload();
		} else {
			Toast.makeText(this, GlobalUtil.getResourcesID(this.res, "trade_no_next_msg", "string"), 0).show();
		}
	}

	@Override
	protected void onPageHidden() {
		if (this.index > 0) {
			this.index -= 1;
			reload();
		} else {
			Toast.makeText(this, GlobalUtil.getResourcesID(this.res, "trade_no_previous_msg", "string"), 0).show();
		}
	}

	@Override
	protected void onSwipeLeft() {
		onPageShown();
	}

	@Override
	protected void onSwipeRight() {
		onPageHidden();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Read before super.onResume, so whatever runs there sees this intent's list and index;
		// getExtras must not be null.
		this.model = (ListResponse) getIntent().getExtras().getSerializable("model");
		this.index = getIntent().getExtras().getInt("index");
		super.onResume();
	}
}
