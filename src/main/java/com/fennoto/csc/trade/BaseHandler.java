/*
 * A single process-wide Handler that holds one pending Serializable payload. When any message is
 * handled, it passes the payload to BaseActivity's handlePush and then clears it, so each payload
 * is pushed at most once.
 */
package com.fennoto.csc.trade;

import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.BaseActivity;

import java.io.Serializable;

public class BaseHandler extends Handler{
	
	private Serializable serializable;
	private BaseActivity activity;
	public int type;
	
	private static BaseHandler baseHandler;
	
	private BaseHandler(BaseActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Returns null if called with null before an instance exists. On later calls, a non-null
	 * activity replaces the stored one.
	 */
	public static BaseHandler getInstance(BaseActivity activity){
		if(baseHandler==null){
			if(activity!=null){
				baseHandler = new BaseHandler(activity);	
			}
		}else if(activity!=null){
			baseHandler.activity = activity;
			BaseActivity.getInstance(activity);
		}
		return baseHandler;
	}
	
	public void setSerializable(Serializable serializable){
		this.serializable = serializable;
	}
	
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
		if(activity!=null){
			if(serializable!=null){
				BaseActivity.getInstance(null).handlePush(serializable);
				serializable = null;
			}
		}
    }	
	
}
