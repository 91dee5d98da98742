/*
 * Runs a stock code search from a key and opens the matching screen: DetailList for a single match
 * (after a second, trade request), SearchList for several matches, or a toast when there are none.
 * Requests go through DataService instance 0. A background thread waits on each request with
 * Tools.waittingForResponse and then wakes the handler, which reads the shared dataService.model
 * on the UI thread. The trade field tells the handler whether a message answers the code search
 * (null) or the trade request (set).
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.exception.QueryTimeoutException;
import com.fennoto.common.market.model.StockCode;
import com.fennoto.common.market.model.StockCodeChildren;
import com.fennoto.common.market.model.Trade;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

public class SearchDetailList implements DialogInterface.OnKeyListener {

	private ProgressDialog progressDialog;
	private String title;
	private Trade trade;
	private StockCode stockCode;
	private DataService dataService;
	private Handler handler;
	private int accuracy;
	private Resources res;

	/**
	 * The ids array is only forwarded, in the bundle for DetailList.
	 */
	public void search(final BaseActivity activity, String key, final String[] ids, final boolean isFinish) {
		res = activity.getResources();
		// An empty key shows the inquiry_alert toast and sends no request; only the empty string
		// is matched here.
		if ("".equals(key)) {
			Toast toast = Toast
					.makeText(
							activity,
							GlobalUtil.getResourcesID(res, "inquiry_alert",
									"string"), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Resources res = activity.getResources();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setOnKeyListener(this);
			progressDialog.setMessage(res.getString(GlobalUtil.getResourcesID(res, "progress_msg", "string")));
			progressDialog.setIndeterminate(true);
			progressDialog.setMax(100);
			progressDialog.incrementProgressBy(30);
			progressDialog.incrementSecondaryProgressBy(70);
			// The dialog is not cancelable, so the back key is left to onKey, which dismisses it.
			// The handler then sees isShowing false and does not navigate.
			progressDialog.setCancelable(false);
			progressDialog.show();
			WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
			lp.dimAmount = 0.001f;
			progressDialog.getWindow().setAttributes(lp);
			progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			stockCode = new StockCode();
			stockCode.reqKey = key;
			stockCode.reqMax = GlobalUtil.max_items;
			// State starts at 0; the handler accepts the returned model only when its state is 1.
			stockCode.state = 0;
			dataService = DataService.getInstance(0);
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// A missing model, or one whose state is not 1, ends the search: the dialog
					// closes, and once dataService.timer has reached 10000 an alert offers a way
					// to the login screen.
					if (dataService.model == null || dataService.model.state != 1) {
						progressDialog.dismiss();
						if (dataService.timer >= 10000) {
							AlertDialog alertDialog = new AlertDialog.Builder(activity)
									.setTitle(GlobalUtil.getResourcesID(res, "net_close", "string"))
									.setPositiveButton(GlobalUtil.getResourcesID(res, "dialog_ok", "string"), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											Intent intent = new Intent();
											intent.setClass(activity, LoginActivity.class);
											activity.startActivity(intent);
											intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										}
									}).create();
							alertDialog.show();
						}
						if (!GlobalUtil.modelLock && dataService.model != null && dataService.model.state == 1) {
							dataService.model = null;
						}
						return;
					}
					// A non-null trade means this message answers the trade request started for a
					// single match.
					if(trade != null){
						// GlobalUtil.modelLock stays set while the shared model is being read and
						// cleared.
						GlobalUtil.modelLock = true;
						if(dataService.model instanceof Trade){
							trade = (Trade) dataService.model;
							dataService.model = null;
							GlobalUtil.modelLock = false;
							// Navigation happens only while the dialog is still showing, so a
							// search dismissed with the back key is dropped.
							if(progressDialog.isShowing()){
		                		Intent intent = new Intent();
		                		intent.setClass(activity, DetailList.class);
		                		Bundle bundle = new Bundle();
		                		bundle.putStringArray("ids", ids);
		                		bundle.putString("title", title);
		                		bundle.putSerializable("trade", trade);
		                		bundle.putInt("accuracy", accuracy);
		        				intent.putExtras(bundle);
		        				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        				activity.startActivity(intent);
		                	}
							progressDialog.dismiss();
						}
						GlobalUtil.modelLock = false;
					}else{
						GlobalUtil.modelLock = true;
						stockCode = (StockCode) dataService.model;
						GlobalUtil.modelLock = false;
						if (stockCode.subList.size() == 0) {
							progressDialog.dismiss();
							Toast toast = Toast
									.makeText(
											activity,
											GlobalUtil
													.getResourcesID(res,
															"inquiry_empty",
															"string"),
											Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else if (stockCode.subList.size() == 1) {
							// For a single match, the title becomes name[display code], e.g. a
							// name "Foo" with display code "0005" gives "Foo[0005]". The child's
							// accuracy is kept for DetailList.
							StockCodeChildren children = stockCode.subList.get(0);
							String stockCodeStr = Tools.getStockCodeDisplayString(children.code);
							title = children.name + "[" + stockCodeStr + "]";
							accuracy = children.accuracy;
							trade = new Trade();
							trade.reqKey = children.code;
							trade.reqMax = GlobalUtil.trade_items;
							trade.reqLan = GlobalUtil.language;
							trade.state = 0;
							// The trade request goes out before its waiting thread starts; the
							// reply then reaches the handler's trade branch.
							dataService.searchTrade(trade);
							new Thread(new Runnable(){
								public void run(){
									try{
										Tools.waittingForResponse(trade);
										handler.sendEmptyMessage(0);
									} catch (QueryTimeoutException e) {
										// On timeout the model is cleared and the dialog is closed
										// from the worker thread; the handler is not woken.
										Tools.handleQueryTimeout(activity, e.getModel());
										dataService.model = null;
										if(progressDialog != null){
											progressDialog.dismiss();
										}
									}
									
								}
							}).start();
						} else {
							// With several matches, the whole StockCode goes to SearchList with
							// "DetailList" as the next activity.
							if(progressDialog.isShowing()){
								Intent intent = new Intent();
		                		intent.setClass(activity, SearchList.class);
		                		Bundle bundle = new Bundle();
		                		bundle.putSerializable("stockcode", stockCode);
		                		bundle.putString("nextactivity", "DetailList");
		        				intent.putExtras(bundle);
		        				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        				activity.startActivity(intent);
							}
	                		progressDialog.dismiss();
							if(!GlobalUtil.modelLock && dataService.model != null && dataService.model.state == 1){
								dataService.model = null;
							}
						}
					}
				}
			};
			// Issued only after the handler exists, because the waiting thread posts to it as soon
			// as the reply arrives.
			dataService.searchCode(stockCode);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Tools.waittingForResponse(stockCode);
						handler.sendEmptyMessage(0);
					} catch (QueryTimeoutException e) {
						Tools.handleQueryTimeout(activity, e.getModel());
						dataService.model = null;
						if(progressDialog != null){
							progressDialog.dismiss();
						}
					}
				}
			}).start();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			progressDialog.dismiss();
		}
		// Returning false lets the key event continue to the dialog's default handling.
		return false;
	}

}
