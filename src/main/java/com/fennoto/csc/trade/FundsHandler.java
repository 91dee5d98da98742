/*
 * Shows the results FundsLoadThread left on FundsActivity. Message 0 rebuilds the account spinner
 * and turns each holding into a row of twelve formatted cells for the data table. It then closes
 * the progress dialog, and either reports the first error found in the cash and holdings results
 * or redraws the funds view.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.common.util.NumberUtil;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.model.HoldingRow;

class FundsHandler extends Handler {

	final FundsActivity activity;

	FundsHandler(FundsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			handleFundsViewUpdate();
			break;
		default:
			break;
		}
	}

	private void handleFundsViewUpdate() {
		this.activity.initAccountSpinner();
		// cells stays null when holdings are missing, failed or empty, and the table is then given
		// null rows.
		CharSequence[][] cells = null;
		try {
			if (this.activity.holdingsModel != null && "1".equals(this.activity.holdingsModel.result)
					&& this.activity.holdingsModel.getItems().size() > 0) {
				int length = this.activity.holdingsModel.getItems().size();
				// titles must have at least twelve entries, since indices 0 to 11 are filled for
				// every row.
				cells = new CharSequence[length][this.activity.titles.length];

				for (int i = 0; i < length; ++i) {
					HoldingRow row = (HoldingRow) this.activity.holdingsModel.items.get(i);
					cells[i][0] = row.stockName;
					cells[i][1] = NumberUtils.formatNumber(row.qty, MarketConfig.decimalPlaces, true);
					// Prices are parsed with 0.0 as the fallback and formatted to three decimals,
					// so an unparsable price shows as zero.
					cells[i][2] = NumberUtil.decimalFormat(NumberUtil.getDouble(row.costPrice, 0.0D), 3);
					cells[i][3] = NumberUtils.formatNumber(row.qtyUse, MarketConfig.decimalPlaces, true);
					cells[i][4] = NumberUtils.formatNumber(row.marketValue, MarketConfig.decimalPlaces, true);
					cells[i][5] = NumberUtil.decimalFormat(NumberUtil.getDouble(row.currentPrice, 0.0D), 3);
					cells[i][6] = row.profitPercent;
					cells[i][7] = NumberUtils.formatNumber(row.profitLoss, MarketConfig.decimalPlaces, true);
					cells[i][8] = NumberUtils.formatNumber(row.qtyOnHold, MarketConfig.decimalPlaces, true);
					cells[i][9] = TradeConfig.marketName(row.marketCode);
					cells[i][10] = row.stockCode;
					cells[i][11] = row.marketCode;
				}
			}
		} catch (Exception ex) {
			// A failure part way through leaves the rows already filled in cells, and the table
			// below is still updated with them.
			ex.printStackTrace();
		}
		this.activity.dataTable.setCellValues(cells);
		this.activity.dataTable.initUI(false);

		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
		}

		// Cash is checked before holdings. A null model shows code -32, a result other than "1"
		// shows that result, and a null result counts as success.
		if (this.activity.cashModel == null) {
			TradeMessages.showMessage(this.activity, "-32");
		} else if (this.activity.cashModel.result != null && !"1".equals(this.activity.cashModel.result)) {
			TradeMessages.showMessage(this.activity, this.activity.cashModel.result);
		} else if (this.activity.holdingsModel == null) {
			TradeMessages.showMessage(this.activity, "-32");
		} else if (this.activity.holdingsModel.result != null && !"1".equals(this.activity.holdingsModel.result)) {
			TradeMessages.showMessage(this.activity, this.activity.holdingsModel.result);
		} else {
			// Reached only when both queries passed, so the view is redrawn only then.
			this.activity.fundsView.postInvalidate();
		}
	}
}
