/*
 * Searches stock codes by key. For a single match it chains quote, time-graph and trade requests
 * on one worker thread and then opens PriceDetail with all three replies. For several matches it
 * opens SearchList. Each request is sent through the DataService instance, and the thread blocks
 * on it with Tools.waittingForResponse before deciding the next step. The handler exists only to
 * show the no-result toast from the calling thread. A finally block clears dataService.model and
 * closes the progress dialog however the thread ends.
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
import com.fennoto.common.market.model.Trade;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

public class SearchPrice{
	
	private ProgressDynDialog progressDialog;
	
	private DataService dataService;

	private Handler handler;
	
	private StockCode stockCode; 
	
	private StockPrice stockPrice; 
	
	private TimerGraphics timerGraphics; 
	
	private Trade trade; 
	
	private Resources res;
	
	/**
	 * The ids array is not read here and is passed unchanged to PriceDetail.
	 */
	public void search(final Activity activity, String key, final String[] ids) {
		res = activity.getResources();
		// An empty key only shows the inquiry_alert toast. No dialog is shown and no thread is
		// started.
		if("".equals(key)){
			Toast mToast = Toast.makeText(activity, GlobalUtil.getResourcesID(res, "inquiry_alert", "string"), Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		}else{
			Resources res = activity.getResources();
			progressDialog = new ProgressDynDialog(activity, res.getString(GlobalUtil.getResourcesID(res, "progress_msg", "string")));
			progressDialog.show();
			stockCode = new StockCode();
			stockCode.reqKey = key;
			stockCode.reqMax = GlobalUtil.max_items;
			stockCode.state = 0;
	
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
						dataService.searchCode(stockCode);
						try {
							Tools.waittingForResponse(stockCode);
							
							// 操作成功进行下一个操作
							if(stockCode.state == 1){
								if(stockCode.subList.size() == 0){
									// 无结果提示
									handler.sendEmptyMessage(0);
									
								}else if(stockCode.subList.size() == 1){
									// Checking isShowing before each step lets a closed dialog
									// stop the chain between requests.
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
											
											// 时分图获取成功，继续获取逐笔
											if(timerGraphics.state == 1){
												if(progressDialog.isShowing()){
													trade = new Trade();
													// The trade request is keyed by the same code as the
													// quote request.
													trade.reqKey = stockPrice.reqCode;
													trade.reqMax = GlobalUtil.trade_items;
													trade.reqLan = GlobalUtil.language;
													trade.state = 0;
													dataService.searchTrade(trade);
													Tools.waittingForResponse(trade);
													
													if(trade.state == 1){
														// 跳转到页面
														if(progressDialog.isShowing()){
															Intent intent = new Intent();
															intent.setClass(activity, PriceDetail.class);
															Bundle bundle = new Bundle();
															bundle.putStringArray("ids", ids);
															bundle.putSerializable("stockprice", stockPrice);
															bundle.putSerializable("timergraphics", timerGraphics);
															bundle.putSerializable("trade", trade);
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
										// For several matches, SearchList gets the result with
										// "PriceDetail" as the next screen and no period.
										Intent intent = new Intent();
										intent.setClass(activity, SearchList.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("stockcode", stockCode);
										bundle.putString("nextactivity", "PriceDetail");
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
