/*
 * Reacts to a pick in the FundsActivity account spinner. When the chosen account differs from
 * TradeConfig.tradeCode, it records the account on the activity and shows the progress dialog. It
 * then switches the global trade code, rebuilds the top toolbar and reloads the data.
 */
package com.fennoto.csc.trade;

import android.view.View;
import android.widget.AdapterView;

import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.model.OrderList;
import com.fennoto.csc.trade.model.AccountRecord;

class AccountSelectListener implements AdapterView.OnItemSelectedListener {

	final FundsActivity activity;

	private final OrderList accountList;

	AccountSelectListener(FundsActivity activity, OrderList accountList) {
		this.activity = activity;
		this.accountList = accountList;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String accountId;
		// An empty or missing list ignores the event. The position indexes items directly, so the
		// spinner must list accounts in the same order.
		if (this.accountList != null && this.accountList.items != null && this.accountList.items.size() > 0) {
			accountId = ((AccountRecord) this.accountList.items.get(position)).recordId;
			// Re-picking the current account causes no reload. A null tradeCode never equals, so
			// the first pick always loads.
			if (!accountId.equals(TradeConfig.tradeCode)) {
				this.activity.selectedAccount = (AccountRecord) this.accountList.items.get(position);
				this.activity.progressDialog.show();
				TradeConfig.tradeCode = accountId;
				this.activity.initTopToolBar();
				this.activity.loadData();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
