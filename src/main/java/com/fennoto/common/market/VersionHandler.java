package com.fennoto.common.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.market.service.GlobalUtil;

import java.text.MessageFormat;

public class VersionHandler extends Handler
{
  /**
   * Created on the first getInstance call and shared from then on.
   */
  private static VersionHandler versionHandler;

  private Activity              activity;

  private VersionHandler(Activity activity)
  {
    this.activity = activity;
  }

  /**
   * The first call creates the instance with the given activity, even null; later calls swap the
   * activity only when a non-null one is passed.
   */
  public static VersionHandler getInstance(Activity activity)
  {
    if (versionHandler == null)
    {
      versionHandler = new VersionHandler(activity);
    }
    else
    {
      if (activity != null)
      {
        versionHandler.activity = activity;
      }
    }
    return versionHandler;
  }

  /**
   * Returns null until getInstance has been called once.
   */
  public static VersionHandler getVersionHandler()
  {
    return versionHandler;
  }

  /**
   * Unlike getInstance, this accepts null, after which handleMessage shows nothing.
   */
  public void setActivity(Activity activity)
  {
    this.activity = activity;
  }

  public Activity getActivity()
  {
    return this.activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    // Guard against showing a dialog on an activity that is no longer in front.
    if (activity != null
        && BaseActivity.getCurrentActivity() == activity)
    {
      TextView textView = new TextView(activity);
      textView.setText(GlobalUtil.getResourcesID(getResources(),
          "version_info", "string"));
      // The "since_update" button has no listener, so it only closes the prompt.
      new AlertDialog.Builder(activity).setTitle(
          GlobalUtil.getResourcesID(getResources(), "version_alert",
              "string")).setPositiveButton(
          GlobalUtil.getResourcesID(getResources(), "go_update",
              "string"), new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int whichButton)
        {
          dialog.dismiss();
          new AlertDialog.Builder(activity)
              .setTitle(
                  GlobalUtil
                      .getResourcesID(
                          getResources(),
                          "market_select_updatemode",
                          "string"))
              .setItems(
                  new String[]
                  {
                      getResources()
                          .getString(
                              GlobalUtil
                                  .getResourcesID(
                                      getResources(),
                                      "market_select_localupdate",
                                      "string")),
                      getResources()
                          .getString(
                              GlobalUtil
                                  .getResourcesID(
                                      getResources(),
                                      "market_select_marketupdate",
                                      "string")),
                      getResources()
                          .getString(
                              GlobalUtil
                                  .getResourcesID(
                                      getResources(),
                                      "key_cancel",
                                      "string")) },
                  // listener
                  new DialogInterface.OnClickListener()
                  {
                    public void onClick(DialogInterface dialog,
                        int which)
                    {
                      // which is the index of the tapped item: 0 local update, 1 store update, 2
                      // (cancel) falls to default.
                      switch (which)
                      {
                        case 0:
                          execLocalUpdate();
                          break;
                        case 1:
                          try
                          {
                            // If no app handles the market URI, startActivity throws and the catch
                            // below runs instead.
                            Intent goToMarket = new Intent(
                                Intent.ACTION_VIEW,
                                Uri
                                    .parse("market://details?id="
                                        + activity
                                            .getPackageName()));
                            activity
                                .startActivity(goToMarket);
                          }
                          catch (Exception e)
                          {
                            // The toast goes to whatever activity is current, then the local
                            // download is used as a fallback.
                            Toast
                                .makeText(
                                    BaseActivity
                                        .getCurrentActivity(),
                                    GlobalUtil
                                        .getResourcesID(
                                            getResources(),
                                            "market_not_google_market",
                                            "string"),
                                    Toast.LENGTH_LONG)
                                .show();
                            execLocalUpdate();
                          }
                          break;
                        default:
                          break;
                      }
                      dialog.dismiss();
                    }
                  }).show();
        }
      }).setNegativeButton(
          GlobalUtil.getResourcesID(getResources(), "since_update",
              "string"), null).create().show();
    }
  }

  // 执行本地更新
  private void execLocalUpdate()
  {
    String brokerKey = getResources().getString(
        GlobalUtil.getResourcesID(getResources(), "broker_key",
            "string"));
    // A null or blank broker_key falls back to a fixed key; trim is used only for the blank test,
    // so surrounding spaces stay in the key.
    if (brokerKey == null || "".equals(brokerKey.trim()))
    {
      brokerKey = "TSCI";
    }
    brokerKey = brokerKey.toLowerCase();
    // MessageFormat puts the lowercased key into {0} and {1} and GlobalUtil.softVersionUpdate into
    // {2}; for example, key "ABC" becomes "abc" in both places.
    String url = MessageFormat
        .format(
            "https://downloads.example/update/android/{0}/{1}_v{2}.apk",
            brokerKey, brokerKey,
            GlobalUtil.softVersionUpdate);
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(url));
    activity.startActivity(i);
  }

  /**
   * Yields null when no activity is held, and that null is passed on to GlobalUtil.getResourcesID.
   */
  private Resources getResources()
  {
    return (activity != null) ? activity.getResources() : null;
  }

}
