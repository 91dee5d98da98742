/*
 * Lists saved phone numbers from the tradetelinfo table in tradetelid order, dials a number when
 * its row is tapped, and appends a form for adding entries. showTels rebuilds the whole layout on
 * every resume and after each insert, so the list reflects the table after changes made here.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.market.service.DBProvider;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * 委托电话：列出数据库tradetelinfo中的券商电话，点击拨号，可添加新号码
 */
public class TradeTelActivity extends BaseActivity {

	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(GlobalUtil.getResourcesID(res, "trade_tel", "string"));
		setContentView(GlobalUtil.getResourcesID(res, "market_tradetel", "layout"));
		layout = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "tradetellinearLayout", "id"));
		drawTradeTel(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showTels();
	}

	/**
	 * Clears and rebuilds everything, including the add form, so fresh empty inputs replace the
	 * old ones on each call.
	 */
	private void showTels() {
		layout.removeAllViews();
		DBProvider provider = new DBProvider(this);
		// Column 0 is name and column 1 is tel, matching the select list.
		Cursor cursor = provider.query("select name,tel from tradetelinfo order by tradetelid", null);
		while (cursor.moveToNext()) {
			final String tel = cursor.getString(1);
			TextView textView = new TextView(this);
			textView.setText(cursor.getString(0) + ":" + tel);
			textView.setPadding(10, 15, 10, 15);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Surrounding spaces and all hyphens are removed before dialing; for example,
					// " 123-456 " becomes tel:123456.
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel.trim().replaceAll("-", ""))));
				}
			});
			layout.addView(textView);
		}
		// Cursor and provider are closed before the form is added.
		cursor.close();
		provider.close();
		final EditText nameText = new EditText(this);
		nameText.setHint(GlobalUtil.getResourcesID(res, "trade_tel_name", "string"));
		final EditText telText = new EditText(this);
		telText.setHint(GlobalUtil.getResourcesID(res, "trade_tel_number", "string"));
		telText.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
		Button addButton = new Button(this);
		addButton.setText(GlobalUtil.getResourcesID(res, "trade_tel_add", "string"));
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameText.getText().toString().trim();
				String tel = telText.getText().toString().trim();
				// A name or number that is blank after trimming is ignored.
				if (name.length() > 0 && tel.length() > 0) {
					DBProvider provider = new DBProvider(TradeTelActivity.this);
					// Values are passed as bound parameters, not joined into the SQL text.
					provider.getWritableDatabase().execSQL("insert into tradetelinfo(name,tel) values(?,?)", new Object[] { name, tel });
					provider.close();
					// Rebuilding shows the new row and clears the form inputs.
					showTels();
				}
			}
		});
		layout.addView(nameText);
		layout.addView(telText);
		layout.addView(addButton);
	}
}
