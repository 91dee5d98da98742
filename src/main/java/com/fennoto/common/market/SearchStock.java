/*
 * Searches stock codes by key with the extended code search, which can be limited to a set of
 * market codes. A single match fetches its quote and then its time graph before opening
 * DetailTrend, and several matches open SearchList. All requests run one after another on a single
 * worker thread that blocks on each reply. Each step continues only if the previous state is 1 and
 * the progress dialog is still showing. The handler only shows the no-result toast. A finally
 * block clears dataService.model and dismisses the dialog on every exit.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.common.component.ProgressDynDialog;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.exception.QueryTimeoutException;
import com.fennoto.common.market.model.StockCode;
import com.fennoto.common.market.model.StockCodeChildren;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.TimerGraphics;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

public class SearchStock {
	
	private ProgressDynDialog progressDialog;
	
	private DataService dataService;

	private Handler handler;
	
	private StockCode stockCode; 
	
	private StockPrice stockPrice; 
	
	private TimerGraphics timerGraphics; 
	
	private Resources res;

	/**
	 * 按关键字搜索股票，可用marketCodes限定市场
	 * @param activity
	 * @param key
	 * @param isFinish 未使用
	 * @param marketCodes
	 */
	public void search(final Activity activity, String key, boolean isFinish, String marketCodes) {
		res = activity.getResources();
		if("".equals(key)){
			Toast mToast = Toast.makeText(activity, GlobalUtil.getResourcesID(res, "inquiry_alert", "string"), Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		} else if(key.length()>11){
			// An overlong key gets the same message as a search with no results.
			Toast mToast = Toast.makeText(activity, GlobalUtil.getResourcesID(res, "inquiry_empty", "string"), Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		} else{
			progressDialog = new ProgressDynDialog(activity, res.getString(GlobalUtil.getResourcesID(res, "progress_msg", "string")));
			progressDialog.show();
			stockCode = new StockCode();
			stockCode.reqKey = key;
			stockCode.reqMax = GlobalUtil.max_items;
			stockCode.state = 0;
			// The market filter goes into the StockCode request and is sent by searchCodeExt.
			stockCode.marketCodes = marketCodes;
			
			dataService = DataService.getInstance(0);
			
			// 搜索无结果时提示
			handler = new Handler() {
		
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Toast mToast = Toast.makeText(activity, GlobalUtil.getResourcesID(res, "inquiry_empty", "string"), Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.show();	
				}
				
			};
			
			// 发送命令
			if(dataService.model == null){
				new Thread(){
					public void run() {
						// The lock flag is shared with SearchKLine's handler, and it is reset here
						// before this search writes a new reply.
						GlobalUtil.modelLock = false;
						// 使用扩展形式搜索代码
						dataService.searchCodeExt(stockCode);
						try {
							Tools.waittingForResponse(stockCode);
							
							// 操作成功进行下一个操作
							if(stockCode.state == 1){
								if(stockCode.subList.size() == 0){
									// 无结果提示
									handler.sendEmptyMessage(0);
									
								}else if(stockCode.subList.size() == 1){
									// A single match with a null code ends the thread. The finally
									// block still clears the model and closes the dialog.
									if(stockCode.subList.get(0).code == null ){
										return;
									}
									
									// Codes not starting with "N" go straight to the quote
									// request. Codes starting with "N" take the same path only
									// when the isshowusstock boolean resource is true, and
									// otherwise the thread ends with no screen and no toast.
									if(!stockCode.subList.get(0).code.startsWith("N")){
										if(progressDialog.isShowing()){
											StockCodeChildren child = stockCode.subList.get(0);
											
											stockPrice = new StockPrice();
											stockPrice.reqCode = child.code;
											stockPrice.reqType = 0;
											stockPrice.state = 0;
											dataService.searchPrice(stockPrice);
											Tools.waittingForResponse(stockPrice);
												
											// 报价获取成功，继续获取时分图
											if(stockPrice.state == 1){
												// The quote may arrive after the dialog was closed,
												// so the chain stops there before the time-graph
												// request.
												if(!progressDialog.isShowing()){
													return;
												}
												timerGraphics = new TimerGraphics();
												timerGraphics.reqCode = stockPrice.reqCode;
												timerGraphics.reqType = 7;
												timerGraphics.reqParam = 1;
												timerGraphics.reqMax = GlobalUtil.max_items;
												timerGraphics.state = 0;
												dataService.searchTimerGraphics(timerGraphics);
												Tools.waittingForResponse(timerGraphics);
												
												// 时分图获取成功，跳转到页面
												if(timerGraphics.state == 1){
													if(progressDialog.isShowing()){
														Intent intent = new Intent();
														intent.setClass(activity, DetailTrend.class);
														Bundle bundle = new Bundle();
														bundle.putSerializable("stockprice", stockPrice);
														bundle.putSerializable("timergraphics", timerGraphics);
														intent.putExtras(bundle);
														intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
														activity.startActivity(intent);
													}													
												}
											}									
										}
									} else {
										// 判断是否显示美股
										if(res.getBoolean(GlobalUtil.getResourcesID(res, "isshowusstock", "bool"))){
											if(progressDialog.isShowing()){
												StockCodeChildren child = stockCode.subList.get(0);
												
												stockPrice = new StockPrice();
												stockPrice.reqCode = child.code;
												stockPrice.reqType = 0;
												stockPrice.state = 0;
												dataService.searchPrice(stockPrice);
												Tools.waittingForResponse(stockPrice);
													
												// 报价获取成功，继续获取时分图
												if(stockPrice.state == 1){
													if(!progressDialog.isShowing()){
														return;
													}
													timerGraphics = new TimerGraphics();
													timerGraphics.reqCode = stockPrice.reqCode;
													timerGraphics.reqType = 7;
													timerGraphics.reqParam = 1;
													timerGraphics.reqMax = GlobalUtil.max_items;
													timerGraphics.state = 0;
													dataService.searchTimerGraphics(timerGraphics);
													Tools.waittingForResponse(timerGraphics);
													
													// 时分图获取成功，跳转到页面
													if(timerGraphics.state == 1){
														if(progressDialog.isShowing()){
															Intent intent = new Intent();
															intent.setClass(activity, DetailTrend.class);
															Bundle bundle = new Bundle();
															bundle.putSerializable("stockprice", stockPrice);
															bundle.putSerializable("timergraphics", timerGraphics);
															intent.putExtras(bundle);
															intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
															activity.startActivity(intent);
														}
													}
												}									
											}
										}										
									}
									
								}else{
									// 跳转到搜索列表
									if(progressDialog.isShowing()){
										Intent intent = new Intent();
										intent.setClass(activity, SearchList.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("stockcode", stockCode);
										intent.putExtras(bundle);
										intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										activity.startActivity(intent);
									}
								}
							}
							
						} catch (QueryTimeoutException e) {
							e.printStackTrace();
							// Timeouts are only reported for a BaseActivity caller, and other
							// activities just get the stack trace.
							if(activity!=null && (activity instanceof BaseActivity)) {
								Tools.handleQueryTimeout((BaseActivity)activity, e.getModel());
							}
						} finally {
							// 清空数据，不影响其他命令操作
							dataService.model = null;
							if(progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
				}.start();
			}else{
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			
		}	
	}
}
