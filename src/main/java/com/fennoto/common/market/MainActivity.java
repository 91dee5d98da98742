/*
 * Shows the main menu grid, with labels from the main_menu array. Each cell's view id is set from
 * MENU_IDS by position, so a click can be routed by id. The exit cell calls exit(). Every other
 * cell is passed to MenuClickListener as if that view had been clicked.
 */
package com.fennoto.common.market;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.fennoto.common.market.service.GlobalUtil;

/**
 * 主菜单（返回栈的根）：LED 指数行情条与菜单项，菜单项交给 MenuClickListener，退出调用 exit()
 */
public class MainActivity extends BaseActivity {

	/** 菜单项的 id，与数组 main_menu 的文字一一对应 */
	private static final String[] MENU_IDS = { "Menu_Choice", "Menu_Rank", "Menu_Inquiry", "Menu_Index", "menu_exit" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GlobalUtil.getResourcesID(res, "market_main", "layout"));
		final MenuClickListener menuClickListener = new MenuClickListener(this);
		GridView gridView = (GridView) findViewById(GlobalUtil.getResourcesID(res, "GridView", "id"));
		gridView.setAdapter(new ArrayAdapter<String>(this, GlobalUtil.getResourcesID(res, "market_main_item", "layout"),
				GlobalUtil.getResourcesID(res, "MainItemText", "id"), res.getStringArray(GlobalUtil.getResourcesID(res, "main_menu", "array"))) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// position indexes MENU_IDS directly, so main_menu must have no more entries than
				// MENU_IDS, or this throws ArrayIndexOutOfBoundsException.
				view.setId(GlobalUtil.getResourcesID(res, MENU_IDS[position], "id"));
				return view;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view.getId() == GlobalUtil.getResourcesID(res, "menu_exit", "id")) {
					exit();
				} else {
					menuClickListener.onClick(view);
				}
			}
		});
		drawTradeTel(this);
	}
}
