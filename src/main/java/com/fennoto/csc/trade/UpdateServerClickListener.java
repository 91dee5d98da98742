/*
 * On confirmation, refreshes the stored server list, then rebuilds the server spinner from the
 * database so it shows the new list, and finally shows a long toast.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;
import android.widget.Toast;

class UpdateServerClickListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	UpdateServerClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.serverConfig.updateServerList(activity.database,
				activity.resources, activity);

		activity.initServerSpinner(activity.database, activity.resources,
				activity.getApplicationContext());
		Toast.makeText(
				activity,
				"\u66f4\u65b0\u670d\u52a1\u5668\u6210\u529f!", Toast.LENGTH_LONG)
				.show();
	}
}
