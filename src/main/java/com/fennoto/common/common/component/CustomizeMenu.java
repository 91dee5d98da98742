/*
 * Shows a grid dialog of menu entries built from toolbar members, plus a final cancel cell. The
 * constructor copies each member's string and icon resource IDs into two arrays with matching
 * positions. createMenuDailog then builds the dialog and adapter from those arrays and records the
 * dialog in GlobalUtil.currDialog. Tapping any cell closes the dialog; for a member cell, the
 * member's string resource ID goes to the tab-click listener.
 */
package com.fennoto.common.common.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.fennoto.common.market.service.GlobalUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomizeMenu {
	
	private Dialog menuDialog;
	private Context context;
	private Resources res;
	private View menuView;
	private GridView menuGrid;
	int[] menu_name_array;
	int[] menu_image_array;
	private ToolBarMember.OnTabClickListener mOnTabClickListener = null;

	
	/**
	 * Position i in both arrays describes the same member, and the grid keeps that order, so a
	 * cell's click position indexes straight into menu_name_array.
	 */
	public CustomizeMenu(Context context, ArrayList<ToolBarMember> menuices,ToolBarMember.OnTabClickListener mOnTabClickListener){
		this.context = context;
		this.res = context.getResources();
		int len = menuices.size();
		menu_name_array = new int[len];
		menu_image_array = new int[len];

		for (int i = 0; i < len; i++) {
			ToolBarMember index = menuices.get(i);
			menu_name_array[i] = index.getStringResourceID();
			menu_image_array[i] =index.getIconResourceId();

		}
		this.mOnTabClickListener = mOnTabClickListener;

	}

	/**
	 * Builds a new dialog and grid on each call and replaces the previous fields.
	 */
	public Dialog createMenuDailog() {
		LayoutInflater.from(context);
		menuView = View.inflate(context, GlobalUtil.getResourcesID(res,"market_toolbar_gridview_menu", "layout"), null);
		menuDialog = new Dialog(context, GlobalUtil.getResourcesID(res,"selectorDialog", "style"));
		menuDialog.setContentView(menuView);
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					dialog.dismiss();
				}
				// Returning false leaves the key event unconsumed even after the menu key has
				// closed the dialog.
				return false;
			}

		});
		menuGrid = (GridView) menuView.findViewById(GlobalUtil.getResourcesID(res,"gridview", "id"));
		menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
		// 单击MENU菜单

		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				menuDialog.cancel();
				// The cancel cell is appended after all members, so its position equals the array
				// length and it only closes the dialog.
				if (menu_name_array.length == arg2) {

				} else {
					if(null!=mOnTabClickListener){
						mOnTabClickListener.onTabClick(menu_name_array[arg2]);
					}
				}
			}
		});
		GlobalUtil.currDialog = menuDialog;
		return menuDialog;
	}

	/**
	 * 菜单项适配器, 末尾附加取消项
	 */
	private SimpleAdapter getMenuAdapter(int[] menuNameArray, int[] imageResourceArray) {
		// Each map is one grid cell; its keys match the from-array given to SimpleAdapter, which
		// binds them to the image and text views in the item layout.
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", res.getString(menuNameArray[i]));
			data.add(map);
		}
		// Extra trailing cell for cancelling, which is why the grid has one more cell than there
		// are members.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("itemImage", GlobalUtil.getResourcesID(res,"menu_quit", "drawable"));
		map.put("itemText", res.getString(GlobalUtil.getResourcesID(res,"key_cancel", "string")));
		data.add(map);
		SimpleAdapter simperAdapter = new SimpleAdapter(context, data,
				GlobalUtil.getResourcesID(res,"market_toolbar_item_menu", "layout"), new String[] { "itemImage", "itemText" }, new int[] { GlobalUtil.getResourcesID(res,"item_image", "id"),
				GlobalUtil.getResourcesID(res,"item_text", "id") });
		return simperAdapter;
	}


	
}
