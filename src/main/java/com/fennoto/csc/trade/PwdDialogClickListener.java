/*
 * Handles the password dialog's OK and Cancel buttons. OK validates the new password and hands the
 * request to a PwdChangeTask thread; Cancel calls showChangePasswordDialog.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;


public class PwdDialogClickListener implements View.OnClickListener {

	final LoginActivity activity;
	public PwdDialogClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Any failure while hiding the keyboard, such as the dialog having no focused view, is
		// swallowed so the button still acts.
		try {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);	  
			imm.hideSoftInputFromWindow(activity.dialog.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}										
		
		
		if (v.getId() == GlobalUtil.getResourcesID(activity.resources,
				"keyOk", "id")) {
			// The new password is kept in serverName, where PwdChangeTask and the handler's
			// success path read it.
			activity.serverName = ""
					+ activity.newPasswordInput.getText();
			String str = ""
					+ activity.confirmPasswordInput
							.getText();

			// Checks run in order, and the first failure shows one centred toast and leaves the
			// dialog open. The checks are: empty, then a length outside 6 to 8 (5 or 9 characters
			// fail), then a mismatch with the confirmation.
			if ("".equals(activity.serverName)) {
				Toast toast = Toast.makeText(activity,
						GlobalUtil.getResourcesID(activity.resources,
								"data_isnull", "string"),
						Toast.LENGTH_SHORT);

				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} else if (activity.serverName.length() < 6
					|| activity.serverName.length() > 8) {
				Toast toast = Toast.makeText(activity,
						GlobalUtil.getResourcesID(activity.resources,
								"newpwd_warning", "string"),
						Toast.LENGTH_SHORT);

				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (!activity.serverName.equals(str)) {
				Toast toast = Toast.makeText(activity,
						GlobalUtil.getResourcesID(activity.resources,
								"confirm_error", "string"),
						Toast.LENGTH_SHORT);

				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} else {
				activity.progressDialog.show();
				// sessionInfo is cleared first so that a reply left from an earlier request is not
				// read as this one's.
				activity.sessionInfo = null;
				new Thread(new PwdChangeTask(this)).start();
			}

		} else if (v.getId() == GlobalUtil.getResourcesID(
				activity.resources, "keyCancel", "id")) {

			activity.showChangePasswordDialog();
		}

	}

}
