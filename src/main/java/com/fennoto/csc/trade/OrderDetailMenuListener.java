/*
 * Routes order-detail toolbar taps by comparing the item id with string resource ids. menu_prev
 * calls onPageHidden, menu_next calls onPageShown, bottom_menu_back returns to the previous
 * screen, and any other id does nothing.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.component.ToolBarMember.OnTabClickListener;

class OrderDetailMenuListener implements ToolBarMember.OnTabClickListener 
{
	final OrderDetailActivity activity;

	OrderDetailMenuListener(OrderDetailActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onTabClick(int item) 
	{
		if (item == GlobalUtil.getResourcesID(activity.res,
				"menu_prev", "string"))
			this.activity.onPageHidden();
		else if (item == GlobalUtil.getResourcesID(activity.res,
				"menu_next", "string"))
			this.activity.onPageShown();
		else if (item == GlobalUtil.getResourcesID(activity.res,
				"bottom_menu_back", "string"))
			this.activity.backToPrevActivity(false);
	}
}
