/*
 * Lists service entries from a string array resource, one padded TextView per entry, with each
 * entry's fields on separate lines.
 */
package com.fennoto.common.market;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.market.service.GlobalUtil;

/**
 * 服务网点列表
 */
public class ServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(GlobalUtil.getResourcesID(res, "system_service", "string"));
		setContentView(GlobalUtil.getResourcesID(res, "market_service", "layout"));
		LinearLayout layout = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "ServicesLinearLayout", "id"));
		// 每项为"名称|地址|电话"
		for (String item : res.getStringArray(GlobalUtil.getResourcesID(res, "service_list", "array"))) {
			TextView textView = new TextView(this);
			// Each '|' becomes a line break, so "A|B|C" shows as three lines.
			textView.setText(item.replace('|', '\n'));
			textView.setPadding(10, 10, 10, 10);
			layout.addView(textView);
		}
		drawTradeTel(this);
	}
}
