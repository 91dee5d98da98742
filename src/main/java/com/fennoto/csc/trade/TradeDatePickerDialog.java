/*
 * Single-date picker dialog that edits one of an owner activity's date fields, chosen by a type
 * code. It is seeded from the given Calendar, or from today when none is given. Its OK and cancel
 * buttons are wired to listeners that apply or discard the pick.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.DatePicker;


import java.util.Calendar;

public class TradeDatePickerDialog extends Dialog {
	
	Activity ownerActivity;
	/**
	 * Type code read back by the OK listener; 0, 2, 4 and 6 are treated as start dates when no
	 * Calendar is given.
	 */
	int type;
	DatePicker datePicker;
	private Calendar calendar;
	private Resources resources;

	public TradeDatePickerDialog(Activity ownerActivity, int type, Calendar calendar) {
		super(ownerActivity);
		this.ownerActivity = ownerActivity;
		this.type = type;
		// Example: with no Calendar and type 2 on the 15th, the picker opens on the 8th, while
		// type 3 opens on the 15th.
		if(calendar==null){
			Calendar now = Calendar.getInstance();
			// start-date pickers default to one week back
			switch(type){
			case 0:
			case 2:
			case 4:
			case 6:
				now.add(Calendar.DATE, -7);
				break;
			}
			this.calendar = now;
		}else{
			// The caller's Calendar object itself is kept, not a copy.
			this.calendar = calendar;
		}
	}

	private void setDimAmount(float amount){
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.dimAmount = amount;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = ownerActivity.getResources();
		// The locale is set before any of the string, layout or id lookups below.
		GlobalUtil.setLocale(resources);
		setTitle(GlobalUtil.getResourcesID(resources, "trade_date_picker_title", "string"));
		setContentView(GlobalUtil.getResourcesID(resources, "csc_trade_datedialog_single", "layout"));
		datePicker = (DatePicker)findViewById(GlobalUtil.getResourcesID(resources, "BeginDate", "id"));
		// Calendar and DatePicker both number months from 0, so the values pass straight through.
		// No change listener is set; the value is read only when OK is pressed.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		findViewById(GlobalUtil.getResourcesID(resources, "ButtonOk", "id")).setOnClickListener(new TradeDatePickerOkListener(this));
		findViewById(GlobalUtil.getResourcesID(resources, "ButtonCancel", "id")).setOnClickListener(new TradeDatePickerCancelListener(this));
		// A dim of 0.001 together with FLAG_DIM_BEHIND leaves the screen behind almost undimmed.
		setDimAmount(0.001F);
	}

}
