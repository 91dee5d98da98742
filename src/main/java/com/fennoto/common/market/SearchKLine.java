/*
 * Looks up stock codes matching a key and, when exactly one code matches, fetches its K-line and
 * opens KLineActivity; when several match, it opens SearchList instead. search() shows a progress
 * dialog, sends the code search through the DataService instance and starts a worker thread that
 * waits for the reply and then posts message 0 to the handler. The handler runs once for the
 * code-search reply. After a single match it sends a K-line request and waits on a second thread,
 * and that thread's message re-enters the same handler. Replies are read from the shared
 * dataService.model, guarded by the GlobalUtil.modelLock flag.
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
import com.fennoto.common.market.model.KLine;
import com.fennoto.common.market.model.StockCode;
import com.fennoto.common.market.model.StockCodeChildren;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * The key listener exists only so Back can close the progress dialog, which is not cancelable.
 * Every navigation first checks isShowing, so closing the dialog stops the search from opening a
 * screen.
 */
public class SearchKLine implements DialogInterface.OnKeyListener{
	
	private ProgressDialog progressDialog;
	
	private DataService dataService;

	private Handler handler;

	/**
	 * Starts as the code-search request and is then replaced by the StockCode reply read from
	 * dataService.model.
	 */
	private StockCode stockCode;
	
	/**
	 * Stays null until a single match is found, so the handler tells a code-search reply (null)
	 * from a K-line reply (non-null).
	 */
	private KLine kline;

	/**
	 * Title and accuracy are taken from the single match before the K-line request and are passed
	 * to KLineActivity along with its result.
	 */
	private String title;

	private int accuracy;
	
	private Resources res;
	
