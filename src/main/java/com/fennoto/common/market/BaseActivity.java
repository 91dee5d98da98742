/*
 * Base activity for the market screens, sharing navigation, network and overlay behaviour through
 * static state and GlobalUtil flags. Each instance registers itself in a running-activity list and
 * records its class and Intent extras on a back stack in onResume; the Back key and
 * backToPrevActivity use that stack to reopen the earlier screen. drawTradeTel adds overlays to a
 * subclass's layout: a timed banner WebView, an LED quote ticker fed by DataService and redrawn
 * through basehHandler, a trade-phone button, and an ADR button that initADRList configures later.
 * Network status codes arrive through receiveNetMessage and become listener callbacks on the main
 * thread, which may start a background auto-reconnect. Worker threads ask for error dialogs
 * through uiHandler, so the dialogs are built on the main thread.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fennoto.common.common.component.MyViewFlipper;
import com.fennoto.common.common.util.BizCalculator;
import com.fennoto.common.common.util.Const;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.exception.QueryTimeoutException;
import com.fennoto.common.market.model.MainModel;
import com.fennoto.common.market.model.MultiStock;
import com.fennoto.common.market.model.MultiStockChildren;
import com.fennoto.common.market.service.DBProvider;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.market.service.NetInfoBroadcast;
import com.fennoto.common.market.service.NetInfoListener;
import com.fennoto.common.market.service.NetInfoReceiver;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * Implements NetInfoListener itself, so onCreate registers each instance as its own listener;
 * Runnable only serves the delayed banner hide in run().
 */
public class BaseActivity extends Activity implements Runnable,NetInfoReceiver,NetInfoListener {

	/** 
	 * 当前Activity的类名
	 */
	public final String LOG_TAG = getClass().getSimpleName();
	
	/** 
	 * 本应用包名
	 */
	private String packageName;
	
	/**
	 * Set in onCreate before anything else, and read by every GlobalUtil.getResourcesID lookup, so
	 * methods that use it must run after onCreate.
	 */
	public Resources res;
	/**
	 * Set in onResume by comparing GlobalUtil.usage with lastStyle; subclasses read it through
	 * isStyleChanged() to know whether to redraw.
	 */
	private boolean isStyleChanged = false;
	/**
	 * Set in onResume by reloadResAndGetLocaleChangeState; read by subclasses through
	 * isLocaleChanged().
	 */
	private boolean isLocaleChanged = false;
	private Locale lastLocale;
	private int lastStyle;
	/**
	 * Pause in milliseconds between LED redraw messages in the refresh thread started by
	 * drawTradeTel; 30000 gives one redraw every 30 seconds.
	 */
	private int refurbish=30000;
	private LinearLayout tradeTelLinearLayout;
	private Bitmap adrBitmap;
	private ImageView adrImageView;
	private Bitmap mBitmap;
	/**
	 * Cached instance returned by getInstance; replaced whenever a non-null context is passed in.
	 */
	private static BaseActivity baseActivity;
	/**
	 * Static, so all screens share it; set in onCreate and onResume and used for back-stack
	 * lookups, LED row views, the ADR screen check and exit().
	 */
	private static	Activity currentActivity;
	/**
	 * Class name of the last activity that received the banner; drawTradeTel skips the banner when
	 * the same class asks again.
	 */
	private static String localClassName;
	/** 返回栈：界面类及其Intent参数 */
	private static List<Map<Class<? extends Activity>, Bundle>> activityStackList = new ArrayList<Map<Class<? extends Activity>, Bundle>>();
	
	/** 
	 * stores currently running Activity instances 
	 */
	private static List<Activity> activityList = new ArrayList<Activity>();;

	/** autoConnect Lock */
	private static final Object autoConnectLock = new Object();

	/**
	 * Single receiver of the callbacks dispatched by netHandler; onCreate sets it to this activity
	 * and onDestroy clears it.
	 */
	private NetInfoListener netInfoListener;

