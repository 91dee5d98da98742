/*
 * Edits the settings held in GlobalUtil and saves each change to table initInfo. The key goes in
 * classname and the value, as text, in startcount. Spinners 1 to 4 map to KEYS[index-1] and a
 * GlobalUtil field through set, and the push checkbox uses slot 4. loadParameters reads every key
 * back at startup through the same set. The order of KEYS, the set cases and the spinner numbers
 * must therefore stay aligned.
 */
package com.fennoto.common.market;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.fennoto.common.market.service.DBProvider;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * 参数设置：语言、颜色用途、最大条数、刷新间隔、行情推送；存入GlobalUtil及数据库initInfo(classname,startcount)
 */
public class ParameterActivity extends BaseActivity {

	/**
	 * Index order matches the cases in set and the spinner number minus one.
	 */
	private static final String[] KEYS = { "language", "usage", "max_items", "interval_time", "pushFlag" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(GlobalUtil.getResourcesID(res, "system_parameter", "string"));
		setContentView(GlobalUtil.getResourcesID(res, "market_parameter", "layout"));
		initSpinner(1, "system_language", String.valueOf(GlobalUtil.language));
		initSpinner(2, "system_usage", String.valueOf(GlobalUtil.usage));
		initSpinner(3, "system_maxitems", String.valueOf(GlobalUtil.max_items));
		initSpinner(4, "system_interval", String.valueOf(GlobalUtil.interval_time));
		CheckBox pushBox = (CheckBox) findViewById(GlobalUtil.getResourcesID(res, "PushBox", "id"));
		pushBox.setChecked(GlobalUtil.pushFlag == 1);
		pushBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GlobalUtil.pushFlag = isChecked ? 1 : 0;
				save(4, GlobalUtil.pushFlag);
			}
		});
		drawTradeTel(this);
	}

	// 每项数组为"值:名称"，选中后写入对应的GlobalUtil字段
	private void initSpinner(final int index, String arrayName, String current) {
		final String[] items = res.getStringArray(GlobalUtil.getResourcesID(res, arrayName, "array"));
		String[] names = new String[items.length];
		int selected = 0;
		for (int i = 0; i < items.length; i++) {
			names[i] = items[i].substring(items[i].indexOf(':') + 1);
			// Matching includes the colon, so current "1" selects "1:..." but not "10:...".
			if (items[i].startsWith(current + ":")) {
				selected = i;
			}
		}
		Spinner spinner = (Spinner) findViewById(GlobalUtil.getResourcesID(res, "System_Spinner" + index, "id"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(selected, false);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Parses the text before the first ':', so "30:Name" gives 30.
				int value = Integer.parseInt(items[position].substring(0, items[position].indexOf(':')));
				set(index - 1, value);
				if (index == 1) {
					// A language change reapplies the locale at once, after set has stored the new
					// value.
					GlobalUtil.setLocale(res);
				}
				save(index - 1, value);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private static void set(int key, int value) {
		switch (key) {
		case 0: GlobalUtil.language = value; break;
		case 1: GlobalUtil.usage = value; break;
		case 2: GlobalUtil.max_items = value; break;
		case 3: GlobalUtil.interval_time = value; break;
		// Any key above 3 sets pushFlag, which is slot 4 of KEYS.
		default: GlobalUtil.pushFlag = value; break;
		}
	}

	private void save(int key, int value) {
		DBProvider provider = new DBProvider(this);
		// Delete-then-insert keeps one row per key. The value is stored as a string and parsed
		// back with Integer.parseInt by loadParameters.
		provider.getWritableDatabase().execSQL("delete from initInfo where classname=?", new Object[] { KEYS[key] });
		provider.getWritableDatabase().execSQL("insert into initInfo(classname,startcount) values(?,?)", new Object[] { KEYS[key], String.valueOf(value) });
		provider.close();
	}

	/**
	 * 启动时从数据库读回已保存的参数
	 */
	public static void loadParameters(Context context) {
		DBProvider provider = new DBProvider(context);
		for (int i = 0; i < KEYS.length; i++) {
			Cursor c = provider.query("select startcount from initInfo where classname=?", new String[] { KEYS[i] });
			// A key with no saved row leaves the current GlobalUtil value as it is.
			if (c.moveToFirst()) {
				set(i, Integer.parseInt(c.getString(0)));
			}
			c.close();
		}
		provider.close();
	}
}
