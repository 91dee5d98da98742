/*
 * Looks up stock codes matching a typed key and routes the user by match count, showing a progress
 * dialog meanwhile. An empty key only shows a centered toast. Otherwise the busy check on the
 * shared DataService model runs on the calling thread, and the searchCode request, the wait and
 * the navigation run on a worker thread. No matches post to a Handler so the "inquiry_empty" toast
 * appears on the caller's thread. One match triggers a quote query and opens TeletextActivity, and
 * several matches open SearchList. In both cases the caller activity is finished.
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
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * description: 电子报盘的价格查询器类
 * 
 */
public class TeletextPriceSearcher
{
  private DataService       dataService;   // tel套接管理对象

  private ProgressDynDialog progressDialog;// 进度框对象

  private StockPrice        stockPrice;    // 报价对象

  private StockCode         stockCode;    // 代码对象

  /**
   * Created on the calling thread, so its messages are handled there; the Handler() constructor
   * needs that thread to have a Looper.
   */
  private Handler           handler;

  public void search(final Activity lastActivity, String key)
  {
    final Resources resources = (lastActivity != null) ? lastActivity
        .getResources() : null;
    // 检测输入的查询条件是否合法
    if ("".equals(key))
    {
      Toast toast = Toast.makeText(lastActivity, GlobalUtil.getResourcesID(
          resources, "inquiry_alert", "string"), Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
    else
    {
      // 显示进度框
      progressDialog = new ProgressDynDialog(lastActivity, resources
          .getString(GlobalUtil
              .getResourcesID(resources, "progress_msg", "string")));
      progressDialog.show();
      handler = new Handler()
      {
        @Override
        public void handleMessage(Message msg)
        {
          super.handleMessage(msg);
          Toast toast = Toast.makeText(lastActivity, GlobalUtil
              .getResourcesID(resources, "inquiry_empty", "string"),
              Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
        }
      };
      // 实例化Code对象
      stockCode = new StockCode();
      stockCode.reqKey = key;
      stockCode.reqMax = GlobalUtil.max_items;
      stockCode.state = 0;

      dataService = DataService.getInstance(0);
      // A non-null model means another query holds the service; the dialog is closed and no
      // request is sent.
      if (dataService.model == null)
      {
        new Thread()
        {
          public void run()
          {
            // Cleared on the worker before the code query is sent.
            GlobalUtil.modelLock = false;
            dataService.searchCode(stockCode);
            try
            {
              Tools.waittingForResponse(stockCode);
              if (stockCode.state == 1)
              {
                if (stockCode.subList.size() == 0)
                {
                  // Toasts cannot be shown from this worker thread, so an empty result is handed
                  // to the handler; the dialog is still closed in the finally block.
                  handler.sendEmptyMessage(0);
                }
                else if (stockCode.subList.size() == 1)
                {
                  // Skipped if the dialog has been dismissed meanwhile, so no second query goes
                  // out.
                  if (progressDialog.isShowing())
                  {
                    // 跳转到下一界面
                    final StockCodeChildren code = (StockCodeChildren) stockCode.subList
                        .get(0);
                    // Only reqCode is set; reqType and state keep whatever StockPrice starts with.
                    stockPrice = new StockPrice();
                    stockPrice.reqCode = code.code;
                    dataService.searchPrice(stockPrice);
                    Tools.waittingForResponse(stockPrice);
                    if (stockPrice.state == 1 && progressDialog.isShowing())
                    {
                      // 跳转界面
                      Intent intent = new Intent();
                      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                      intent.setClass(lastActivity, TeletextActivity.class);
                      Bundle bundle = new Bundle();
                      bundle.putSerializable("stockprice", stockPrice);
                      intent.putExtras(bundle);
                      lastActivity.startActivity(intent);
                      // Finishing the caller removes the search screen from the back stack.
                      lastActivity.finish();
                    }
                  }
                }
                else if (progressDialog.isShowing())
                {
                  // 跳转到下一页
                  Intent intent = new Intent();
                  intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                  intent.setClass(lastActivity, SearchList.class);
                  Bundle bundle = new Bundle();
                  bundle.putSerializable("stockcode", stockCode);
                  bundle.putString("nextactivity", "teletext");
                  intent.putExtras(bundle);
                  lastActivity.startActivity(intent);
                  lastActivity.finish();
                }
              }
            }
            catch (QueryTimeoutException e)
            {
              e.printStackTrace();
              if (lastActivity != null
                  && lastActivity instanceof BaseActivity)
              {
                Tools.handleQueryTimeout((BaseActivity) lastActivity, e
                    .getModel());
              }
              return;
            }
            finally
            {
              // Releases the service on every exit, including the timeout return, so the busy
              // check above passes again later.
              dataService.model = null;
              // 关闭进度框
              progressDialog.dismiss();
            }
          }
        }.start();
      }
      else
      {
        // 关闭进度框
        progressDialog.dismiss();
      }
    }
  }

}
