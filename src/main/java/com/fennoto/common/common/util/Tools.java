/*
 * Static helpers shared by the app's screens: they format dates and stock codes, size text, scale
 * or grey bitmaps, poll a MainModel until it answers or times out, and read and write the
 * userchoice table through DBProvider. Two static fields each hold at most one dialog. The show
 * methods check these fields and cancel any old dialog before building a new one, and the cancel
 * methods dismiss the dialog and null the field, keeping GlobalUtil flags in step.
 * handleQueryTimeout reacts to a timed-out query: it checks connectivity, asks the BaseActivity
 * for a matching dialog, then clears the DataService pending model and releases
 * GlobalUtil.modelLock.
 */
package com.fennoto.common.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.LoginActivity;
import com.fennoto.common.market.exception.QueryTimeoutException;
import com.fennoto.common.market.model.MainModel;
import com.fennoto.common.market.service.DBProvider;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 工具类
 */
public class Tools {

	/**
	 * Tag used by the two dialog methods when they log a caught failure.
	 */
	public static final String LOG_TAG = Tools.class.getSimpleName();
	
	/**
	 * 日期转字符串
	 * @param c
	 * @param pattern
	 * @return
	 */
	public static String calendarToString(Calendar c, String pattern) {
		String strDate = null;
		// A null calendar or an invalid pattern is swallowed here, so the caller gets null instead
		// of an exception.
		try {
			Date date = c.getTime();
			SimpleDateFormat dateFormatter = new SimpleDateFormat(pattern);
			strDate = dateFormatter.format(date);
		} catch (Exception e) {
		}
		return strDate;
	}
	