	/**
	 * Turns status codes posted by receiveNetMessage into listener callbacks on the main thread:
	 * -2 resumed, -1 disabled, 1 connecting, 2 connected, 3 failed, 4 interrupted, 5 timeout;
	 * other codes, or a null listener, do nothing.
	 */
	private Handler netHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (netInfoListener != null) {
				switch (msg.what) {
					case -2:
						netInfoListener.onNetworkResumed();
						break;
					case -1:
						netInfoListener.onNetworkDisabled();
						break;
					case 1:
						netInfoListener.onConnecting();
						break;
					case 2:
						netInfoListener.onConnected();
						break;
					case 3:
						netInfoListener.onConnectFailed();
						break;
					case 4:
						netInfoListener.onInterrupted();
						break;
					case 5:
						netInfoListener.onConnectTimeout();
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * Shows the network dialogs on the main thread so worker threads can ask for them; any
	 * exception while showing is logged and not rethrown.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
					case MSG_NO_AVAILABLE_NETWORK:
						Tools.showNetSettingDialog(BaseActivity.this);
						break;
					case MSG_NET_BUSY:
						// msg.obj must hold a Boolean; showNetBusyDialog(boolean) puts it there by
						// autoboxing.
						boolean isNeedRerequest = (Boolean) msg.obj;
						showNetBusyDialog(BaseActivity.this, isNeedRerequest);
						break;
					case MSG_NET_ERROR_NEED_RELOGIN:
						Tools.showNetErrDialog(BaseActivity.this);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "Handler.handleMessage(Message): what=" + msg.what + "->" + e);
				e.printStackTrace();
			}
		}
	};
	private static DBProvider provider;
	/**
	 * Items of the last trade-phone dialog; kept in a field so the item click listener can index
	 * the same array the dialog shows.
	 */
	private static String[] Tels;
	private ViewFlipper mFlipper;
	private DataService dataService;
	/**
	 * Selects the delayed job for run(); only ADV (0) has a case there.
	 */
	private int what;
	/**
	 * At most one busy dialog per activity; cancelNetBusyDialog dismisses it and resets this to
	 * null.
	 */
	private AlertDialog netBusyDialog;
	/**
	 * LED and ADV double as message codes for basehHandler: LED redraws the ticker rows and ADV
	 * hides the banner.
	 */
	private static final int LED=1;
	private static final int ADV=0;
	private static final int TIMEOUT=2;
	
	private LinearLayout adrLinearLayout;
	private WebView webView;
	/** 查询请求超时时先提示弹出框 */
	private static final int MSG_NET_BUSY = 2;

	/** 提醒网络稍后再试 */
	private static final int MSG_NO_AVAILABLE_NETWORK = 3;

	/** 需要重新登录推送 */
	private static final int MSG_NET_ERROR_NEED_RELOGIN = 1;
	/**
	 * 广告框
	 */
    private RelativeLayout advRelativeLayout;
	/**
	 * Request model built by drawTradeTel when no shared LED data exists yet; it is copied to
	 * GlobalUtil.LEDMultiStock only after its state becomes 1.
	 */
	private MultiStock lEDMultiStock;
	/**
	 * Last EHSI nominal price seen while redrawing the LED rows; the EHIFC row is compared against
	 * it, so EHSI must come before EHIFC in subList for one pass to use the fresh value.
	 */
	private double hsiPrice;

	/**
	 * True while the LED quote channel is subscribed; listenerFlipper flips it on each foreground
	 * change so execFlipper runs once per change.
	 */
	private boolean isExec=true;

	public ImageView getTradeImageView(){
		return tradeImageView;
	}
	public ImageView getADRImageView(){
		return adrImageView;
	}
	public LinearLayout getTradeTelLinearLayout(){
		return tradeTelLinearLayout;
	}
	/**
	 * 翻到下一页（记录），由有翻页的界面实现
	 */
	protected void onPageShown() {
	}
	/**
	 * 翻到上一页（记录），由有翻页的界面实现
	 */
	protected void onPageHidden() {
	}
	/**
	 * A non-null argument replaces the cached instance. With null and nothing cached, an instance
	 * is made with new, which has no Android context attached, so its res and views are unset.
	 */
	public static BaseActivity getInstance(BaseActivity context) {
		if (context != null) {
			baseActivity = context;
		}
		if (baseActivity == null) {
			baseActivity = new BaseActivity();
		}
		return baseActivity;
	}
	
	/**
	 * Empty hook; subclasses override it to handle pushed data.
	 */
	public void handlePush(Serializable model) {
	}
	
	/** 监听应用是否处于前台，并据此开关LED行情推送 **/
	  public void listenerFlipper(){  
			// Takes the package name from the current activity's application, so
			// setCurrentActivity must already have run.
			packageName=getCurrentActivity().getApplication().getPackageName();
	        // Starts a polling thread whose loop has no exit condition; it keeps running after
	        // this activity goes away, and each call to listenerFlipper starts one more.
	        new Thread(new Runnable(){
	            public void run() {
	            	ActivityManager am = (ActivityManager) BaseActivity.this
	            			.getSystemService(Context.ACTIVITY_SERVICE);
	                while (true) {
	                	   try{ 
		                   // Reads the package of the top activity of the most recent task; any
		                   // exception here, such as an empty task list, is logged and the loop
		                   // carries on.
		                   String topPackageName =((ActivityManager.RunningTaskInfo) am.getRunningTasks(1).get(0)).topActivity.getPackageName();
	                        // Acts only on transitions. Example: the app moves to the background
	                        // while isExec is true, so execFlipper(0) unsubscribes and isExec
	                        // becomes false; later background polls do nothing until the app
	                        // returns, when execFlipper(1) subscribes again.
	                        if(!packageName.equals(topPackageName)&&isExec){
	                        	 execFlipper(0);
	                        	 isExec=false;
	                        }else if(packageName.equals(topPackageName)&&!isExec){
	                        	 execFlipper(1);
	                        	 isExec=true;
	                        }   
	                        //应用不在前台时标记为已退出
	                        if(!packageName.equals(topPackageName))
	                        	GlobalUtil.isExitApp=true;
	                        // Runs on every poll, every 500 ms, whether or not the app is in
	                        // front.
	                        GlobalUtil.screenOutTime();
	                   }
	                   catch(Exception e){
	                       e.printStackTrace();
	                   }
	                   try{
	                	   Thread.sleep(500);
	                   }
	                   catch(InterruptedException e){
	                   }
	                }
	            }
	        }).start();
	    }
	  /**
	   * Sends requestItemChannel for each LED code with msgEvt as the subscribe flag (0 when
	   * leaving the foreground, 1 when returning). The list comes from ISSHOWOTHERMARKET and
	   * isDelayedService only; ISSHOWUSSTOCKMARKET is not read here. An exception stops the
	   * remaining codes.
	   */
	  private void execFlipper(int msgEvt) {
	  
		   String[] stockCodes;
		    if(GlobalUtil.ISSHOWOTHERMARKET){
		    	if(!GlobalUtil.isDelayedService)
		    		stockCodes=Const.AStockCode;
		    	else
		    		stockCodes=Const.AStockCodeDelayeds;
		    }else{
		    	if(!GlobalUtil.isDelayedService)
		    		stockCodes=Const.notAStockCodes;
		    	else
		    		stockCodes=Const.notAStockCodeDelayeds;	
		    }
		    
			try {
				for (int i = 0; i < stockCodes.length; i++) {
                   	dataService.requestItemChannel(stockCodes[i], msgEvt,0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
				
				  
	}
	/**
	* 
	* @Description: 广告
	*/
	public void drawTradeTel(final BaseActivity context) {
		
		// The banner appears only in delayed-service mode with isshowadv set, and only once per
		// activity instance because advRelativeLayout is then non-null.
		if (GlobalUtil.isDelayedService
				&& GlobalUtil.isshowadv&& advRelativeLayout == null) {
			 // Bottom margin is one ninth of the display height, for example 1920 / 9 = 213 px;
			 // MainActivity later uses a fixed 25.
			 int bottom=0;
			   bottom = (context.getWindowManager().getDefaultDisplay()
		               .getHeight() / 9);
			 String className=context.getClass().getName();//获取className
	            // Any activity whose class name contains "trade" gets no banner.
	            if (className.indexOf("trade")==-1){//判断是否是交易界面
	            	String broker_key = res.getString(GlobalUtil.getResourcesID(res,"broker_key", "string"));
	            	// Also requires the broker_key resource to be an empty string and this class
	            	// to differ from the last one that received the banner.
	            	if("".equals(broker_key) && (localClassName==null || !localClassName.equals(className))){
	            	 localClassName=className;
	                 advRelativeLayout = new RelativeLayout(context);
	            	 webView = new WebView(context);
	            	 webView.getSettings().setJavaScriptEnabled(true);

	            	 String urlStr = "";
	 	            try {
	 	         	   // Uses GlobalUtil.ServerAddress as the base when it is set and not blank;
	 	         	   // otherwise uses a fixed default address.
	 	         	   if(GlobalUtil.ServerAddress != null && !"".equals(GlobalUtil.ServerAddress.trim())){
	 		         	     urlStr = GlobalUtil.ServerAddress + "smx/mobile/banner/android/tsci.htm";
	 		            }else{
	 		                 urlStr = "http://config.example/smx/mobile/banner/android/tsci.htm";
	 		            }
	 			        final URL url = new URL(urlStr);
	 			        // 主线程不能访问网络：在后台线程检查广告页，再回到主线程显示或隐藏
	 			        new Thread(new Runnable() {
	 			        	public void run() {
	 			        		int temp = -1;
	 			        		try {
	 			        			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	 			        			temp = connection.getResponseCode();
	 			        		} catch (Exception e) {
	 			        		}
	 			        		final int visibility = temp == 200 ? View.VISIBLE : View.GONE;
	 			        		webView.post(new Runnable() {
	 			        			public void run() {
	 			        				webView.setVisibility(visibility);
	 			        			}
	 			        		});
	 			        	}
	 			        }).start();
	 	            } catch (Exception e) {
	 	            	// Reached only when building the URL throws.
	 	            	webView.setVisibility(View.GONE);
	 	            }
	            	 // Loading starts right away, whatever the background check later decides
	            	 // about visibility.
	            	 webView.loadUrl(urlStr);
	                 RelativeLayout.LayoutParams relativeLayoutLayoutParams =
		                      new RelativeLayout.LayoutParams(
		                            LinearLayout.LayoutParams.WRAP_CONTENT,
		                            LinearLayout.LayoutParams.WRAP_CONTENT);
		                  relativeLayoutLayoutParams
		                          .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		                   if (className.indexOf("MainActivity") != -1){
		                	   bottom = 25;
		                   }
		                   webView.setBackgroundColor(0);
		                   relativeLayoutLayoutParams.setMargins(0,0,0,bottom);
		                   advRelativeLayout.addView(webView, relativeLayoutLayoutParams);
		                   // Marks the banner as the delayed job; the thread below sends ADV after
		                   // 10 seconds, and basehHandler then hides the WebView.
		                   what=ADV;
		                   // 10秒后隐藏广告
		                   new Thread(new Runnable() {
		                	   public void run() {
		                		   try {
		                			   Thread.sleep(10000);
		                			   basehHandler.sendEmptyMessage(ADV);
		                		   } catch (InterruptedException e) {
		                			   e.printStackTrace();
		                		   }
		                	   }
		                   }).start();
		                   // Added as extra content on top of the layout the subclass already set,
		                   // so the subclass's own views are left alone.
		                   context.addContentView(advRelativeLayout,
			                          new LinearLayout.LayoutParams(
			                                LinearLayout.LayoutParams.WRAP_CONTENT,
			                                LinearLayout.LayoutParams.WRAP_CONTENT));
	            	 }
	            }
			}
		 // LED ticker: only layouts that contain Flipper_LinearLayout get it.
		 LinearLayout flipper_LinearLayout = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res,"Flipper_LinearLayout", "id"));
		 if (null != flipper_LinearLayout){
		 // Reuses a flipper that is already there, so repeated calls do not stack a second ticker.
		 if (flipper_LinearLayout.getChildCount() == 0) {
				mFlipper = new MyViewFlipper(this);
				mFlipper.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				flipper_LinearLayout.addView(mFlipper);
			} else {
				mFlipper = (ViewFlipper) flipper_LinearLayout.getChildAt(0);
			}
			// Only when GlobalUtil.loginSucc is 0, the value the auto-connect code treats as
			// logged in.
			if (GlobalUtil.loginSucc==0) {
				if (null != mFlipper) {
	
					// isDataTrue means the shared LED data already exists and no new request is
					// needed; isUiTrue means the flipper has no rows yet and they must be built.
					boolean isDataTrue=false;
					if (null != GlobalUtil.LEDMultiStock) {
						isDataTrue=true;
					}
					
					 boolean isUiTrue=false;
					if(mFlipper.getChildCount()==0){
						   isUiTrue=true;
					}
				    dataService=DataService.getInstance(0);
						  String[] stockCodes;
						  // Picks one of eight code lists from three flags: US market shown, other
						  // market shown, and delayed service.
						  if(GlobalUtil.ISSHOWUSSTOCKMARKET){
						    	if(GlobalUtil.ISSHOWOTHERMARKET){
							    	if(!GlobalUtil.isDelayedService)
							    		stockCodes=Const.AStockCodeShowUS;
							    	else
							    		stockCodes=Const.AStockCodeDelayedsShowUS;
							    }else{
							    	if(!GlobalUtil.isDelayedService)
							    		stockCodes=Const.notAStockCodesShowUS;
							    	else
							    		stockCodes=Const.notAStockCodeDelayedsShowUS;	
							    }
						  }else{
						    if(GlobalUtil.ISSHOWOTHERMARKET){
						    	if(!GlobalUtil.isDelayedService)
						    		stockCodes=Const.AStockCode;
						    	else
						    		stockCodes=Const.AStockCodeDelayeds;
						    }else{
						    	if(!GlobalUtil.isDelayedService)
						    		stockCodes=Const.notAStockCodes;
						    	else
						    		stockCodes=Const.notAStockCodeDelayeds;	
						    }
						  }
							  // A new request model is built only when there is no shared data; it
							  // expects one result per code.
							  if(!isDataTrue){
								  lEDMultiStock=new MultiStock();
								  lEDMultiStock.codes=stockCodes;
								  lEDMultiStock.reqSize=stockCodes.length;
								  lEDMultiStock.state=0;
							  }
							  if(isUiTrue){
							  for (int i = 0; i < stockCodes.length; i++) {
								 String stockCode = stockCodes[i];
								 String stockName = "";
							    // Each led_stockcodenames entry has the form code:name and must
							    // contain a colon. The name is the text after the first colon of
							    // the entry whose code matches, for example "X:Name" gives "Name";
							    // with no match the name stays empty.
							    String[] ledValues = res.getStringArray(GlobalUtil.getResourcesID(res,"led_stockcodenames", "array"));
							    for (String val : ledValues) {
							     int startIndex = val.indexOf(":");
							     String key = val.substring(0, startIndex);
							     if(key.equals(stockCode))
							      stockName = val.substring(startIndex + 1, val.length());
							    }
							    // Children are added in the same order as the flipper rows;
							    // basehHandler later pairs them by position.
							    if(!isDataTrue){
							    	  MultiStockChildren multiStockChildren=new MultiStockChildren();
							    	  multiStockChildren.code=stockCode;
							    	  multiStockChildren.name=stockName;
							    	  lEDMultiStock.subList.add(multiStockChildren);
							    }
							    mFlipper.addView(getLinearLayout(stockCode,stockName));
							   }
								  // Rows rotate with the push-up in and out animations.
								  mFlipper.startFlipping();
								  mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,GlobalUtil.getResourcesID(res,"push_up_in", "anim")));
								  mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,GlobalUtil.getResourcesID(res,"push_up_out", "anim")));
						   }
							  // First load: subscribes each code, sends the batch query, then
							  // blocks the calling thread up to 20000 ms waiting for the model's
							  // response; a QueryTimeoutException is only logged.
							  if(!isDataTrue){
						   for (int i = 0; i < stockCodes.length; i++) {
							   dataService.currActivity = currentActivity;
			                   dataService.requestItemChannel(stockCodes[i],1,0);
			                   
			               }  
							   dataService.searchMultiStockData(lEDMultiStock);
							   what=LED;
							   try {
									Tools.waittingForResponse(lEDMultiStock, 20000L);
									if (lEDMultiStock.state == 1) {
										// Only a model whose state is 1 is shared and drawn;
										// otherwise the rows keep their placeholders.
										GlobalUtil.LEDMultiStock=lEDMultiStock;
										basehHandler.sendEmptyMessage(LED);
									}
								} catch (QueryTimeoutException e) {
									e.printStackTrace();
								} finally {
									// Clears the pending model in every case so later timeouts are
									// not matched against this request.
									dataService.model = null;
								}
							  // The foreground watcher starts only on this first-load path.
							  listenerFlipper();  
							   }
							  
							  
							  // Only when rows were just built, a thread posts an LED redraw every
							  // refurbish ms until the activity is destroyed.
							  if(isUiTrue)
							   new Thread(new Runnable(){  
									@Override
									public void run(){
										while (!isDestroyed()) {
												basehHandler.sendEmptyMessage(LED);
											try {
												Thread.sleep(refurbish);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								}).start();

				}
		 }
		 }
		 	// Empties the trade-phone layout left from an earlier call before a new one is built.
		 	if (null != tradeTelLinearLayout) {
		 	    tradeTelLinearLayout.removeAllViews();
		 	}
			Class c=currentActivity.getClass();
			// TradeTelActivity itself gets no trade-phone button.
			if(TradeTelActivity.class!=c){
				tradeTelLinearLayout = new LinearLayout(context);
				tradeImageView= new ImageView(this);
				tradeImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    Toast.makeText(BaseActivity.this, "succes! ", Toast.LENGTH_LONG).show();
					}
				});
				  // The icon's width is reused below as its height when working out its position.
				  mBitmap = BitmapFactory.decodeResource(this.getResources(),GlobalUtil.getResourcesID(res,"wttel", "drawable"));
			      int imageWidth=mBitmap.getWidth();
			      tradeImageView.setImageBitmap(mBitmap);
				  Display mDisplay = this.getWindowManager().getDefaultDisplay();
				  int mWidth = mDisplay.getWidth();
			      int mHeight = mDisplay.getHeight();
					tradeImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When not logged in, only an information dialog is shown.
						if(GlobalUtil.loginSucc!=0){
	                            new AlertDialog.Builder(currentActivity)
	                                    .setTitle(GlobalUtil.getResourcesID(res,"nologinclewinfo", "string"))
	                                    .setPositiveButton(
	                                            GlobalUtil.getResourcesID(res,"key_ok", "string"), null)
	                                    .show();
						}else{
							List<String[]> listsData = new ArrayList<String[]>();
							// Each row of tradetelinfo becomes a dialog item "name:tel".
							provider = new DBProvider(BaseActivity.this);
							Cursor cursor = provider.query("select tradetelid,name,tel from tradetelinfo",
									null);
							if (cursor != null) {
								if(cursor.moveToNext()){
								listsData = new ArrayList<String[]>();
								do {
									String[] vals = new String[]{ cursor.getInt(0)+"", cursor.getString(1),cursor.getString(2)};
									listsData.add(vals);
								} while (cursor.moveToNext());
							  }
							}cursor.close();
							if (listsData.size() > 0) {
							   int len=listsData.size();
							   // Two slots are added after the saved numbers. Example: 2 rows give
							   // 4 items; index 2 is the trade_tel entry that opens
							   // TradeTelActivity and index 3 is the cancel entry that only closes
							   // the dialog.
							   Tels=new String[len+2];
								for (int i = 0; i < len; i++) {
									String[] strs = listsData.get(i);
										Tels[i] = strs[1]+":"+strs[2];
								}
								Tels[len]=getResources().getString(GlobalUtil.getResourcesID(res,"trade_tel", "string"));
								Tels[len+1] =getResources().getString(GlobalUtil.getResourcesID(res,"trade_tel_cancel", "string"));
								new AlertDialog.Builder(BaseActivity.this)
								.setTitle(GlobalUtil.getResourcesID(res,"trade_tel_handle_clew", "string"))
								.setItems(Tels, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											String telStr=Tels[which];
											// Items without a colon are treated as the two extra
											// entries; only the second-to-last one opens a screen.
											if ((telStr.indexOf(":") == -1)){
												     if(which==Tels.length-2){
														Intent mIntent=new Intent(BaseActivity.this,TradeTelActivity.class);
														startActivity(mIntent);
												   }
											}else{
												// The number is the text after the first colon with
												// dashes removed, for example "Desk:123-456" becomes
												// "tel:123456", dialled with the CALL action.
												String str=telStr.substring(telStr.indexOf(":")+1, telStr.length());
												   Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+str.trim().replaceAll("-","")));
												    startActivity(intent); 
											}
											dialog.dismiss();
										}
									})
									.show();
							}else{
								// With no saved numbers, the edit screen opens directly.
								Intent mIntent=new Intent(BaseActivity.this,TradeTelActivity.class);
								startActivity(mIntent);
							}
							
						}	
					}
				});
					 
					  tradeImageView.setImageBitmap(mBitmap);
					  // Alpha on the 0 to 255 scale, so 99 makes the icon partly see-through.
					  tradeImageView.setAlpha(99);
					  tradeTelLinearLayout.addView(tradeImageView);
					  // Places the icon through padding: left = width - imageWidth - 5 and top =
					  // height - imageWidth - height/5. Example: 1080x1920 with a 100 px icon
					  // gives left 975 and top 1920 - 100 - 384 = 1436.
					  tradeTelLinearLayout.setPadding(mWidth-imageWidth-5,mHeight-imageWidth-(mHeight)/5, 0,0);
					  LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
							  ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					  tradeTelLinearLayout.setLayoutParams(mLayoutParams);
					  context.addContentView(tradeTelLinearLayout, mLayoutParams);
				}
			
			// When the ADR layout already exists on this instance it is added again; the exception
			// thrown if it already has a parent is ignored. The button starts hidden either way.
			if (null != adrLinearLayout && null!=adrImageView) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				try {
					context.addContentView(adrLinearLayout, layoutParams);
				} catch (Exception e) {
					// 忽略
				}
				adrImageView.setVisibility(View.GONE);
			} else {
				// Only the K-line, teletext, trend and price-detail screens get the ADR button;
				// initADRList decides later whether it shows.
				Class c1 = currentActivity.getClass();
				// K线界面,分时界面,Level-2界面
				if (KLineActivity.class == c1 || TeletextActivity.class == c1
						|| DetailTrend.class == c1 || PriceDetail.class == c1) {
				adrLinearLayout = new LinearLayout(context);
				adrImageView= new ImageView(this);
					adrBitmap = BitmapFactory.decodeResource(this.getResources(),GlobalUtil.getResourcesID(res,"adr", "drawable"));
					    int imageWidth = adrBitmap.getWidth();
						adrImageView.setImageBitmap(adrBitmap);
						Display mDisplay = this.getWindowManager().getDefaultDisplay();
						int mWidth = mDisplay.getWidth();
						int mHeight = mDisplay.getHeight();
						adrImageView.setImageBitmap(adrBitmap);
						adrImageView.setAlpha(150);
						adrLinearLayout.addView(adrImageView);
						// Top padding is height - imageWidth - height/2, for example 1920 - 100 -
						// 960 = 860, so the button sits higher than the trade icon.
						adrLinearLayout.setPadding(mWidth - imageWidth - 5, mHeight
								- imageWidth - (mHeight / 2), 0, 0);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						adrLinearLayout.setLayoutParams(layoutParams);
						context.addContentView(adrLinearLayout, layoutParams);
						adrImageView.setVisibility(View.GONE);

				}
				
			}
		}

	/**
	 * 根据股票代码设置ADR按钮：港股弹出ADR菜单，美股弹出免责声明，其他隐藏
	 * @param stockCode
	 */
	protected void initADRList(final String stockCode) {
		// Works only after drawTradeTel has created the ADR button; otherwise the getter returns
		// null and the method does nothing.
		ImageView adrImageView = getADRImageView();
		// Qualifies a code that is "E" followed by a digit, or any code starting with "N"; a code
		// starting with "E" must have at least one more character.
		if (adrImageView != null && stockCode != null
				&& (stockCode.startsWith("E") && stockCode.substring(1).charAt(0) >= '0'
						&& stockCode.substring(1).charAt(0) <= '9' || stockCode.startsWith("N"))) {
			boolean isADR = false;
			// Compares codes after removing every "E" and the leading zeros, so "E00700" and
			// "E700" both become "700".
			String stockCode_ = stockCode.replaceAll("E", "");
			while (stockCode_.startsWith("0")) {
				stockCode_ = stockCode_.substring(1);
			}
			for (int i = 0; i < GlobalUtil.adrStockArray.length; i++) {
				String adrStockCode = GlobalUtil.adrStockArray[i].replaceAll("E", "");
				while (adrStockCode.startsWith("0")) {
					adrStockCode = adrStockCode.substring(1);
				}
				if (stockCode_.equals(adrStockCode)) {
					isADR = true;
					break;
				}
			}
			final boolean isADR_ = isADR;
			adrImageView.setVisibility(View.VISIBLE);
			// Hong Kong-style "E" codes get the ADR menu; "N" codes get the US disclaimer.
			if ('E' == stockCode.charAt(0)) {
				adrImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] adrTitleList = res.getStringArray(GlobalUtil.getResourcesID(res, "market_adr_list", "array"));
						if (!isADR_) {
							// For a non-ADR stock the menu keeps items 0, 1, 2 and 4 of the array,
							// so its fourth row shows the array's fifth title.
							adrTitleList = new String[]{ adrTitleList[0], adrTitleList[1], adrTitleList[2], adrTitleList[4] };
						}
						final String[] tempTitleList = adrTitleList;
						AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
								.setItems(tempTitleList, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int item) {
										Intent intent = new Intent();
										intent.setClass(BaseActivity.this, ADRWebView.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										// 第4项只有ADR股票才可打开
										if ((item >= 0 && item <= 2) || (item == 3 && isADR_)) {
											Bundle bundle = new Bundle();
											bundle.putInt("type", item);
											bundle.putString("title", tempTitleList[item]);
											bundle.putString("stockcode", stockCode);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									}
								}).show();
						// A dim amount of 0.001 keeps the dim-behind flag while leaving the screen
						// behind the dialog almost undimmed.
						WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
						lp.dimAmount = 0.001f;
						alertDialog.getWindow().setAttributes(lp);
						alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					}
				});
			} else if ('N' == stockCode.charAt(0)) {
				adrImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
								.setTitle(GlobalUtil.getResourcesID(res, "system_duty", "string"))
								.setMessage(GlobalUtil.getResourcesID(res, "us_duty_text", "string"))
								.setPositiveButton(GlobalUtil.getResourcesID(res, "key_ok", "string"), null)
								.show();
						WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
						lp.dimAmount = 0.001f;
						alertDialog.getWindow().setAttributes(lp);
						alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					}
				});
			}
			return;
		}
		// Every other code, and a null code, hides the button.
		if (adrImageView != null) {
			adrImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs on the main thread for the LED refresh thread, the banner timer and onResume.
	 */
	private Handler basehHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LED:
				 if (null != mFlipper && null != GlobalUtil.LEDMultiStock) {
	     	        	// Pairs the shared results with the flipper rows by position; the row
	     	        	// index moves on only when a row exists at it.
	     	        	Vector<MultiStockChildren> multiStockChildrens = GlobalUtil.LEDMultiStock.subList;
	     	        	int i=0;
	     	        	for (MultiStockChildren multiStockChildren : multiStockChildrens) {
	     	        		if("EHSI".equals(multiStockChildren.code)){
	     	        			hsiPrice=multiStockChildren.nominalPrice;
	     	        		}
		     	        	LinearLayout mLinearLayout=(LinearLayout)mFlipper.getChildAt(i);
		     	        	if(null!=mLinearLayout){
		     	        		updateLinearLayout(mLinearLayout,multiStockChildren);
		     	        		i++;
							}
						}
	   			}
					break;
				case ADV:
					if (webView != null) {
						webView.setVisibility(View.GONE);
					}

					break;
				default:
		         	break;
		         }
			}
	};
	
	private ImageView tradeImageView;
	/**
	 * 生成LED中一只股票的行情条
	 * @param stockCode
	 * @param stockName
	 * @return
	 */
	private LinearLayout getLinearLayout(String stockCode,String stockName) {
		LinearLayout mLinearLayout = null;
		LinearLayout mRightLinearLayout = null;
		LinearLayout.LayoutParams mLayoutParams = null;
		TextView textViewName = null;// 名称
		TextView textViewPrice = null;// 价格
		TextView textViewChange = null;// 数值
		TextView textViewIncrease = null;// 涨跌幅
		TextView textViewTrade =null;//成交额 or 成交股数
		// Initial colour: red by default, green when GlobalUtil.usage is 1; updateLinearLayout
		// later sets the real colour.
		int color = Color.RED;
		  if(GlobalUtil.usage==1) color=Color.GREEN;
		  // Views are built on currentActivity's context, not on this instance.
		  mLinearLayout=new LinearLayout(currentActivity);
		  mRightLinearLayout  = new LinearLayout(currentActivity);
		  mLayoutParams = new LinearLayout.LayoutParams(
				  ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
		   textViewName=new TextView(currentActivity);
		   textViewName.setText(stockName);
		   textViewName.setLayoutParams(new LinearLayout.LayoutParams(
				   ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
		   textViewName.setGravity(Gravity.CENTER);
		   textViewName.setTextColor(color);
		   mLinearLayout.addView(textViewName);
		   textViewPrice=new TextView(currentActivity);
		   // Placeholders stay until the first LED redraw fills the row.
		   textViewPrice.setText("~~");
		   textViewPrice.setLayoutParams(mLayoutParams);
		   textViewPrice.setGravity(Gravity.CENTER);
		   textViewPrice.setTextColor(color);
		   mRightLinearLayout.addView(textViewPrice);
		   textViewChange=new TextView(currentActivity);
		   textViewChange.setText("~~");
		   textViewChange.setLayoutParams(mLayoutParams);
		   textViewChange.setGravity(Gravity.CENTER);
		   textViewChange.setTextColor(color);
		   mRightLinearLayout.addView(textViewChange);
		   textViewIncrease=new TextView(currentActivity);
		   textViewIncrease.setText("~~%");
		   textViewIncrease.setLayoutParams(mLayoutParams);
		   textViewIncrease.setGravity(Gravity.CENTER);
		   textViewIncrease.setTextColor(color);
		   mRightLinearLayout.addView(textViewIncrease);
		   textViewTrade=new TextView(currentActivity);
		   textViewTrade.setText("~~");
		   textViewTrade.setLayoutParams(mLayoutParams);
		   textViewTrade.setGravity(Gravity.CENTER);
		   textViewTrade.setTextColor(color);
		   mRightLinearLayout.addView(textViewTrade);
		   mRightLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				   ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		   mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				   ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		   mLinearLayout.addView(mRightLinearLayout);
		  return mLinearLayout;
	}
	/**
	 * Expects the row shape made by getLinearLayout: child 0 is the name, and child 1 holds price,
	 * change, percentage and turnover views in that order.
	 */
	private void updateLinearLayout(LinearLayout linearLayout,MultiStockChildren multiStockChildren){
		LinearLayout linearLayout1 =null;
		TextView textViewTrade =null;// 成交额 or成交股数
		TextView textViewIncrease = null;// 涨幅
		TextView textViewName = null;// 名称
		TextView textViewChange = null;// 数值
		TextView textViewPrice=null;//价格
		boolean istrue=false;
		int color;
		if(!"EHIFC".equals(multiStockChildren.code)){
			// For ordinary codes istrue holds when the price is 0 or is at least the previous
			// close. Example: 10.5 against 10.0 gives true, and 9.8 against 10.0 gives false.
			if(!(multiStockChildren.nominalPrice!=0&&!((multiStockChildren.nominalPrice-multiStockChildren.prvClosePrice)>=0)))
				istrue=true;	
		}else{
			// For EHIFC the comparison is against the HSI price instead: istrue when the price is
			// 0 or is at least hsiPrice.
			if(!(multiStockChildren.nominalPrice!=0&&!((hsiPrice-multiStockChildren.nominalPrice)<=0)))
				istrue=true;	
		}
		// With usage 0, istrue shows red and false shows green; usage 1 swaps the two colours.
		if(GlobalUtil.usage==0){
			if(istrue){
		    	 color=Color.RED;
		     }else{
		    	 color=Color.GREEN;
		     }
		  }else{
		     if(istrue){
		    	 color=Color.GREEN;
		     }else{
		    	 color=Color.RED;
		     }
		 }
		textViewName=(TextView)linearLayout.getChildAt(0);
		textViewName.setTextColor(color);
		textViewName.postInvalidate(); 
		linearLayout1 =(LinearLayout)linearLayout.getChildAt(1);
		int index = 0;
		textViewPrice=(TextView) linearLayout1.getChildAt(index);
		textViewPrice.setText(NumberUtil.decimalFormat(multiStockChildren.nominalPrice, 0));//价格
		textViewPrice.setTextColor(color);
		index++;
		textViewChange=(TextView) linearLayout1.getChildAt(index);
		// The change is computed from the nominal price and previous close to 2 decimals.
		textViewChange.setText(BizCalculator.getUpDownString(multiStockChildren.nominalPrice, multiStockChildren.prvClosePrice, 2));//数值
		textViewChange.setTextColor(color);
		index++;
		// For EHIFC the third column holds the gap to the HSI with a sign: hsiPrice 20000 and
		// price 19950 give "-" followed by 50 formatted with 0 decimals, while a price at or above
		// hsiPrice gets "+".
		if("EHIFC".equals(multiStockChildren.code)){//hs300
				textViewIncrease=(TextView) linearLayout1.getChildAt(index);
				String price=NumberUtil.decimalFormat(Math.abs(hsiPrice-multiStockChildren.nominalPrice), 0);
				if((hsiPrice-multiStockChildren.nominalPrice)>0){
					price="-"+price;
				}else{
					price="+"+price;
				}
				textViewIncrease.setText(price);
				textViewIncrease.setTextColor(color);
				index++;
		}else{
			  textViewIncrease=(TextView) linearLayout1.getChildAt(index);
			  textViewIncrease.setText(BizCalculator.getUpDownExtentString(multiStockChildren.nominalPrice, multiStockChildren.prvClosePrice, 2));//涨幅
			  textViewIncrease.setTextColor(color);
			  index++;
		  }
		// EHIFC shows its share count; other codes show turnover formatted for
		// GlobalUtil.language.
		if("EHIFC".equals(multiStockChildren.code)){//hs300
			textViewTrade = (TextView) linearLayout1.getChildAt(index);
			textViewTrade.setText( NumberUtil.decimalFormat(multiStockChildren.share,0));
			textViewTrade.setTextColor(color);
		}else{
			textViewTrade = (TextView) linearLayout1.getChildAt(index);
			textViewTrade.setText( NumberUtil.volumeFormat(multiStockChildren.turnover,GlobalUtil.language,true));//成交额
			textViewTrade.setTextColor(color);
		}  
	}

	 @Override
		protected void onCreate(Bundle savedInstanceState) {
	        // Replaces the process-wide handler on each onCreate: any uncaught exception on any
	        // thread is logged, then this activity finishes and the process is killed.
	        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
                   Log.e(BaseActivity.this.getClass().getSimpleName(), String.valueOf(ex.getLocalizedMessage()));
                   ex.printStackTrace();
                   finish();
                   android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
				// res and the locale and style baselines must be set before onResume compares
				// against them.
				res = getResources();
			    lastLocale = res.getConfiguration().locale;
			    lastStyle = GlobalUtil.usage;
	        System.err.println(getClass().getName()+ " onCreate()>>>>>");
		 super.onCreate(savedInstanceState);
	        // Becomes current, joins the running list and listens for its own network callbacks.
	        setCurrentActivity(this);    
	         addActivity(this);
	        registerNetInfoListener(this);
	 }
		
	 
 	 
	
	 @Override
	protected void onResume() {
		setCurrentActivity(this);
        ExitHandler.getInstance(this);
        VersionHandler.getInstance(this);
        // Refreshes the DataService reference and drops any pending model so an old timeout does
        // not match this screen.
        dataService=DataService.getInstance(0);
        dataService.model = null;
		isLocaleChanged = reloadResAndGetLocaleChangeState();
		isStyleChanged = lastStyle != GlobalUtil.usage;
		lastStyle = GlobalUtil.usage;
	    if (basehHandler != null) {
	     // Immediate LED redraw so a returning screen shows current quotes.
	     basehHandler.sendEmptyMessage(LED);// 刷新LEDViewFlipper
	               }
	  // MainActivity is the root, so it empties the back stack before pushing itself.
	  if (this instanceof MainActivity) {
		   activityStackList.clear();
	    }
	   //去除MainActivity-->MainActivity的返回栈操作
	   int stackSize = activityStackList.size();
	   // If the top entry is already this class it is dropped, so returning to a screen does not
	   // record it twice.
	   if (stackSize > 0 && this.getClass() == activityStackList.get(stackSize - 1).keySet().iterator().next()) {
		   activityStackList.remove(stackSize - 1);
	   }
	        Map<Class<? extends Activity>, Bundle> map = new HashMap<Class<? extends Activity>, Bundle>() ;
			map.put(this.getClass(), this.getIntent().getExtras());//保存Intent
			activityStackList.add(map);
	     //去除KLine-->KLine的返回栈操作
			stackSize = activityStackList.size();
			 // Removes a loop of the form X then Y then X. Example: [Main, KLine, Detail] and
			 // KLine resumes: after the push the stack is [Main, KLine, Detail, KLine], index 1
			 // matches, so it becomes [Main, Detail, KLine].
			 if (stackSize >= 3) {
				 Class<? extends Activity> last3rdClass = activityStackList.get(stackSize - 3).keySet().iterator().next();
				    if (last3rdClass == this.getClass()) {
				    	activityStackList.remove(stackSize - 3);
				    }
			 }
		Log.e("", this + " onResume activityStackList=" + activityStackList);
		super.onResume();
	}
	 @Override
	protected void onDestroy() {
	   Log.e("", "--------------" + com.fennoto.common.market.BaseActivity.this.getClass() + " onDestroy()!");
	    // Removes this instance from the running list and dismisses the shared dialog if it is
	    // still open.
	    removeActivity(this);
	    if (GlobalUtil.currDialog != null) {
		  GlobalUtil.currDialog.dismiss();
		  GlobalUtil.currDialog = null;
	    }
      // Frees the overlay bitmaps this instance decoded in drawTradeTel.
      if (null!=mBitmap&&!mBitmap.isRecycled()) {  
          mBitmap.recycle();  
          mBitmap = null;
      }
      if (null!=adrBitmap&&!adrBitmap.isRecycled()) {
    	  adrBitmap.recycle();
    	  adrBitmap = null;
      }
	  removeNetInfoListener();
	  super.onDestroy();
	   //回收所有空间。
	   System.gc();
     }
	
	/**
	 * @return whether activity is successfully added or not
	 * @parameter indicate an Activity
	 */
	private static boolean addActivity(Activity activity) {
	    // Duplicates are allowed; remove drops only one occurrence.
	    boolean flag = activityList.add(activity);
	    return flag;
	}

	/**
	 * @return whether activity is successfully removed or not
	 * @parameter indicate an Activity
	 */
	private static boolean removeActivity(Activity activity) {
	    boolean flag = activityList.remove(activity);
	    return flag;
	}
	
	/**
	 * @return a copy of the running activities
	 */
	public static List<Activity> getActivities() {
	    //To ensure the thread-safety, here return a NEW list which is a copy of activityList.
	    List<Activity> copyActivityList = new ArrayList<Activity>(activityList);
	    // A copy lets exit() finish activities while onDestroy removes them from the original
	    // list.
	    return copyActivityList;
	}
	
	/**
	 * Returns the live stack itself, so changes made by callers affect back navigation.
	 */
	public static List<Map<Class<? extends Activity>, Bundle>> getActivityStackList() {
        return activityStackList;
    }
	/**
	 * 
	* @Description: 退出
	 */
	public static void exit() {
		// Unsubscribes every LED code (flag 0), stops the network check timer, finishes all other
		// running activities and then the current one, and finally kills the process.
		String[] stockCodes;
	    if(GlobalUtil.ISSHOWOTHERMARKET){
	    	if(!GlobalUtil.isDelayedService)
	    		stockCodes=Const.AStockCode;
	    	else
	    		stockCodes=Const.AStockCodeDelayeds;
	    }else{
	    	if(!GlobalUtil.isDelayedService)
	    		stockCodes=Const.notAStockCodes;
	    	else
	    		stockCodes=Const.notAStockCodeDelayeds;	
	    }
		try {
			for (int i = 0; i < stockCodes.length; i++) {
				DataService dataService = DataService.getInstance(0);
	            dataService.requestItemChannel(stockCodes[i], 0,0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetInfoBroadcast.getInstance().stopCheckTimer();
		List<Activity> activities = getActivities();
		if (activities != null) {
			for (Activity activity : activities) {
				if (currentActivity!= activity) { //除当前Activity之外的Activity都finish
					activity.finish();
					Log.i("BaseActivity", "Activity " + activity.getClass()
							+ " is finished!!!");
				}
			}
		}
		if (currentActivity != null) {
			currentActivity.finish();
			Log.i("BaseActivity", "Activity " + currentActivity.getClass()
					+ " is finished!!!");
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
       /**
       * 
       * @Description: 指出BaseActivity为当前正显示的Activity
       * @param activity
       * @return Activity
     */
	private static Activity setCurrentActivity(Activity activity) {
	    // Logs the class of each non-null activity that becomes current.
	    if (activity != null) Log.i("BaseActivity", "currentActivity=" + activity.getClass());
	    return currentActivity = activity;
	}
	
      public static Activity getCurrentActivity() {
		return currentActivity;
	}
      
	/**
	 * 
	* @Description: 从 activityStackList 中删除本界面的记录
	 */
	 public void close() {
	  // Removes only the most recent entry for this class, searching from the top.
	  for (int index = activityStackList.size() - 1; index >= 0; index --) {
		Class<? extends Activity> clazz = activityStackList.get(index).keySet().iterator().next();
	    if (clazz == this.getClass()) {
	     activityStackList.remove(index);
	     break;
	    }
	   }
	 
	 }
	 
	 // 获取此界面上个界面的类名
	 public Class<? extends Activity> getPrevActivityClass() {
	  // Finds the topmost entry of the current activity's class and returns the class just below
	  // it; returns null when the class is absent, which leaves index at -1, or when it is at the
	  // bottom.
	  int index = activityStackList.size() - 1;
	  for (; index >= 0; index --) {
	   Class<? extends Activity> clazz = activityStackList.get(index).keySet().iterator().next();
	   if (clazz == currentActivity.getClass()) {
	    break;
	   }
	  }
	  if (index > 0) {
	   return activityStackList.get(index - 1).keySet().iterator().next();
	  }
	  
	  return null;
	 }
	 
	 // 返回前一个Activity界面
	 public void backToPrevActivity(boolean isFinishSelf) {
	  // Reopens the entry below the current class's topmost entry, with its saved extras and
	  // REORDER_TO_FRONT, then drops the current entry.
	  int stackSize = activityStackList.size();
	  int index = stackSize - 1;
	  Class<? extends Activity> clazz;
	  for (; index >= 0; index --) {
	   clazz = activityStackList.get(index).keySet().iterator().next();
	   Log.e("", "class---" + clazz);
	   if (clazz == currentActivity.getClass()) {
		break;
	   }
	  }
	  try {
		  if (index > 0) {
		   Class<? extends Activity> prevClass = activityStackList.get(index - 1).keySet().iterator().next();
		   Intent intent = new Intent();
		        intent.setClass(currentActivity, prevClass);
		        //将已存在的界面移到前台
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        Bundle bundle = activityStackList.get(index - 1).get(prevClass);
		        if (bundle != null)
		         intent.putExtras(bundle);
		        
		        startActivity(intent);
		        activityStackList.remove(index);
		        if (isFinishSelf)
		         finish();
		  } else { // 删除多余的界面
			  // When the class is missing or at the bottom, falls back to the second entry from
			  // the top and drops the top one. With fewer than two entries the lookup throws and
			  // the exception is only logged, so nothing happens.
			  Class<? extends Activity> prevClass = activityStackList.get(stackSize - 2).keySet().iterator().next();
	         Intent intent = new Intent();
	         intent.setClass(currentActivity, prevClass);
	         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	         Bundle bundle = activityStackList.get(stackSize - 2).get(prevClass);
	         if (bundle != null)
	          intent.putExtras(bundle);
	         
	         startActivity(intent);
	         activityStackList.remove(stackSize - 1);
	         if (isFinishSelf)
	          finish();
	        }
	  } catch(Exception e) {
	   e.printStackTrace();
	  }
	 }

	 //返回相应类名的界面（不是清除同名界面）
	 public void backToNewPrevActivity(boolean isFinishSelf) {
	  // Same lookup as backToPrevActivity but without REORDER_TO_FRONT, so a fresh instance of the
	  // previous class is started; there is no fallback when index is 0 or less.
	  int index = activityStackList.size() - 1;
	  Class<? extends Activity> clazz;
	  for (; index >= 0; index --) {
	   clazz = activityStackList.get(index).keySet().iterator().next();
	   if (clazz == currentActivity.getClass()) {
	    break;
	   }
	  }
	  if (index > 0) {
	   Class<? extends Activity> prevClass = activityStackList.get(index - 1).keySet().iterator().next();
	   Intent intent = new Intent();
	   intent.setClass(currentActivity, prevClass);
	   Bundle bundle = activityStackList.get(index - 1).get(prevClass);

		  if (bundle != null) {
		   intent.putExtras(bundle);
		  }

		  startActivity(intent);
		  activityStackList.remove(index);
		  if (isFinishSelf) {
		   finish();
		  }
	 }
   }
	 
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	     boolean b;
			// Back always goes through the stack without finishing this activity, and returns true
			// so the default finish does not run.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
			  try {
	           Thread.sleep(50);
	          } catch (InterruptedException e) {
	           e.printStackTrace();
	          }
			  backToPrevActivity(false);
	            System.gc();
				b=true;
			} else{
				b=super.onKeyDown(keyCode, event);
			}
			return b;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets onResume store the new extras on the back stack.
		setIntent(intent);
	}
	
	/**
	 * 
	* @Description: 重新加载res资源文件夹下的资源
	 */
	private boolean reloadResAndGetLocaleChangeState() {
		boolean isChanged = false;
		// GlobalUtil.setLocale may change res; the new locale is compared with the one seen last.
		GlobalUtil.setLocale(res);
		Locale newLocale = res.getConfiguration().locale;
		if (!newLocale.equals(lastLocale)) {
			isChanged = true;
			lastLocale = newLocale;
		}
		return isChanged;
	}
	
	/**
	* 判断界面是否进行了重新刷新
	*/
	protected boolean isLocaleChanged(){
		return isLocaleChanged;
	}
	
	/**
	* 判断界面是否进行了切换风格
	*/
	protected boolean isStyleChanged(){
		return isStyleChanged;
	}
	
    /**************************************************************************************************
     *                                                                                                *
     *                     The methods and fields below are about NETWORK-INFO-listenerS         *
     *                                                                                                *
     **************************************************************************************************/

	/** NET STATUS REPORTER */
	public final void receiveNetMessage(int netStatus) {
	 // May be called from any thread; the code is handled on netHandler's thread.
	 netHandler.sendEmptyMessage(netStatus);
	}
	

	/**
	 * 对应 {@link com.fennoto.common.market.service.NetInfoListener}
	 * @param netInfoListener
	 */
	public void registerNetInfoListener(NetInfoListener netInfoListener) {
	 // Holds one listener; registering another replaces it.
	 this.netInfoListener = netInfoListener;
	}
	
	/**
	 * 由BaseActivity的onDestroy()方法调用，删除对应的NetInfoListener
	 */
	public void removeNetInfoListener() {
		netInfoListener = null;
	}

    /**************************************************************************************************
     *                                                                                                *
     *           The methods and fields below are about network auto-connect                          *
     *                                                                                                *
     **************************************************************************************************/

	/**
	 * NET DISABLED
	 */
	public void onNetworkDisabled() {
        Log.e(LOG_TAG, "onNetworkDisabled!!!" + GlobalUtil.loginSucc);
        Tools.showNetSettingDialog(this);
	}
	
	/**
	 * NET RESUMED
	 */
	public void onNetworkResumed() {
        Log.e(LOG_TAG, "onNetworkResumed!!!" + GlobalUtil.loginSucc);
        // A resumed network gets up to 3 login attempts 1 second apart; onInterrupted makes a
        // single attempt.
        autoConnect(1000, 3);
	}

    /**
     * 连接服务器失败
     */
    public void onConnectFailed() {
        Log.e(LOG_TAG, "onConnectFailed!!!" + GlobalUtil.loginSucc);
    }
    
	/**
	 * NET CONNECTING
	 */
	public void onConnecting() {
	}

	/**
	 * 连接服务器成功
	 */
	public void onConnected() {
	}

	/**
	 * 网络异常连接被断开
	 */
	public void onInterrupted() {
        Log.e(LOG_TAG, "onInterrupted!!!" + GlobalUtil.loginSucc);
        autoConnect(1000, 1);
	}

	/**
	 * 连接超时
	 */
	public void onConnectTimeout() {
	}
    
    /**
     * 正在断开网络连接
     */
    public void onDisconnecting() {
    }
    
    /**
     * 断开网络连接
     */
    public void onDisconnected() {
    }
	
	/**
	 * 发送设备信息
	 */
    protected void sendSoftProperties() {
        //获取型号标识
        String machineType  = android.os.Build.MODEL;
		//获取系统版本
        String osType = "Android" + android.os.Build.VERSION.RELEASE;
        //获取软件标识
        String softType = res.getString(GlobalUtil.getResourcesID(res,"soft_type", "string"));
        //获取软件版本号
        String softVersion = res.getString(GlobalUtil.getResourcesID(res,"version_text", "string"));
        // Also stored in GlobalUtil before being sent along with the device properties.
        GlobalUtil.softVersion = softVersion;
        dataService = DataService.getInstance(0);
        if (dataService != null) {
			dataService.sendProperties(machineType, osType, softType, softVersion, 
					res.getString(GlobalUtil.getResourcesID(res,"broker_key", "string")));
		}
    }
    
	/**
	 * @param interval, the mills which auto-connect will sleep for between connect and connect
	 * @param times, the max auto-connect times
	 */
    public void autoConnect(final long interval, final int times) {
        // Starts only when fewer than 3 failures are counted, no error or shutdown dialog is
        // showing, the network is up and the user is not logged in; the loop checks the same
        // conditions again before each try.
        if (GlobalUtil.autoConnectFaildTimes < 3 
                && !GlobalUtil.isNetErrDialogShow && !GlobalUtil.isShutdownGuestDialogShow && Tools.checkNetWorkStatus(this)
                && GlobalUtil.loginSucc !=0) {
            Log.e(LOG_TAG, "autoConnect() interval="+interval+", times="+times);
            new Thread() { // Very important: use a independent thread to communicate with server!!!
            public void run() {
                // The shared lock runs one reconnect thread at a time, so overlapping callbacks do
                // not log in twice at once.
                synchronized (autoConnectLock) {
                    int flag = 1; // 0 表示登录成功
                    int count = 0;
                    while (GlobalUtil.autoConnectFaildTimes < 3
                            && !GlobalUtil.isNetErrDialogShow && !GlobalUtil.isShutdownGuestDialogShow 
                            && GlobalUtil.loginSucc !=0
                            && flag != 0 && count < times // auto connect not success or not over  
                            && Tools.checkNetWorkStatus(BaseActivity.this)) {
                    	Random r = new Random();
                        //从列表中随机取一个实时或延时的地址进行连接
                        int serverIndex = 0;
                        // Picks random servers until one fits the mode: delayed service needs
                        // realTime 0 and real-time service needs non-zero. serverList must be
                        // non-empty and hold at least one server of the needed kind, or this keeps
                        // drawing.
                        do  {
                            serverIndex = r.nextInt(GlobalUtil.serverList.size());
                        } while (GlobalUtil.isDelayedService ? GlobalUtil.serverList.get(serverIndex).realTime != 0 : GlobalUtil.serverList.get(serverIndex).realTime == 0);
                        // A login result of 0 means success and ends the loop.
                        flag = DataService.getInstance(serverIndex).login(GlobalUtil.userLoginInfo);
                        count++;
                        if (flag != 0) {
                            // The failure counter is global. Example: starting at 0 with times 3,
                            // three failures bring it to 3 and block every later autoConnect until
                            // a success resets it.
                            GlobalUtil.autoConnectFaildTimes++;
                            Log.e(LOG_TAG, "autoConnectFaildTimes="+GlobalUtil.autoConnectFaildTimes);
                            if (count < times) { // ready to be detected or retry
                                try {
                                    TimeUnit.MILLISECONDS.sleep(interval); //ms
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
	                        } else {
	                        	// After the last allowed attempt there is no pause before leaving
	                        	// the loop.
	                        	break;
	                        }
                        } else {
                        	break;
                        }
                    }
                    if (flag != 0) {
                        Log.e(LOG_TAG, this + " auto connect unsuccessfully!"+count);
                    } else {
                        // After a successful login the device properties are sent and the failure
                        // count is reset.
                        sendSoftProperties();
                        GlobalUtil.autoConnectFaildTimes = 0;
                        Log.e(LOG_TAG, this + " auto connect successfully!"+count); 
                    }
                }
            }
            }.start();
        } 
    }
    

    /**************************************************************************************************
     *                                                                                                *
     *           The methods and fields below are about exception handling                             *
     *                                                                                                *
     **************************************************************************************************/

	public void handleQueryTimeout(MainModel model){
		dataService=DataService.getInstance(0);
		boolean isNetWorkAvailable=Tools.checkNetWorkStatus(this);
		  if(isNetWorkAvailable){
			 // Network up and the timed-out model is the pending one: a logged-in user gets the
			 // busy dialog with retry, otherwise the error dialog that leads to login. Network up
			 // and a different model: busy dialog with retry. No network: the settings dialog.
			 if(dataService.model!=null&&dataService.model==model){
				if(GlobalUtil.loginSucc == 0){//登录成功
	                 showNetBusyDialog(true);
				}else{
					 showNetErrorDialog();
				}
			 }else {
				 showNetBusyDialog(true);
			 }
		  }else{
			  showNetSettingDialog();
		  }
		// Releases the model lock and the pending model whichever dialog is chosen.
		GlobalUtil.modelLock = false;
		dataService.model = null;
	}
	
	/**
	 * INDICATE THAT NETWORK IS NOT CONNECT OR NOT WORK WELL 
	 */
	public void showNetSettingDialog() {
		// Posted to uiHandler so it works from worker threads.
		uiHandler.sendEmptyMessage(MSG_NO_AVAILABLE_NETWORK);
	}
	
	/**
	 * INDICATE THAT NETWORK IS DISABLED AND THE USER NEED RE-LOGIN 
	 */
	public void showNetErrorDialog() {
		uiHandler.sendEmptyMessage(MSG_NET_ERROR_NEED_RELOGIN);
	}
	
    /**
     * INDICATE THAT NETWORK IS NOT CONNECT OR NOT WORK WELL 
     */
    public void showNetBusyDialog(boolean isNeedRerequest) {
        // The flag travels as msg.obj and selects the two-button or one-button dialog.
        Message msg = new Message();
        msg.what = MSG_NET_BUSY;
        msg.obj = isNeedRerequest;
        uiHandler.sendMessage(msg);
    }
    
    /**
     * 显示网络繁忙，提示用户再试并触发再试一次本界面(需实现refreshUIData()方法)的对话框，
     * <br>所以，隐含条件是本类必须有refreshUIData()方法，否则点OK是没有任何反应的。
     * <br>子类实现相关的刷新方法，如：清空原有数据，再次向服务器发相关请求
     * @param context
     * @param isNeedRerequest false: 去掉第2个Button(“取消”)
     */
    private void showNetBusyDialog(final Context context, boolean isNeedRerequest) {
    	// Shown only when no shutdown-guest dialog is up, no busy dialog is showing, and the
    	// context is still the current activity, so a screen that was left cannot raise it.
    	if (!GlobalUtil.isShutdownGuestDialogShow && (netBusyDialog == null || !netBusyDialog.isShowing())
    	&&getCurrentActivity()==context) {
             Log.w(LOG_TAG, BaseActivity.this + ">>>>>showNetBusyDialog("+isNeedRerequest+")");
             cancelNetBusyDialog();

			// The OK button of the retry variant calls refreshUIData, which does nothing unless a
			// subclass overrides it.
			if (isNeedRerequest) {
				netBusyDialog = new AlertDialog.Builder(context)
						.setTitle(
								GlobalUtil.getResourcesID(res,
										"net_busy_refresh", "string"))
						.setPositiveButton(
								GlobalUtil.getResourcesID(res, "dialog_ok",
										"string"),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										cancelNetBusyDialog();
										refreshUIData();
									}
								})
						.setNegativeButton(
								GlobalUtil.getResourcesID(res, "dialog_cancel",
										"string"),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										cancelNetBusyDialog();
									}
								}).create();
			} else {
				netBusyDialog = new AlertDialog.Builder(context)
						.setTitle(
								GlobalUtil.getResourcesID(
										context.getResources(),
										"net_busy_confirm", "string"))
						.setPositiveButton(
								GlobalUtil.getResourcesID(
										context.getResources(), "dialog_ok",
										"string"),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										cancelNetBusyDialog();
									}
								}).create();
			}

			// Back closes the dialog and is consumed; other keys keep their default handling.
			netBusyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					switch (arg1) {
					case KeyEvent.KEYCODE_BACK:
						cancelNetBusyDialog();
						return true;
					default:
						return false;
					}
				}
			});
			netBusyDialog.show();
		}
	}
	
	/**
	 * CALL THIS METHOD TO CANCEL ALL OPENED DIALOG FAMILY OBJECT
	 */
	protected void cancelNetBusyDialog() {
		if (netBusyDialog != null) {
			netBusyDialog.dismiss();
			netBusyDialog = null;
		}
	}
	
	/**
	* 触发刷新界面的默认实现
	*/
	protected void refreshUIData() {
    }

    
    @Override
    public void onUserInteraction() {
        // Records the time of the last touch in whole minutes, currentTimeMillis / 60000, unless
        // the timeout flag is set.
        if (!GlobalUtil.actionIsBooleanOutTime) {
        	GlobalUtil.afterActionTime = System.currentTimeMillis() / (1000 * 60);
        }
        super.onUserInteraction();
    }
	
    @Override
    public void run() {   
     // Only what == 0 does anything: after 10 seconds it sends ADV to hide the banner.
     try { 
	      switch (what) {
	        case 0:
	        	Thread.sleep(10000);
		    	basehHandler.sendEmptyMessage(0);
	    	 break;	
	      }
     }
     catch (Exception e) {  
         e.printStackTrace();
      }
    	
    }
	
  @Override
  protected void onPause() {
		super.onPause();
	    // Hides the soft keyboard; when nothing has focus getCurrentFocus returns null and the
	    // exception is ignored.
	    try {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(getCurrentFocus()
		.getWindowToken(),
		InputMethodManager.HIDE_NOT_ALWAYS);
	    } catch (Exception e) {
	    }
  }
	  
}
