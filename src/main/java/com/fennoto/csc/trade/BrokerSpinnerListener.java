/*
 * Handles a broker choice. It marks the position in the login screen's broker adapter, saves the
 * broker code to the trade_brokers_selection table, and then opens the screen named after that
 * broker.
 */
package com.fennoto.csc.trade;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.fennoto.common.market.service.DBProvider;

class BrokerSpinnerListener implements AdapterView.OnItemSelectedListener {
	final LoginActivity activity;
	private final DBProvider database;
	private final Context context;
	private final Resources resources;

	BrokerSpinnerListener(LoginActivity activity, DBProvider database,
			Context context, Resources resources) {
		this.activity = activity;
		this.database = database;
		this.context = context;
		this.resources = resources;
	}

	public void onItemSelected(AdapterView<?> v, View view, int position,
			long flag) {
		activity.brokerIndex = position;
		activity.brokerAdapter.setSelectedIndex(activity.brokerIndex);

		// The one-row query only tells whether a saved choice exists. If a row exists, every row's
		// brokercode is overwritten and borkerindex keeps its stored value; if not, a new row gets
		// both the code and the position.
		Cursor cusor = database
				.query("select brokercode from trade_brokers_selection limit 1",
						null);
		if (cusor != null && cusor.getCount() > 0) {
			Object[] args = new Object[1];
			// Concatenating with "" turns the broker name entry into a String before it is bound
			// to the SQL statement.
			args[0] = "" + activity.brokerNames[position];
			database.getWritableDatabase().execSQL("update trade_brokers_selection set brokercode=?",
					args);
		} else {
			Object[] args = new Object[2];
			args[0] = "" + activity.brokerNames[position];
			args[1] = position;
			database.getWritableDatabase().execSQL(
					"insert into trade_brokers_selection(brokercode, borkerindex) values(?, ?)",
					args);
		}
		// The cursor is closed only after the write, because its row count decides between update
		// and insert.
		if (cusor != null) {
			cusor.close();
		}

		activity.openActivityByName(activity.brokerNames[position].toString(),
				this.context, this.resources);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