	/**
	 * 得到一个字符串在指定字体下的高度
	 * 
	 * @param fontSize
	 * @return
	 */
	public static int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		
		// The top metric is negative, so descent minus top spans the full line box; for example
		// top -18.6 and descent 4.9 give 23.5, which rounds up to 24.
		return (int) Math.ceil(fm.descent - fm.top);
	}
	
	/**
	 * 获取显示代码
	 * 
	 * @param stockCode
	 */
	public static String getStockCodeDisplayString(String stockCode) {
		String displayCode = null;
		if (stockCode == null || stockCode.length() <= 0) {
			return null;
		}
		
		// 首字符
		char marketCode = stockCode.charAt(0);
		// The first character is treated as a market prefix and the rest as the number; for
		// example "E00700" becomes "00700" here and "00700.HK" below.
		displayCode = stockCode.substring(1);
		
		if (marketCode == 'E') {// 港股
			displayCode += ".HK";
		} else if (marketCode == 'A') {// 深A
			displayCode += ".SZ";
		} else if (marketCode == 'B') {// 沪A
			displayCode += ".SH";
		} else if (marketCode == 'C') {// 沪B
			displayCode += ".SB";
		} else if (marketCode == 'N') {// 美股
			displayCode += ".US";
		} else {
			// An unknown prefix returns the input unchanged, prefix included, instead of the
			// stripped code.
			return stockCode;
		}
		return displayCode;
	}
	
	/**
	 * 获取港股代码类型
	 * 
	 * @return
	 */
	public static String getHKStyleStockCode(String stockCode) {
		String stockCode_HK = stockCode;
		int count = stockCode_HK.length();
		// Only a length of 6 counts as already prefixed. Shorter codes are zero-padded to 5 digits
		// and get "E": "700" gives sum 2, then "00700", then "E00700". Lengths of 5 or 7 and up
		// get no padding, only the "E". A null code throws.
		if (count != 6) {
			int sum = 5 - stockCode_HK.length();
			
			for (int i = 0; i < sum; i++) {
				stockCode_HK = "0" + stockCode_HK;
			}
			stockCode_HK = "E" + stockCode_HK;
			return stockCode_HK;
		} else {
			return stockCode_HK;
		}
	}
	
	/**
	 * 获得格式化后的数据，指定宽度和字体大小，返回在范围内最大的字体
	 * 
	 * @param maxWidth
	 * @param maxHeight
	 * @param strText
	 * @return
	 */
	public static int getAdapterTextSize(float maxWidth, float maxHeight,
		String strText) {
		// The text size grows by 1 from 1 until the height or the width overflows, and the last
		// size that fitted is returned. A limit of 0 leaves that axis unbounded. For example, if
		// size 17 measures 20 high and size 18 measures 21, then maxHeight 20 returns 17. If even
		// size 1 overflows, 0 is returned.
		float textWidth = 0;
		double textHeight = 0;
		int textSize = 0;
		// With both limits 0, or empty text and no height limit, there is no bound to grow
		// against, so 0 is returned instead of looping forever.
		if (maxHeight == 0 && (maxWidth == 0 || strText.length() == 0)) {
			return textSize;
		} else {
			do {
				textSize++;
				Paint paint = new Paint();
				paint.setTextSize(textSize);
				float[] widths = new float[strText.length()];// 每个字的宽度
				paint.measureText(strText, 0, widths.length);
				Paint.FontMetrics fm = paint.getFontMetrics();
				// Height here runs from ascent rather than from top as in getFontHeight, so the
				// two methods can disagree by a pixel or more.
				textHeight = Math.ceil(fm.descent - fm.ascent);
				
				textWidth = paint.measureText(strText, 0, strText.length());
				
				// 检查高度
				if (maxHeight != 0 && maxHeight < textHeight) {
					textSize--;
					break;
				}
				// 检查宽度
				if (maxWidth != 0 && maxWidth < textWidth) {
					textSize--;
					break;
				}
			} while (true);
			return textSize;
		}
	}
	
	/**
	 * 读取数据
	 * 
	 * @param model
	 * @return
	 */
	public static void waittingForResponse(MainModel model)
		throws QueryTimeoutException {
		// Uses a default budget of 10000 ms, which is up to 500 polls of 20 ms.
		waittingForResponse(model, 10000);
	}
	
	/**
	 * 读取数据
	 * 
	 * @param model
	 * @param timeoutInMillis
	 *            超时时间
	 * @return
	 */
	public static void waittingForResponse(MainModel model, long timeoutInMillis)
		throws QueryTimeoutException {
		// Time is counted as the sum of 20 ms sleeps, not by the clock, so the real wait can run
		// longer than the budget. The loop leaves as soon as model.state is no longer 0, or at
		// once for a null model.
		long currentTime = 0;
		while (model != null && model.state == 0
			&& currentTime < timeoutInMillis) {
			try {
				TimeUnit.MILLISECONDS.sleep(20);
			} catch (InterruptedException ex) {
				// An interrupt is only logged; the step is still counted and polling goes on.
				ex.printStackTrace();
			}
			currentTime += 20;
		}
		
		// The decision rests on the counter alone, so a state change at the very last step still
		// throws, and a budget of 0 or less throws even for a null model.
		if (currentTime >= timeoutInMillis) {
			throw new QueryTimeoutException(model);
		}
	}
	
	/**
	 * 比较两个数组是否一样
	 * 
	 * @param arr1
	 * @param arr2
	 * @return
	 */
	public static boolean compareArray(Object[] arr1, Object[] arr2) {
		// The same reference, including two nulls, is equal. Elements are first compared by
		// reference and then with equals on arr1's element, so null against non-null is unequal.
		// Nested arrays compare by identity, because this check is shallow.
		if (arr1 == arr2) {
			return true;
		}
		
		if (arr1 == null || arr2 == null) {
			return false;
		}
		
		if (arr1.length != arr2.length) {
			return false;
		}
		
		for (int i = 0; i < arr2.length; i++) {
			if (arr1[i] != arr2[i]) {
				if (arr1[i] == null) {
					return false;
				}
				
				if (arr2[i] == null) {
					return false;
				}
				
				if (!arr1[i].equals(arr2[i])) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * 填充代码
	 * 
	 * @param stockCode
	 * @return
	 */
	public static String fillStockCodeByZero(String stockCode) {
		if (stockCode == null) {
			return null;
		}
		
		String newStockCode = stockCode;
		
		try {
			// A leading "E" is dropped first: "E700" becomes "700" and then "00700". Codes that
			// start with a non-digit are returned without padding.
			if (stockCode.startsWith("E")) {
				newStockCode = stockCode.substring(1);
			}
			
			char firstChar = newStockCode.charAt(0);
			if (firstChar >= '0' && firstChar <= '9') {
				while (newStockCode.length() < 5) {
					newStockCode = "0" + newStockCode;
				}
			}
			
			return newStockCode;
		} catch (Exception ex) {
			// Empty input, or a bare "E", makes charAt throw, and this returns the possibly
			// stripped value, which is "" in both cases.
			return newStockCode;
		}
	}
	
	
	/** 判断网络状态
	 * @param context
	 * @return
	 */
	public static boolean checkNetWorkStatus(Context context) {  
        boolean result = false;  
        ConnectivityManager cm = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);  
        // Only the currently active network is considered; reading it needs the
        // ACCESS_NETWORK_STATE permission.
        NetworkInfo netinfo = cm.getActiveNetworkInfo();  
        if (netinfo != null && netinfo.isConnected()) {  
            result = true;  
        }  
        return result;  
    } 
	
	/**
	 * Static, so a single network error dialog is shared across all activities.
	 */
	private static AlertDialog netErrDialog = null;

	
	/** 显示网络错误对话框
	 * @param activity
	 */
	public static void showNetErrDialog(final Activity activity){
		// A dialog already on screen is left alone, which avoids stacking duplicates.
		if (netErrDialog != null && netErrDialog.isShowing()) {
			return;
		}
		
		try {
			// The dialog appears only after at least 3 failed auto-connects, while the guest
			// shutdown dialog is not up, and only for the activity currently in front.
			if (GlobalUtil.autoConnectFaildTimes >= 3
				&& !GlobalUtil.isShutdownGuestDialogShow && activity != null
				&& BaseActivity.getCurrentActivity() == activity) {
				Log.e(activity.getClass().getSimpleName(), activity + ">>>>>showNetErrorDialog()");
				
				// 关闭已有的网络错误对话框
				cancelNetErrDialog();
				
				// Set before the dialog shows; cancelNetErrDialog is the single place that resets
				// it.
				GlobalUtil.isNetErrDialogShow = true;
				
				// 显示网络错误对话框
				netErrDialog = new AlertDialog.Builder(activity)
					.setTitle(GlobalUtil.getResourcesID(activity.getResources(), "net_close",
						"string"))
					.setPositiveButton(
						GlobalUtil.getResourcesID(activity.getResources(), "dialog_ok", "string"),
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								
								// 回到登录页面
								Intent intent = new Intent();
								intent.setClass(activity, LoginActivity.class);
								// REORDER_TO_FRONT brings an existing LoginActivity in the task
								// forward instead of stacking a new one.
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								activity.startActivity(intent);
								
								cancelNetErrDialog();
							}
						}).create();
				
				netErrDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
						switch (arg1) {
							// Back is consumed, so the OK button is the way out of this dialog.
							case KeyEvent.KEYCODE_BACK: { // 按返回键的时候屏蔽掉
								return true;
							}
						}
						return false;
					}
				});
				netErrDialog.show();
			}
		} catch (Exception e) {
			//如果此时Activity被关闭了。那可能会报出异常。在此做个拦截
			Log.e(LOG_TAG, "showNetErrDialog(Activity) activity="+activity+":"+e);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 关闭网络错误对话框
	 */
	public static void cancelNetErrDialog() {
		// Safe to call repeatedly; the flag is reset even when no dialog exists.
		if (netErrDialog != null) {
			netErrDialog.dismiss();
			netErrDialog = null;
		}
		GlobalUtil.isNetErrDialogShow = false;
	}

	/** 取得自选股票列表
	 * @param context
	 * @return
	 */
	public static String[] getMyChoiceCodes(Context context){
		String[] stockCodes = null;
		DBProvider provider = new DBProvider(context);
		// Codes come back in cid order. The result stays null when the table is empty, so callers
		// must handle null rather than an empty array.
		Cursor c = provider.query("select code from userchoice order by cid asc",null);
		if (c != null && c.getCount()>0) {
			stockCodes = new String[c.getCount()];
			c.moveToFirst();
			int index = 0;
			while (!c.isAfterLast()) {
				stockCodes[index] = c.getString(0);
				c.moveToNext();
				index++;
			}
		}
		c.close();
		return stockCodes;
	}
	
	/**
	 * 添加默认自选股
	 * 
	 * @param context
	 */
	public static void addDefaultChoice(Context context) {
		DBProvider provider = new DBProvider(context);
		// Limit 1 suffices because only whether any row exists matters; the default code is
		// inserted only into an empty table.
		Cursor c = provider.query("select code from userchoice limit 1", null);
		if (c == null || c.getCount() == 0) {
			String sql = "insert into userchoice(code) values(" + "'E00001'"
				+ ");";
			provider.execSQL(sql);
		}
		c.close();
	}

	/**
	 * 添加自选
	 * 
	 * @param context
	 * @param stockCode
	 */
	public static void addChoice(final Context context, final String stockCode) {
		DBProvider provider = new DBProvider(context);
		boolean isSuccess = false;
		// sqlEscapeString quotes the code and doubles its quotes, so the code is embedded as one
		// string literal.
		if (stockCode != null && !"".equals(stockCode)) {
			Cursor c = provider.query("select code from userchoice where code="
				+ DatabaseUtils.sqlEscapeString(stockCode), null);
			if (c == null || c.getCount() == 0) {
				String sql = "insert into userchoice(code) values(" + DatabaseUtils.sqlEscapeString(stockCode)
					+ ");";
				provider.execSQL(sql);
				isSuccess = true;
			}
			c.close();
		}
		// The toast uses "add_info" only after an insert. A duplicate, null or empty code all show
		// "market_choice_exist".
		String info = "add_info";
		if (!isSuccess)
			info = "market_choice_exist";
		Toast toast = Toast.makeText(context,
			GlobalUtil.getResourcesID(context.getResources(), info, "string"),
			Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}


	/**
	 * Returns true for any non-empty code, whether or not a row matched the delete; false only for
	 * null or empty input.
	 */
	public static boolean deleteChoice(Context context,final String stockCode){
		DBProvider provider = new DBProvider(context);
		boolean isSuccess = false;
		if (stockCode != null && !"".equals(stockCode)) {
			String sql = "delete from userchoice where code=" + DatabaseUtils.sqlEscapeString(stockCode);
			provider.execSQL(sql);
			isSuccess = true;
			}
		return isSuccess;
	}
	
	
	
	
	/**
	 * 获取屏幕默认的方向
	 * 
	 * @param activity
	 *            Activity
	 * @return int 1为竖屏，2为横屏，3为方型屏幕
	 */
	public static int getScreenOrientation(Activity activity) {
		int orientation;
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		
		// Equal width and height gives 3, taller than wide gives 1, and otherwise 2, all from the
		// display's current width and height.
		if (display.getWidth() == display.getHeight()) {
			orientation = 3;
		} else if (display.getWidth() < display.getHeight()) {
			orientation = 1;
		} else {
			orientation = 2;
		}
		
		return orientation;
	}

	/**
	 * 将图片资源转化为灰色图像
	 * 
	 * @param resources
	 * @param rId
	 *            图片资源ID
	 * @return img2
	 */
	public static Bitmap ConvertGrayImg(
			Resources resources, int rId) {
		Bitmap img2;
		// Fully opaque alpha, OR-ed into every rewritten pixel.
		int alpha = 0xFF << 24;
		
		// The resource must be a BitmapDrawable, or the cast throws ClassCastException.
		Bitmap img1 = ((BitmapDrawable) resources.getDrawable(rId))
				.getBitmap();
		int width = img1.getWidth();
		int height = img1.getHeight();
		int[] pix = new int[width * height]; // 存取圖像的RGB值
		
		img1.getPixels(pix, 0, width, 0, 0, width, height);
		
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int RGB = pix[width * y + x];
				int R = (RGB & 0x00FF0000) >> 16;
				int G = (RGB & 0x0000FF00) >> 8;
				int B = RGB & 0x000000FF;
				
				// 取三通道平均值作为灰度
				int med = (R + G + B) / 3;
				R = G = B = med;
				
				pix[width * y + x] = alpha | (R << 16) | (G << 8) | B;
			}
		
		// RGB_565 has no alpha channel and fewer bits per colour, so source transparency is lost
		// and greys are slightly quantised.
		img2 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		img2.setPixels(pix, 0, width, 0, 0, width, height);
		
		return img2;
	}
	
	/**
	 * 将Bitmap转换成Drawable
	 */
	public static Drawable bitmap2Drawable(Bitmap bitmap){
        Drawable mdrawable =new BitmapDrawable(bitmap);
		return mdrawable;
	}

	/**
	 * 将Drawable转化为Bitmap
	 */

	public static Bitmap drawable2Bitmap(Drawable drawable) {
		Bitmap bitmap = null;
		// A BitmapDrawable hands back its own bitmap, not a copy. Other drawables are painted onto
		// a new bitmap at their intrinsic size, using ARGB_8888 unless they report themselves
		// opaque. Drawables with no intrinsic size report -1, which createBitmap rejects.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * 缩放图像
	 * 
	 * @param soucreIcon
	 *            源图片资源
	 * @param scaleWidth
	 *            缩放后宽度 : 0, 根据比例系数分别计算
	 * @param scaleHeight
	 *            缩放后高度 : 0, 根据比例系数分别计算
	 * @return
	 */

	public static Bitmap execScaleXY(Bitmap soucreIcon,float scaleWidth,float scaleHeight){
		Bitmap resizeBmp = null;
		float rate = 0.0f;
		// A 0 target means that axis is unconstrained, and with both at 0 there is nothing to fit,
		// so null is returned.
		if (scaleWidth == 0 && scaleHeight == 0) {
			return resizeBmp;
		}
		int width = soucreIcon.getWidth();
		int height = soucreIcon.getHeight();
		if (scaleWidth == 0) {
			rate = scaleHeight / height;
		} else if (scaleHeight == 0) {
			rate = scaleWidth / width;
		} else {
			float rateHeight = scaleHeight / height;
			float rateWidth = scaleWidth / width;
			rate = rateHeight;
			// With both targets set, the smaller ratio wins so the image fits inside the box and
			// keeps its aspect: 200x100 into 50x50 gives ratios 0.5 and 0.25, so 0.25 and a 50x25
			// result.
			if (rateHeight > rateWidth) {
				rate = rateWidth;
			}
		}
		Matrix matrix = new Matrix();
		matrix.postScale(rate, rate);
		resizeBmp = Bitmap.createBitmap(soucreIcon, 0, 0,
			width, height, matrix, true);
		if (!soucreIcon.isRecycled()) {
			soucreIcon = null;
		}
		return resizeBmp;
	}
	
	/** 网络设置对话框
	 * 
	 */
	private static AlertDialog netSettingDialog = null;

	/**
	 * 显示网络设置对话框
	 * 
	 * @param context
	 */
	public static void showNetSettingDialog(final Context context) {
		try {
			final Resources res = context.getResources();
			// Built only when no settings dialog is showing, the guest shutdown dialog is not up,
			// and the context is the current front activity.
			if ((netSettingDialog == null || !netSettingDialog.isShowing())
				&& !GlobalUtil.isShutdownGuestDialogShow && context != null
				&& BaseActivity.getCurrentActivity() == context) {
				Log.e(context.getClass().getSimpleName(), context
					+ ">>>>>showNetSettingDialog()");
				
				// 取消对话框
				cancelNetSettingDialog();
				netSettingDialog = new AlertDialog.Builder(context)
					.setTitle(GlobalUtil.getResourcesID(res, "net_setting", "string"))
					.setMessage(GlobalUtil.getResourcesID(res, "net_error_msg", "string"))
					.setPositiveButton(
						GlobalUtil.getResourcesID(res, "net_setting", "string"),
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								
								// 取消网络设置对话框
								Tools.cancelNetSettingDialog();
								// 打开有线无线网络管理设置页面
								context.startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
							}
						})
					.setNegativeButton(
						GlobalUtil.getResourcesID(res, "cancel", "string"),
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// 取消对话框
								Tools.cancelNetSettingDialog();
							}
						}).create();
				netSettingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
						switch (arg1) {
							// Unlike the network error dialog, Back here dismisses the dialog
							// through the same cancel path as the buttons.
							case KeyEvent.KEYCODE_BACK: { // 按返回键的时候取消网络设置对话框
								Tools.cancelNetSettingDialog();
								return true;
							}
						}
						return false;
					}
				});
				netSettingDialog.show();
			}
		} catch (Exception e) {
			//如果此时Activity被关闭了。那可能会报出异常。在此做个拦截
			Log.e(LOG_TAG, "showNetSettingDialog(Context) context="+context+":"+e);
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消网络对话框
	 */
	public static void cancelNetSettingDialog() {
		// Unlike cancelNetErrDialog, this touches no GlobalUtil flag.
		if (netSettingDialog != null) {
			netSettingDialog.dismiss();
			netSettingDialog = null;
		}
	}
	
	/**
	 * 处理查询超时
	 * @param aty 当前页面
	 * @param model 超时的查询
	 */
	public static void handleQueryTimeout(final BaseActivity aty, MainModel model) {
		// With a network and the timed-out model still pending in DataService, loginSucc 0 hides
		// the busy dialog and any other value shows the error dialog. A model that is no longer
		// pending just hides the busy dialog. With no network, the settings dialog is shown
		// instead.
		if (aty == null || model == null) {
			return;
		}
		boolean isNetWorkAvailable = true;
		
		DataService dataService = DataService.getInstance(0);
		// 判断是否有网络
		isNetWorkAvailable = Tools.checkNetWorkStatus(aty);
		// 有网络则关闭网络繁忙对话框,并显示网络错误对话框
		if (isNetWorkAvailable) {
			if (dataService.model != null && dataService.model == model) {
				if (GlobalUtil.loginSucc == 0) {
					aty.showNetBusyDialog(false);
				} else {
					aty.showNetErrorDialog();
				}
			} else {
				aty.showNetBusyDialog(false);
			}

			// 没有网络则显示网络设置对话框
		} else {
			aty.showNetSettingDialog();
		}
		
		// Clears the timed out query if it is still the pending one (another screen's newer query stays),
		// and releases the model lock in every path past the null check, so a new query can start.
		if (dataService.model == model) dataService.model = null;
		
		GlobalUtil.modelLock = false;
	}
	
	/**
	 * 添加历史记录
	 * 
	 * @param tempStockCode
	 */
	public static void addHistory(String tempStockCode) {
		// Blank or null codes are ignored. The blank check trims, but the stored and compared
		// value is the raw code, so " 700" and "700" count as different entries.
		if (tempStockCode == null || "".equals(tempStockCode.trim())) {
			return;
		}
		int cursor = 0;
		for (; cursor < GlobalUtil.stockHistory.size(); cursor++) {
			String history = GlobalUtil.stockHistory.get(cursor);
			if (tempStockCode.equals(history)) { // 如果存在则退出
				break;
			}
		}
		
		// 当找不到相同股票时才添加
		if (cursor == GlobalUtil.stockHistory.size()) {
			GlobalUtil.stockHistory.add(tempStockCode);
		}
	}
	
	/**
	 * 深度克隆对象(需要对象可序列化).
	 */
	public static Object deepClone(Object obj) {
		// Copies by a Java serialization round trip, so every object in the graph must be
		// Serializable. Any failure is logged and null is returned. A null input comes back as
		// null.
		Object dc = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			// Closing flushes the buffered object stream; without it toByteArray could miss bytes
			// and readObject would fail.
			oos.close();
			
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream bis = new ObjectInputStream(bais);
			dc = bis.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dc;
	}
}
