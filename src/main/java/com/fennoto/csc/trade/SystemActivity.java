/*
 * Settings screen of the trade module, with navigation toolbars, links to the password and
 * trade-parameter screens, and a click-price server chooser whose selection is kept in GlobalUtil.
 * onClick tells views apart by comparing their ids with resource ids looked up by name. The
 * chooser is a single-choice dialog over GlobalUtil.clickPriceServicesList, and
 * SystemServiceSelectListener handles the pick. onCreate builds the toolbars and the server label,
 * and onResume attaches the other click listeners and registers for network notices.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.market.service.NetInfoListener;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.csc.trade.ConnectionHelper;
import com.fennoto.common.market.service.NetInfoListener;
import com.fennoto.common.market.service.DBProvider;
import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.csc.trade.core.TradeConfig;

public class SystemActivity extends TradeActivity
  implements View.OnClickListener
{
  /**
   * Created in onCreate with this activity as its context.
   */
  DBProvider quoteHelper;
  Resources systemRes;
  TextView priceServiceView;

  @Override
  public void onClick(View paramView)
  {
    // Built before the id checks; each branch sets its target, and the shared flag and
    // startActivity are applied at the end.
    Intent localIntent = new Intent();

    if (paramView.getId() == GlobalUtil.getResourcesID(systemRes, "LoginPassword", "id")) {
      localIntent.setClass(this, PassActivity.class);
      Bundle localBundle = new Bundle();
      // PassActivity receives 0 under the "type" key in a bundle.
      localBundle.putInt("type", 0); 
      localIntent.putExtras(localBundle);
    } else if (paramView.getId() == GlobalUtil.getResourcesID(systemRes, "TradeParameterSetting", "id")) {
      localIntent.setClass(this, SettingTradeParameterActivity.class);
    } else if (paramView.getId() == GlobalUtil.getResourcesID(systemRes, "clickPriceServices", "id"))
    {
      // One display name per server, in list order, in the current language as chosen by
      // serverName.
      int i = GlobalUtil.clickPriceServicesList.size();
      String[] arrayOfString = new String[i];

      for (int j = 0; j < i; j++) {
        arrayOfString[j] = serverName((ServerInfo)GlobalUtil.clickPriceServicesList.get(j));
      }

      // The current priceServerIndex is preselected; the list mirrors GlobalUtil.clickPriceServicesList by
      // position.
      new AlertDialog.Builder(this).setTitle(GlobalUtil.getResourcesID(this.systemRes, "market_clickpriceserver", "string")).setSingleChoiceItems(arrayOfString, GlobalUtil.clickPriceServiceSelectIndex, new SystemServiceSelectListener(this)).setNegativeButton(GlobalUtil.getResourcesID(this.systemRes, "key_cancel", "string"), null).show();

      // Returning here skips startActivity, because the dialog is the whole response to this
      // click.
      return;
    }

    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target forward instead of
    // stacking a new one.
    localIntent.setFlags(131072);
    startActivity(localIntent);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);

    // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
    requestWindowFeature(1);

    // Every resource id below is resolved by name through these cached resources.
    this.systemRes = getResources();

    GlobalUtil.setLocale(this.systemRes);
    setContentView(GlobalUtil.getResourcesID(this.systemRes, "csc_trade_system", "layout"));

    this.quoteHelper = new DBProvider(this);

    ToolBar bottomBar = (ToolBar)findViewById(GlobalUtil.getResourcesID(this.systemRes, "bottomToolBar", "id"));

    // Members are added only when the bar has none, so a bar that already has members gets no
    // duplicates.
    if (bottomBar.getmTabMembers().size() == 0) {
      bottomBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(this.systemRes, "bottom_menu_position", "string"), GlobalUtil.getResourcesID(this.systemRes, "menu_chicang1", "drawable"), GlobalUtil.getResourcesID(this.systemRes, "menu_chicang2", "drawable")));

      bottomBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(this.systemRes, "bottom_menu_order", "string"), GlobalUtil.getResourcesID(this.systemRes, "menu_xiadan1", "drawable"), GlobalUtil.getResourcesID(this.systemRes, "menu_xiadan2", "drawable")));

      bottomBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(this.systemRes, "bottom_menu_query", "string"), GlobalUtil.getResourcesID(this.systemRes, "menu_chaxun1", "drawable"), GlobalUtil.getResourcesID(this.systemRes, "menu_chaxun2", "drawable")));

      // The setting member uses the same drawable for both of its states.
      bottomBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(this.systemRes, "bottom_menu_setting", "string"), GlobalUtil.getResourcesID(this.systemRes, "menu_shezhi2", "drawable"), GlobalUtil.getResourcesID(this.systemRes, "menu_shezhi2", "drawable")));

      bottomBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(this.systemRes, "bottom_menu_refresh", "string"), GlobalUtil.getResourcesID(this.systemRes, "menu_shuanxin1", "drawable"), GlobalUtil.getResourcesID(this.systemRes, "menu_shuanxin2", "drawable")));

      bottomBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(this.systemRes, "bottom_menu_back", "string"), GlobalUtil.getResourcesID(this.systemRes, "menu_fanhui1", "drawable"), GlobalUtil.getResourcesID(this.systemRes, "menu_fanhui2", "drawable")));

      bottomBar.setmOnTabClickListener(new SystemMenuListener(this));
    }

    ToolBar topToolBar = (ToolBar)findViewById(GlobalUtil.getResourcesID(this.systemRes, "topToolBar", "id"));

    topToolBar.setTitleText(this.systemRes.getString(GlobalUtil.getResourcesID(this.systemRes, "trade_system", "string")) + "[" + TradeConfig.tradeCode + "]");
    topToolBar.setButtonText(GlobalUtil.getResourcesID(this.systemRes, "inquiry_text", "string"));

    topToolBar.setmOnTabClickListener(new SystemInquiryListener(this));

    this.priceServiceView = ((TextView)findViewById(GlobalUtil.getResourcesID(this.systemRes, "clickPriceServices", "id")));

    this.priceServiceView.setOnClickListener(this);
    // 5 is Gravity.RIGHT, so the server name is right-aligned.
    this.priceServiceView.setGravity(5);

    // An index past the end of the list is reset to 0, so index 3 with two servers becomes 0; the
    // list must hold at least one server or get(0) throws.
    if (GlobalUtil.clickPriceServiceSelectIndex >= GlobalUtil.clickPriceServicesList.size()) {
      GlobalUtil.clickPriceServiceSelectIndex = 0;
    }
    // The name is underlined and followed by a ▼ so it reads as a drop-down.
    this.priceServiceView.setText(Html.fromHtml("<u>" + serverName((ServerInfo)GlobalUtil.clickPriceServicesList.get(GlobalUtil.clickPriceServiceSelectIndex)) + "▼</u>"));
  }

  /**
   * The click-price servers are the quote servers, whose names are stored as "simplified|traditional"
   * (GlobalUtil.updateMarketServer); the part for the current language is shown.
   */
  static String serverName(ServerInfo server)
  {
    // split takes a regular expression, so the pipe must be escaped; an unescaped "|" matches the
    // empty string and would split between characters.
    String[] names = server.serverName.split("\\|");
    // For "A|B", traditional Chinese gives "B" and every other language gives "A"; a name without
    // "|" is returned whole, because the second part is used only if it exists.
    return GlobalUtil.language == GlobalUtil.TRADITIONAL_CHINESE && names.length > 1 ? names[1] : names[0];
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // The listeners are attached again on every resume, each replacing the previous one with this
    // activity.
    findViewById(GlobalUtil.getResourcesID(this.systemRes, "LoginPassword", "id")).setOnClickListener(this);
    findViewById(GlobalUtil.getResourcesID(this.systemRes, "TradeParameterSetting", "id")).setOnClickListener(this);

    // The ConnectionHelper instance is not kept; only its constructor runs with this activity.
    new ConnectionHelper(this);

    AlertHandler.getInstance(this);
    super.registerNetInfoListener((NetInfoListener) this);
  }
}
