/*
 * Finishes a password change once its query result is ready. It closes the progress dialog, then
 * reports success, a server message or a connection error. On success the new value is also stored
 * according to passType, and the form is cleared with focus returned to the old-password field.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.csc.trade.core.TradeConfig;

class PassActivityHandler extends Handler {

	final PassActivity passActivity;
	
	PassActivityHandler(PassActivity passActivity){
		this.passActivity = passActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Dismissed before any branch so the progress dialog closes whatever the outcome.
		passActivity.progressDialog.dismiss();
		// A missing result, or a result with no code, is treated as a connection failure rather
		// than a server reply.
		if(passActivity.queryResult!=null && passActivity.queryResult.result!=null){
    		if("1".equals(passActivity.queryResult.result)){
    			// passType 0 keeps the new value in TradeConfig.clientKey and in every
    			// trade_userinfo row whose password is not empty; String.valueOf turns a null
    			// value into the text "null".
    			if(passActivity.passType==0){
    				TradeConfig.clientKey = passActivity.newPassword;
    				// quotes are doubled so the password cannot break the statement
    				String sql = "update trade_userinfo set password='"+String.valueOf(passActivity.newPassword).replace("'", "''")+"' where password<>''";
    				passActivity.helper.execSQL(sql);
    			}else if(passActivity.passType==1&&TradeConfig.loginName!=null&&!"".equals(TradeConfig.loginName)){
    				TradeConfig.loginName = passActivity.newPassword;
    			}
    			String message = passActivity.resources.getString(GlobalUtil.getResourcesID(passActivity.resources, "pass_success", "string"));
        		Toast toast = Toast.makeText(passActivity, message, Toast.LENGTH_SHORT);
        		toast.setGravity(Gravity.CENTER, 0, 0);
        		toast.show();
        		passActivity.clearInputs();
        		passActivity.oldPassText.requestFocus();
    		}else{
    			// Any non-null code other than "1" is passed, with the whole result, to
    			// TradeMessages for display.
    			TradeMessages.showMessage(passActivity, passActivity.queryResult);
    		}
    	}else{
    		Toast toast = Toast.makeText(passActivity, GlobalUtil.getResourcesID(passActivity.resources, "conn_error", "string"), Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.CENTER, 0, 0);
    		toast.show();
    	}
	}

}
