/*
 * Routes bottom-menu taps on the trade-parameter settings screen to holdings, the order form, the
 * order list or the main screen. The setting and refresh items are no-ops, and unmatched ids are
 * ignored.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import android.content.Intent;
import android.os.Bundle;

import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;
import com.fennoto.common.market.MainActivity;

class SettingTradeParameterMenuListener  implements ToolBarMember.OnTabClickListener{

	final SettingTradeParameterActivity settingActivity;
	
	SettingTradeParameterMenuListener(SettingTradeParameterActivity settingActivity){
		this.settingActivity = settingActivity;
	}
	
	@Override
	public void onTabClick(int itemId) {
		if(itemId==GlobalUtil.getResourcesID(settingActivity.resources, "bottom_menu_position", "string")){// 持仓
			Intent intent = new Intent();
			intent.setClass(settingActivity, FundsActivity.class);
			// The holdings, order and query launches all use REORDER_TO_FRONT, so a target that is
			// already running comes forward instead of being recreated.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			settingActivity.startActivity(intent);
		}else if(itemId==GlobalUtil.getResourcesID(settingActivity.resources, "bottom_menu_order", "string")){// 委托
			Intent intent = new Intent();
			intent.putExtra("type", "B");
			intent.setClass(settingActivity, BuyOrSaleActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			settingActivity.startActivity(intent);
		}else if(itemId==GlobalUtil.getResourcesID(settingActivity.resources, "bottom_menu_query", "string")){// 查询
			Intent intent = new Intent();
			intent.setClass(settingActivity, OrderList.class);
			// An empty Bundle is attached, so OrderList receives an extras bundle with no entries
			// in it.
			intent.putExtras(new Bundle());
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			settingActivity.startActivity(intent);
		}else if(itemId==GlobalUtil.getResourcesID(settingActivity.resources, "bottom_menu_setting", "string")){// 设置
			
		}else if(itemId==GlobalUtil.getResourcesID(settingActivity.resources, "bottom_menu_refresh", "string")){// 刷新
			
		}else if(itemId==GlobalUtil.getResourcesID(settingActivity.resources, "bottom_menu_back", "string")){// 返回
			// Back starts MainActivity with no flags, so unlike the other branches it does not ask
			// to reuse a running instance.
			Intent intent = new Intent();
			intent.setClass(settingActivity, MainActivity.class);
			settingActivity.startActivity(intent);
		}
	}

}
