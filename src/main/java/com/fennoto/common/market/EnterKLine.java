/*
 * Fetches K-line data for a stock and opens KLineActivity with it. search maps the period type and
 * shows a modal progress dialog. It then fills a KLine request, passes it to the shared
 * DataService and starts a thread that waits for the reply before posting to a Handler. The
 * handler takes the KLine from DataService.model and starts KLineActivity only while the dialog is
 * still showing, so Back (dismissed through onKey) drops the result. A missing reply dismisses the
 * dialog and, once the service timer has reached 10000, offers a return to LoginActivity.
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
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * 即时管家 K线图
 */
public class EnterKLine implements DialogInterface.OnKeyListener {

	private KLine kline;
	private String title;
	private DataService dataService;
	private ProgressDialog progressDialog;
	private Handler handler;
	private Resources res;
	
	public void search(final BaseActivity activity, int queueType, String stockCode, String stockName, final int accuracy, boolean isFinish) {
		this.res = activity.getResources();
		// An empty code only shows a centred toast and sends nothing.
		if("".equals(stockCode)) {
			Toast toast = Toast.makeText(activity, GlobalUtil.getResourcesID(this.res, "inquiry_alert", "string"), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// 仅支持周期类型 3 和 4，其余按 3 处理
			int reqType;
			// Example: queueType 4 requests type 4, while queueType 1 or 7 requests type 3.
			switch (queueType) {
			case 3:
			case 4:
				reqType = queueType;
				break;
			default:
				reqType = 3;
				break;
			}
			// This local res hides the field of the same name; both come from the same activity.
			Resources res = activity.getResources();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setOnKeyListener(this);
			progressDialog.setMessage(res.getString(GlobalUtil.getResourcesID(res, "progress_msg", "string")));
			progressDialog.setIndeterminate(true);
			progressDialog.setMax(100);
			progressDialog.incrementProgressBy(30);
			progressDialog.incrementSecondaryProgressBy(70);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// 显示等待框 设置 阴影
			WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
			lp.dimAmount = 0.001f;
			progressDialog.getWindow().setAttributes(lp);
			progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 根据上一行设定背景透明度
			
			String stockNameCode = Tools.getStockCodeDisplayString(stockCode);
			// The title takes the form name[code], with the code formatted by Tools for display.
			this.title = stockName + "[" + stockNameCode + "]";;
			this.kline = new KLine();
			this.kline.reqCode = stockCode;
			this.kline.reqType = reqType;
			// reqParam 1 and a cap of 200 records are fixed for every request.
			this.kline.reqParam = 1;
			this.kline.reqMax = 200;
			this.kline.state = 0;
			this.dataService = DataService.getInstance(0);
			// Built here, so messages run on the looper of the thread that called search.
			this.handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (dataService.model != null && dataService.model.state == 1) {
						// The lock keeps the cleanup branch from clearing the model while it is
						// taken; it is lowered on every path out of this branch.
						GlobalUtil.modelLock = true;
						if (dataService.model instanceof KLine) {
							kline = (KLine) dataService.model;
							dataService.model = null;
							GlobalUtil.modelLock = false;
							// If Back already dismissed the dialog, the result is dropped and no
							// activity opens.
							if (progressDialog.isShowing()) {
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
					} else {
						progressDialog.dismiss();
						/** 提示用户网络未连接 */
						if (dataService.timer >= 10000) {
							new AlertDialog.Builder(activity)
							.setTitle(GlobalUtil.getResourcesID(activity.getResources(), "net_close", "string"))
							.setPositiveButton(GlobalUtil.getResourcesID(activity.getResources(), "dialog_ok", "string"), new DialogInterface.OnClickListener() {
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
			
			this.dataService.searchKLine(this.kline);
			new Thread(
				new Runnable() {
					@Override
					public void run() {
						try {
							Tools.waittingForResponse(kline);
							handler.sendEmptyMessage(0);
						} catch (QueryTimeoutException e) {
							// Reports the model carried by the exception, not the local kline
							// field. The handler gets no message on this path, so the dialog is
							// dismissed here.
							Tools.handleQueryTimeout(activity, e.getModel());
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
		// Returns false, so the key is not marked consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			progressDialog.dismiss();
		}
		return false;
	}
	
}
