/*
 * Opens a stock's detail screen by fetching its quote and then its timer-graphics data on a worker
 * thread while a progress dialog is shown. The five-argument overload only forwards with
 * isSensorResume false. The worker uses the shared DataService from DataService.getInstance(0) and
 * runs only when its model is null; it sends searchPrice, waits on it with
 * Tools.waittingForResponse, then sends searchTimerGraphics and waits again. Each step goes on
 * only if the answer's state is 1 and the dialog is still showing, so a dismissed dialog stops the
 * chain before navigation.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.fennoto.common.common.component.ProgressDynDialog;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.exception.QueryTimeoutException;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.TimerGraphics;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * description:开始详情
 * 
 */
public class StartForDetail
{
  /**
   * Shared service instance, fetched on the worker thread rather than when the object is built.
   */
  private DataService          dataService;

  /**
   * Created anew on each call; its isShowing state gates each step of the worker.
   */
  private ProgressDynDialog    progressDialog;

  /**
   * First request; its reqCode is reused for the second request, and it travels to the next screen
   * as "stockprice".
   */
  private StockPrice           stockPrice;

  /**
   * Second request, built only after the quote came back with state 1.
   */
  private TimerGraphics        timerGraphics;

  /**
   * 再查询
   * 
   * @param activity
   *          详情当前Activity
   * @param code
   *          股票代码
   * @param ids
   * @param nextClass
   *          跳转到QD或TQ的Class对象
   * @param isFinish
   */
  public void foward(Activity activity, String code, String[] ids,
      Class nextClass, boolean isFinish)
  {
    // Same as the six-argument form with isSensorResume set to false.
    this.foward(activity, code, ids, nextClass, isFinish, false);
  }

  /**
   * 再查询
   * 
   * @param activity
   *          详情当前Activity
   * @param code
   *          股票代码
   * @param ids
   * @param nextClass
   *          跳转到QD或TQ的Class对象
   * @param isFinish
   * @param isSensorResume 是否重新激活重力感应
   */
  public void foward(final Activity activity, String code,
      final String[] ids, final Class nextClass, final boolean isFinish,
      final boolean isSensorResume)
  {
    final Resources resources = (activity != null) ? activity.getResources()
        : null;
    // An empty code does nothing: no dialog and no request.
    if (!"".equals(code))
    {
      // 显示进度框
      progressDialog = new ProgressDynDialog(activity, resources
          .getString(GlobalUtil
              .getResourcesID(resources, "progress_msg", "string")));
      progressDialog.show();

      // 实例化报价对象
      stockPrice = new StockPrice();
      stockPrice.reqCode = code;
      stockPrice.reqType = 0;
      // State starts at 0; the worker treats 1 as a completed answer.
      stockPrice.state = 0;
      // 获得tel套接管理对象
      new Thread()
      {
        public void run()
        {
          dataService = DataService.getInstance(0);
          // A non-null model means the service is busy with another query, so the dialog is closed
          // and nothing is sent.
          if (dataService.model == null)
          {
            dataService.searchPrice(stockPrice);
            try
            {
              Tools.waittingForResponse(stockPrice);
              if (stockPrice.state == 1 && progressDialog.isShowing())
              {
                GlobalUtil.modelLock = false;
                timerGraphics = new TimerGraphics();
                timerGraphics.reqCode = stockPrice.reqCode;
                timerGraphics.reqType = 7;
                timerGraphics.reqParam = 1;
                timerGraphics.reqMax = GlobalUtil.max_items;
                timerGraphics.state = 0;
                dataService.searchTimerGraphics(timerGraphics);
                Tools.waittingForResponse(timerGraphics);
                if (timerGraphics.state == 1 && progressDialog.isShowing())
                {

                  // 跳转到下一界面
                  Intent intent = new Intent();
                  // PriceDetail is replaced by TeletextActivity when GlobalUtil.usage is 1; any
                  // other target class is used as given.
                  if (nextClass == PriceDetail.class && GlobalUtil.usage == 1)
                  {
                    intent.setClass(activity, TeletextActivity.class);
                  }
                  else
                  {
                    intent.setClass(activity, nextClass);
                  }
                  Bundle bundle = new Bundle();
                  bundle.putStringArray("ids", ids);
                  bundle.putSerializable("stockprice", stockPrice);
                  bundle.putSerializable("timergraphics", timerGraphics);
                  bundle.putBoolean("isSensorResume", isSensorResume);
                  bundle.putSerializable("prevClass", activity.getClass());
                  intent.putExtras(bundle);
                  // An existing instance of the target activity is brought to the front instead of
                  // stacking a new one.
                  intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                  activity.startActivity(intent);
                }
              }
            }
            catch (QueryTimeoutException e)
            {
              System.out.println("case in 查询分时：" + stockPrice.reqCode);
              e.printStackTrace();
              if (activity != null && activity instanceof BaseActivity)
              {
                // On timeout the model that timed out goes to Tools.handleQueryTimeout, but only
                // when the caller is a BaseActivity.
                Tools.handleQueryTimeout((BaseActivity) activity, e.getModel());
              }
              return;
            }
            finally
            {
              // Runs on every exit from the try, including the timeout return, so the busy check
              // above passes again for later calls.
              dataService.model = null;
              // 关闭进度框
              progressDialog.dismiss();
            }
          }
          else
          {
            // 关闭进度框
            progressDialog.dismiss();
          }
        }
      }.start();
    }
  }
}
