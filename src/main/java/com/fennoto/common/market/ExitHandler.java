/*
 * A Handler singleton that, on any message, either shows a forced-exit alert that Back cannot
 * close over the current activity, or kills the process when no activity is set. setReason picks
 * which entry of the shutdown_msg array the alert shows, so it must be set before the message is
 * sent. Pressing OK sets the auto-connect counter to 3, closes all DataService connections, brings
 * LoginActivity forward and clears isShutdownGuestDialogShow.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * 即时管家 "退出应用"
 */
public class ExitHandler extends Handler {
	
	private Activity activity;
	/**
	 * The single shared instance; later getInstance calls replace its activity.
	 */
	private static ExitHandler exitHandler;
	/**
	 * Index into shutdown_msg; a value outside the array makes building the alert throw.
	 */
	private int reason;
	
	private ExitHandler(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * 获取ExitHandler实例【单例设计模式】
	 * @param activity 关联的activity【这个值我用在弹出“用户被迫退出”提示框】
	 */
	public static ExitHandler getInstance(Activity activity) {
		// The first call keeps its activity even when it is null. Later calls swap in a non-null
		// activity, and only setActivity can set it back to null.
		if (exitHandler == null) {
			exitHandler = new ExitHandler(activity);
		} else if (activity != null) {
			exitHandler.activity = activity;
		}
		return exitHandler;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public Activity getActivity() {
		return activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (this.activity != null) {
			Resources res = this.activity.getResources();
			// The alert appears only if the stored activity is the one in front; otherwise the
			// message does nothing.
			if (BaseActivity.getCurrentActivity() == activity) {
		        // 标记退出提示框正在显示
				GlobalUtil.isShutdownGuestDialogShow = true;
		        CharSequence errMsg = activity.getResources().getTextArray(GlobalUtil.getResourcesID(res, "shutdown_msg", "array"))[reason];
		        
		        AlertDialog alertDialog = new AlertDialog.Builder(activity)
		        .setTitle(GlobalUtil.getResourcesID(res, "auto_exit_alert", "string"))
		        .setMessage(errMsg)
		        .setPositiveButton(GlobalUtil.getResourcesID(res, "dialog_ok", "string"), new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int whichButton) {
						// 立刻退回到登录界面【重置自动登录次数，关闭连接，退回到登录界面，重置弹出框显示标志】
		            	GlobalUtil.autoConnectFaildTimes = 3;
		            	DataService.getInstance(0).conn.closeAll();
		    			Intent intent = new Intent(activity, LoginActivity.class);
		    			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    			activity.startActivity(intent);
		    			GlobalUtil.isShutdownGuestDialogShow = false;
		            }
		        }).create();
		        //禁止KeyEvent 事件(加上方法点击Back按钮无效了)
		        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		            @Override
		            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		                // Back is consumed, so the alert can be closed only with OK.
		                boolean consumed;
		                switch (keyCode) {
		                    case KeyEvent.KEYCODE_BACK:
		                        consumed = true;
		                        break;
		                    default:
		                        consumed = false;
		                }
		                return consumed;
		            }
		        });
		        alertDialog.show();
			}
		} else {
			// 杀死本进程
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
	
}