	public void search(final BaseActivity activity, final int periodType, String key) {
		
		res = activity.getResources();
		
		// An empty key only shows the inquiry_alert toast and sends nothing. A null key fails this
		// test and goes to the search branch.
		if("".equals(key)){
			Toast mToast = Toast.makeText(activity, GlobalUtil.getResourcesID(res, "inquiry_alert", "string"), Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		}else{
			// This local shadows the field with the same resources, and the handler below reads
			// this local.
			Resources res = activity.getResources();
			progressDialog = new ProgressDialog(activity);
			// 设置点击back键取消
			progressDialog.setOnKeyListener(this);
			progressDialog.setMessage(res.getString(GlobalUtil.getResourcesID(res, "progress_msg", "string")));
			progressDialog.setIndeterminate(true);
			progressDialog.setMax(100);
			progressDialog.incrementProgressBy(30);
			progressDialog.incrementSecondaryProgressBy(70);
			progressDialog.setCancelable(false);
			progressDialog.show();
			WindowManager.LayoutParams lp = progressDialog.getWindow()
					.getAttributes();
			// A dim amount of 0.001 together with FLAG_DIM_BEHIND leaves the window behind the
			// dialog almost undimmed.
			lp.dimAmount = 0.001f;
			progressDialog.getWindow().setAttributes(lp);
			progressDialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			stockCode = new StockCode();
			stockCode.reqKey = key;
			stockCode.reqMax = GlobalUtil.max_items;
			stockCode.state = 0;

			dataService = DataService.getInstance(0);
			
			handler = new Handler() {
		
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 只接受周期3和4，其余按3处理
					int period = (periodType == 3 || periodType == 4) ? periodType : 3;
					// State 1 marks a completed reply. A null model or any other state goes to the
					// failure branch.
					if (dataService.model != null && dataService.model.state == 1){
						
						if(kline != null){
							// The lock is held while the shared model is read, so the cleanup
							// code, which only clears the model when unlocked, cannot null it
							// during the handover.
							GlobalUtil.modelLock = true;
							// If the completed model is not a KLine, nothing is opened and the
							// lock is released below.
							if (dataService.model instanceof KLine) {
								kline = (KLine) dataService.model;
								dataService.model = null;
								GlobalUtil.modelLock = false;
								if(progressDialog.isShowing()){
									Intent intent = new Intent();
									intent.setClass(activity, KLineActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("title", title);
									bundle.putSerializable("kline", kline);
									bundle.putInt("accuracy", accuracy);
									intent.putExtras(bundle);
									intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									activity.startActivity(intent);
								}
								progressDialog.dismiss();
							}
							GlobalUtil.modelLock = false;			
						}else{
							/*代码搜索的返回结果*/
							GlobalUtil.modelLock = true;
							// While kline is null, the model is treated as the StockCode reply to
							// searchCode.
							stockCode = (StockCode) dataService.model;
							GlobalUtil.modelLock = false;
							
							if (stockCode.subList.size() == 0) {
								
								progressDialog.dismiss();
								Toast mToast = Toast.makeText(activity, GlobalUtil.getResourcesID(res, "inquiry_empty", "string"), Toast.LENGTH_SHORT);
								mToast.setGravity(Gravity.CENTER, 0, 0);
								mToast.show();
								
							}else if(stockCode.subList.size() == 1){								
								// For a single match, the title becomes name plus display code in
								// brackets, such as "name[code]". The K-line request carries the
								// clamped period as reqType.
								StockCodeChildren child = stockCode.subList.get(0);													
								String code = Tools.getStockCodeDisplayString(child.code);
								title = child.name + "[" + code + "]";
								accuracy = child.accuracy;								
								kline = new KLine();
								kline.reqCode = child.code;
								kline.reqType = period;
								kline.reqParam = 1;
								kline.reqMax = 200;
								kline.state = 0;
								dataService.searchKLine(kline);
								// The second wait follows the same pattern as the first, and its
								// message 0 comes back to this handler, this time with kline set.
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											Tools.waittingForResponse(kline);
											handler.sendEmptyMessage(0);
										} catch (QueryTimeoutException e) {
											Tools.handleQueryTimeout(activity, e.getModel());
											dataService.model = null;
											if(progressDialog != null) {
												progressDialog.dismiss();
											}
										}
									}
								}).start();
								
							}else{
								
								// For several matches, SearchList receives the result, the period
								// and "KLine" as the next screen to open.
								if(progressDialog.isShowing()){
									Intent intent = new Intent();
									intent.setClass(activity, SearchList.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("stockcode", stockCode);
									bundle.putInt("periodtype", period);
									bundle.putString("nextactivity", "KLine");
									intent.putExtras(bundle);
									intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									activity.startActivity(intent);
								}								
								progressDialog.dismiss();
								// 等待通讯线数据清除
								if(!GlobalUtil.modelLock && dataService.model != null && dataService.model.state == 1){
									dataService.model = null;
								}								
							}
							
						}
						
					}else{
						progressDialog.dismiss();
						
						// A timer value of 10000 or more is treated as a lost connection, and the
						// dialog's OK button opens LoginActivity.
						if(dataService.timer >= 10000){
							// 超时处理
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							AlertDialog dialog = builder
									.setTitle(GlobalUtil.getResourcesID(res, "net_close", "string"))
									.setPositiveButton(GlobalUtil.getResourcesID(res, "dialog_ok", "string"),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog, int whichButton) {
													Intent intent = new Intent();
													intent.setClass(activity, LoginActivity.class);
													intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
													activity.startActivity(intent);
												}
											}).create();
							dialog.show();
						}
						
						// 等待通讯线数据清除
						if(!GlobalUtil.modelLock && dataService.model != null && dataService.model.state == 1){
							dataService.model = null;
						}
					}
				}
				
			};

			// 发送命令
			dataService.searchCode(stockCode);
			
			// 启动线程开始调用
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Tools.waittingForResponse(stockCode);
						handler.sendEmptyMessage(0);
					} catch (QueryTimeoutException e) {
						// On timeout no message is posted. The worker reports the timeout, clears
						// the shared model and dismisses the dialog itself.
						Tools.handleQueryTimeout(activity, e.getModel());
						dataService.model = null;
						if(progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				}
			}).start();
			
		}

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			progressDialog.dismiss();
		}
		// Returning false leaves the Back event unconsumed.
		return false;
	}
}
