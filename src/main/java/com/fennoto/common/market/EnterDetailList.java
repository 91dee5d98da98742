/*
 * Fetches the tick-by-tick trade records of one stock and opens DetailList with them. search shows
 * a modal progress dialog, fills a Trade request and passes it to the shared DataService. It then
 * starts a thread that waits for the reply and posts to a Handler on the calling thread. The
 * handler takes the Trade from DataService.model and starts DetailList only if the dialog is still
 * showing, so pressing Back (which onKey turns into a dismiss) drops the result. A missing or
 * unfinished reply dismisses the dialog and, once the service timer has reached 10000, offers a
 * return to LoginActivity.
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
import com.fennoto.common.market.model.Trade;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * 即时管家 逐笔交易
 */
public class EnterDetailList implements DialogInterface.OnKeyListener {
	
	/**
	 * Holds the request before the search and the received result after the handler swaps it in.
	 */
	private Trade trade;
	private String title;
	private DataService dataService;
	private ProgressDialog progressDialog;
	private Handler handler;
	private Resources res;
	
	public void search(final BaseActivity activity, String stockCode, String stockName, final int accuracy, final String[] ids, boolean isFinish) {
		this.res = activity.getResources();
		// An empty code only shows a centred toast and sends no request; a null code still takes
		// the search path.
		if("".equals(stockCode)) {
			Toast toast = Toast.makeText(activity, GlobalUtil.getResourcesID(this.res, "inquiry_alert", "string"), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			//显示等待框 设置
			progressDialog = new ProgressDialog(activity);
			progressDialog.setOnKeyListener(this);
			progressDialog.setMessage(this.res.getString(GlobalUtil.getResourcesID(this.res, "progress_msg", "string")));
			progressDialog.setIndeterminate(true);
			progressDialog.setMax(100);
			progressDialog.incrementProgressBy(30);
			progressDialog.incrementSecondaryProgressBy(70);
			// Not cancelable, so Back closes the dialog only through onKey.
			progressDialog.setCancelable(false);
			progressDialog.show();
			//显示等待框 设置 阴影
			WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
			// A near-zero dim amount together with FLAG_DIM_BEHIND leaves the screen behind almost
			// undimmed.
			lp.dimAmount = 0.001f;
			progressDialog.getWindow().setAttributes(lp);
			progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 根据上一行设定背景透明度
			
			this.title = stockName;
			this.trade = new Trade();
			this.trade.reqKey = stockCode;
			// Request size and language come from GlobalUtil.
			this.trade.reqMax = GlobalUtil.trade_items;
			this.trade.reqLan = GlobalUtil.language;
			this.trade.state = 0;
			this.dataService = DataService.getInstance(0);
			// The Handler is built inside search, so it posts to the looper of the thread that
			// calls search.
			this.handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					
					if (dataService.model != null && dataService.model.state == 1) {
						// modelLock is raised while the model is taken so the cleanup branch does
						// not clear it; it is lowered again on both paths.
						GlobalUtil.modelLock = true;
						if (dataService.model instanceof Trade) {
							trade = (Trade) dataService.model;
							dataService.model = null;
							GlobalUtil.modelLock = false;
							
							if (progressDialog.isShowing()) {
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
					} else {
						progressDialog.dismiss();
						/** 提示用户网络未连接 */
						if (dataService.timer >= 10000) {
							new AlertDialog.Builder(activity)
							.setTitle(GlobalUtil.getResourcesID(res, "net_close", "string"))
							.setPositiveButton(GlobalUtil.getResourcesID(res, "dialog_ok", "string"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									Intent intent = new Intent();
									intent.setClass(activity, LoginActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									activity.startActivity(intent);
								}
							}).create().show();
						}
						// 回收一些未处理的模型
						if (!GlobalUtil.modelLock && dataService.model != null && dataService.model.state == 1) {
							dataService.model = null;
						}
					}
				}
			};
			
			dataService.searchTrade(trade);
			new Thread(
					new Runnable() {
						@Override
						public void run() {
							try {
								// Blocks this background thread until the trade is answered or the
								// wait times out. On timeout the handler gets no message, so the
								// dialog is dismissed here instead.
								Tools.waittingForResponse(trade);
								handler.sendEmptyMessage(0);
							} catch (QueryTimeoutException e) {
								Tools.handleQueryTimeout(activity, trade);
								dataService.model = null;
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						}
					}
			)
			.start();
		}
	}
	
	/** DialogInterface.OnKeyListener */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returns false, so the key is not marked consumed. The dismissal is what makes the
		// handler skip starting DetailList.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			progressDialog.dismiss();
		}
		return false;
	}

}
