/*
 * Displays the sent and received byte totals and the time elapsed since
 * GlobalUtil.beginSystemTime. All three values are read from GlobalUtil statics, and the user can
 * reset them. onCreate fills the labels once and calls refresh, which builds a Handler on the
 * creating thread and starts a worker that posts an empty message every second. The handler then
 * recomputes the same three labels. The volatile isLoop flag is shared between the UI thread and
 * the worker: onStop and the back button clear it, and onStart starts a new worker when the dialog
 * is shown again.
 */
package com.fennoto.common.market;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.service.GlobalUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows traffic totals and online time held in GlobalUtil statics, redrawn once a second by a
 * background thread until the dialog stops.
 */
public class FlowDialog extends Dialog implements Runnable, View.OnClickListener{

	/**
	 * Kept so onCreate can reach the resources; every view, layout and string is looked up by name
	 * through GlobalUtil.getResourcesID.
	 */
	private Context context;
	private TextView sendTextView;
	private TextView receiveTextView;
	private TextView onlineTextView;
	private TextView clearTextView;
	private Resources res;
	/**
	 * Written on the UI thread and read by the worker on each loop, hence volatile; true while the
	 * once-a-second refresh should continue.
	 */
	private volatile boolean isLoop;
	/**
	 * Created once in refresh; a non-null value tells onStart that onCreate has already run.
	 */
	private Handler handler;
	
	public FlowDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = context.getResources();
        GlobalUtil.setLocale(res);
        setTitle(GlobalUtil.getResourcesID(res, "system_flow", "string"));
        setContentView(GlobalUtil.getResourcesID(res, "market_flowdialog", "layout")); 
        sendTextView = (TextView)findViewById(GlobalUtil.getResourcesID(res, "Flow_Send", "id"));
        receiveTextView = (TextView)findViewById(GlobalUtil.getResourcesID(res, "Flow_Receive", "id"));
        onlineTextView = (TextView)findViewById(GlobalUtil.getResourcesID(res, "Online_Time", "id"));
        clearTextView = (TextView)findViewById(GlobalUtil.getResourcesID(res, "Clear_Time", "id"));
        sendTextView.setText(NumberUtil.volumeFormat(GlobalUtil.totalSendFlow, GlobalUtil.language, true) + "B");
        receiveTextView.setText(NumberUtil.volumeFormat(GlobalUtil.totalReceiveFlow, GlobalUtil.language, true) + "B");
        // Elapsed whole seconds are split into hours, minutes and seconds; e.g. 3725 s gives hour
        // 3725/3600 = 1, minute (3725 % 3600)/60 = 2 and second 3725 % 60 = 5.
        long second = (System.currentTimeMillis() - GlobalUtil.beginSystemTime) / 1000;
        int hour = (int) second / 3600;
        int minute = (int)(second % 3600) / 60;
        second = (int)(second % 60);
        onlineTextView.setText(hour + res.getString(GlobalUtil.getResourcesID(res, "hour", "string")) + minute + res.getString(GlobalUtil.getResourcesID(res, "minute", "string")) + second + res.getString(GlobalUtil.getResourcesID(res, "second", "string")));
        findViewById(GlobalUtil.getResourcesID(res, "ButtonClear", "id")).setOnClickListener(this);
        findViewById(GlobalUtil.getResourcesID(res, "ButtonBack", "id")).setOnClickListener(this);
        // Set before refresh so the worker's first loop check passes; it also makes the onStart
        // that follows onCreate on the first show skip starting a second worker.
        isLoop = true;
        // A near-zero dim amount keeps the dim-behind flag set while leaving the screen behind
        // almost undimmed.
        setBackgroundDim(0.001f);
        refresh();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// On a later show the thread stopped in onStop is started again.
		if(!isLoop && handler != null){
			isLoop = true;
			new Thread(this).start();
		}
	}

	@Override
	protected void onStop() {
		isLoop = false;
		super.onStop();
	}

	/**
	 * Writes the amount into the window's layout params and enables FLAG_DIM_BEHIND so that amount
	 * takes effect.
	 */
	private void setBackgroundDim(float dim){
        WindowManager.LayoutParams lp = getWindow().getAttributes(); 
        lp.dimAmount = dim; 
        getWindow().setAttributes(lp); 
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);     
    }
	
	@Override
	public void onClick(View v) {
		// Resets the shared counters and start time, so the worker's next tick counts from zero.
		// It writes the zero values at once instead of waiting for that tick; the clear-time label
		// is only written here.
		if(v.getId() == GlobalUtil.getResourcesID(res, "ButtonClear", "id")){
			GlobalUtil.totalSendFlow = 0;
			GlobalUtil.totalReceiveFlow = 0;
			GlobalUtil.beginSystemTime = System.currentTimeMillis();
			GlobalUtil.clearSystemTime = new Date();
			sendTextView.setText("0B");
        	receiveTextView.setText("0B");
        	onlineTextView.setText("0" + res.getString(GlobalUtil.getResourcesID(res, "hour", "string")) + "0" + res.getString(GlobalUtil.getResourcesID(res, "minute", "string")) + "0" + res.getString(GlobalUtil.getResourcesID(res, "second", "string")));
        	clearTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(GlobalUtil.clearSystemTime));
		}else if(v.getId() == GlobalUtil.getResourcesID(res, "ButtonBack", "id")){
			// Stops the refresh thread after its current sleep; onStop also clears it, so other
			// ways of closing stop the loop too.
			isLoop = false;
			this.cancel();
		}
	}
	
	/**
	 * The Handler is bound to the thread that calls refresh, the UI thread via onCreate, so
	 * handleMessage may touch the views while the worker only posts messages.
	 */
	private void refresh(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				sendTextView.setText(NumberUtil.volumeFormat(GlobalUtil.totalSendFlow, GlobalUtil.language, true) + "B");
				receiveTextView.setText(NumberUtil.volumeFormat(GlobalUtil.totalReceiveFlow, GlobalUtil.language, true) + "B");
				long second = (System.currentTimeMillis() - GlobalUtil.beginSystemTime) / 1000;
		        int hour = (int) second / 3600;
		        int minute = (int)(second % 3600) / 60;
		        second = (int)(second % 60);
		        onlineTextView.setText(hour + res.getString(GlobalUtil.getResourcesID(res, "hour", "string")) + minute + res.getString(GlobalUtil.getResourcesID(res, "minute", "string")) + second + res.getString(GlobalUtil.getResourcesID(res, "second", "string")));
			}
		};
		Thread thread = new Thread(this);  
        thread.start();
	}
	
	@Override
	public void run() {
		try{
			while(isLoop){
				// Sleeps before posting, so the first refresh comes one second after onCreate's
				// initial fill.
				Thread.sleep(1000);
	        	handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			return;
		}
	}
	
}
