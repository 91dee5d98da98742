/*
 * Routes to a trade screen, going through the trade login screen first when needed. If
 * GlobalUtil.tradeLoginState is 0, nextActivity is started directly; otherwise the class named by
 * GlobalUtil.tradeLoginClassName is started, and nextActivity is passed to it as "nextactivity". A
 * non-empty tqCode is sent as "code" with its first character removed, together with "type" and
 * the "marketCode" that GlobalUtil.getMarketCode derives from it.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennoto.common.common.component.ProgressDynDialog;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * description: 登陆验证类
 * 
 */
public class Verification
{
  private DataService       dataService;

  private ProgressDynDialog progressDialog;

  private StockInfo         stockInfo;

  public void varify(Activity lastActivity, final Class nextActivity,
      final String tqCode, final String tqIndex)
  {
    if (GlobalUtil.tradeLoginState == 0)
    {
      // Example: tqCode "X123" sends code "123", while the market code is derived from the full
      // "X123".
      if (tqCode != null && !"".equals(tqCode))
      {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(lastActivity, nextActivity);
        Bundle bundle = new Bundle();
        // the trade screens take the code without the market's letter; the market goes as marketCode
        bundle.putString("code", tqCode.substring(1));
        bundle.putString("type", tqIndex);
        bundle.putString("marketCode", GlobalUtil
            .getMarketCode(tqCode));
        intent.putExtras(bundle);
        lastActivity.startActivity(intent);

      }
      else
      {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(lastActivity, nextActivity);
        // Without a code, nextActivity is opened with no extras.
        lastActivity.startActivity(intent);
      }
    }
    else
    {
      Intent intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      try
      {
        // The login class is resolved by name at run time; a ClassNotFoundException is only
        // printed, and execution continues.
        intent.setClass(lastActivity, Class
            .forName(GlobalUtil.tradeLoginClassName));
      }
      catch (ClassNotFoundException e)
      {
        e.printStackTrace();
      }
      if (tqCode != null && !"".equals(tqCode))
      {
        Bundle bundle = new Bundle();
        // The target class rides along so the login screen can open it afterwards.
        bundle.putSerializable("nextactivity", nextActivity);
        bundle.putString("code", tqCode.substring(1));
        bundle.putString("type", tqIndex);
        bundle.putString("marketCode", GlobalUtil
            .getMarketCode(tqCode));
        intent.putExtras(bundle);
      }
      else
      {
        // Without a code, the target class is put directly on the intent rather than in a bundle.
        intent.putExtra("nextactivity", nextActivity);
      }
      lastActivity.startActivity(intent);
    }
  }

}
