/*
 * Routes bottom-menu taps on the password screen to holdings, the order form, the order list or
 * the main screen. Each branch that leaves the screen clears the password inputs first. The
 * setting and refresh items do nothing, and unmatched ids are ignored.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import android.content.Intent;

import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;
import com.fennoto.common.market.MainActivity;

class PassActivityMenuListener implements ToolBarMember.OnTabClickListener{

	final PassActivity passActivity;
	
	PassActivityMenuListener(PassActivity passActivity){
		this.passActivity = passActivity;
	}
	
	@Override
	public void onTabClick(int itemId) {
		if(itemId==GlobalUtil.getResourcesID(passActivity.resources, "bottom_menu_position", "string")){//持仓
			passActivity.clearInputs();
			Intent intent = new Intent();
			intent.setClass(passActivity, FundsActivity.class);
			// Each launch here uses REORDER_TO_FRONT, so a target that is already running is
			// brought forward rather than started again.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			passActivity.startActivity(intent);
		}else if(itemId==GlobalUtil.getResourcesID(passActivity.resources, "bottom_menu_order", "string")){//委托
			passActivity.clearInputs();
			Intent intent = new Intent();
			intent.putExtra("type", "B");
			intent.setClass(passActivity, BuyOrSaleActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			passActivity.startActivity(intent);
		}else if(itemId==GlobalUtil.getResourcesID(passActivity.resources, "bottom_menu_query", "string")){//查询
			passActivity.clearInputs();
			Intent intent = new Intent();
			intent.setClass(passActivity, OrderList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			passActivity.startActivity(intent);
		}else if(itemId==GlobalUtil.getResourcesID(passActivity.resources, "bottom_menu_setting", "string")){//设置
			
		}else if(itemId==GlobalUtil.getResourcesID(passActivity.resources, "bottom_menu_refresh", "string")){//刷新
			
		}else if(itemId==GlobalUtil.getResourcesID(passActivity.resources, "bottom_menu_back", "string")){//返回
			// Back also clears the inputs and, unlike the settings and system menus, reuses a
			// running MainActivity through the same reorder flag.
			passActivity.clearInputs();
			Intent intent = new Intent();
			intent.setClass(passActivity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			passActivity.startActivity(intent);
		}
	}

}
