package com.fennoto.csc.trade;

import android.app.Activity;

/**
 * Created by SystemActivity on each resume with the screen being shown.
 */
class ConnectionHelper {

	/**
	 * Holds the activity strongly, so a helper kept beyond that activity keeps it from being
	 * collected.
	 */
	final Activity activity;

	ConnectionHelper(Activity activity) {
		this.activity = activity;
	}
}
