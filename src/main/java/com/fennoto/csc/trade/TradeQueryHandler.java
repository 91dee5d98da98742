/*
 * Handler for TradeListActivity with three messages. Message 2 starts TradeQueryTask to build
 * table cells on a new thread, and message 1 shows those cells and any error. Message 0 opens the
 * K-line screen for a result held in DataService instance 0. With TradeLoadTask and TradeQueryTask
 * it forms the chain load, 2, build, 1.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.model.KLine;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.MarketDataTableUITemplate;
import com.fennoto.common.market.model.KLine;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.feed.MarketConfig;

class TradeQueryHandler extends Handler {

	final TradeListActivity activity;

	TradeQueryHandler(TradeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			handleKLineResult();
			break;
		case 1:
			handleQueryResultDisplay();
			break;
		case 2:
			// Case 2 falls into default, which only breaks.
			new Thread(new TradeQueryTask(this)).start();
		default:
			break;
		}
	}

	private void handleKLineResult() {
		DataService state = DataService.getInstance(0);
		// Only a model with state 1 is used; otherwise the progress dialog is just closed.
		if (state.model != null && state.model.state == 1) {
			if (state.model instanceof KLine) {
				String[] columnNames = activity.getColumnNames();
				String[] fieldIds = activity.getFieldNames();
				// Falls back to the default stock template when there are fewer than two column
				// names or no field ids. The field ids then hold only its first entry.
				if (columnNames == null || columnNames.length < 2 || fieldIds == null || fieldIds.length < 1) {
					columnNames = MarketDataTableUITemplate.getDefaultStock();
					fieldIds = new String[] { columnNames[0] };
				}

				// Name then code, e.g. columns {"123", "ABC"} give "ABC[" plus the display form of
				// 123 plus "]".
				String title = columnNames[1] + "[" + Tools.getStockCodeDisplayString(columnNames[0]) + "]";
				KLine data = (KLine) state.model;
				// Clearing the shared model and the pending flag keeps the same K-line from being
				// opened again by a later message 0.
				state.model = null;
				MarketConfig.pendingKLine = false;
				Intent intent = new Intent();
				intent.setClass(activity, KLineActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("ids", fieldIds);
				bundle.putString("title", title);
				bundle.putSerializable("kline", data);
				bundle.putInt("accuracy", 3);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				// If activity.loading is set, the activity finishes after starting KLineActivity.
				if (activity.loading) {
					activity.finish();
				}
			}
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
		} else if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}

	private void handleQueryResultDisplay() {
		try {
			// Row colours are computed from the result even when the table is missing.
			int[] backgrounds = activity.getRowBackgrounds(activity.queryResult);
			int[] textColors = activity.getRowTextColors(activity.queryResult);

			if (activity.dataTable != null) {
				activity.dataTable.setSecondTableRowColorArray(backgrounds);
				activity.dataTable.setFirstTableRowColorArray(textColors);
				activity.dataTable.setCellValues(activity.cells);
				activity.dataTable.initUI(false);
			}

			// A null result, or a "1" result with no items, shows code -32. Any other result shows
			// its own code.
			if (activity.queryResult == null || "1".equals(activity.queryResult.result)) {
				if (activity.queryResult == null || activity.queryResult.getItems().size() == 0) {
					TradeMessages.showMessage(activity, "-32");
				}
			} else {
				TradeMessages.showMessage(activity, activity.queryResult.result);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure the table is emptied, which relies on dataTable being set.
			activity.dataTable.setCellValues(null);
			activity.dataTable.initUI(false);
		} finally {
			// The progress dialog closes on every path, including failures.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
		}
	}
}
