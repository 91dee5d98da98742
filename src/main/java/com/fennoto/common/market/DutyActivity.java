/*
 * Shows the risk disclaimer screen. It sets the title, loads the duty layout, fills its text view
 * from a string resource, and then draws the trade telephone row used by the other screens.
 */
package com.fennoto.common.market;

import android.os.Bundle;
import android.widget.TextView;

import com.fennoto.common.market.service.GlobalUtil;

/**
 * 风险提示（免责声明）
 */
public class DutyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(GlobalUtil.getResourcesID(res, "system_duty", "string"));
		setContentView(GlobalUtil.getResourcesID(res, "market_duty", "layout"));
		((TextView) findViewById(GlobalUtil.getResourcesID(res, "Duty_Text", "id"))).setText(GlobalUtil.getResourcesID(res, "duty_text", "string"));
		drawTradeTel(this);
	}
}
