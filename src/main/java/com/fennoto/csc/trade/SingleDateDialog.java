/*
 * Presents a single DatePicker in a barely dimmed dialog and hands the picked date back to a
 * hosting OrderList. The type constant given at construction sets the starting date: a week back
 * for the begin types, today otherwise, unless a Calendar is passed. On OK it also picks which
 * OrderList setter receives the result. The layout, view ids and strings are found by name through
 * GlobalUtil.getResourcesID after the locale is applied in onCreate. The starting date must be
 * settled before the dialog is first shown, since onCreate copies it into the picker.
 */
package com.fennoto.csc.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.fennoto.common.market.service.GlobalUtil;

import java.util.Calendar;

public class SingleDateDialog extends Dialog {
	/**
	 * Each type value is matched twice: once in the constructor for the starting date, and once in
	 * the OK handler for the setter to call.
	 */
	public static final int TYPE_HISTORY_ORDER_BEGIN_DATE = 0;
	public static final int TYPE_HISTORY_ORDER_END_DATE = 1;
	public static final int TYPE_HISTORY_TRADE_BEGIN_DATE = 2;
	public static final int TYPE_HISTORY_TRADE_END_DATE = 3;
	public static final int TYPE_STOCK_ACCESS_BEGIN_DATE = 4;
	public static final int TYPE_STOCK_ACCESS_END_DATE = 5;
	public static final int TYPE_CURRENCY_ACCESS_BEGIN_DATE = 6;
	public static final int TYPE_CURRENCY_ACCESS_END_DATE = 7;
	private Activity activity;
	private Resources res;

	public SingleDateDialog(Activity context, int type) {
		this(context, type, null);
	}

	public SingleDateDialog(Activity context, int type, Calendar cal) {
		super(context);
		this.activity = context;
		this.type = type;
		if (cal == null) {
			Calendar calendar = Calendar.getInstance();
			// Calendar.add carries across month ends. If the dialog opens on the 3rd of a month
			// that follows a 30-day month, a begin type starts on the 26th of that earlier month.
			switch (type) {
			case TYPE_HISTORY_ORDER_BEGIN_DATE:
			case TYPE_HISTORY_TRADE_BEGIN_DATE:
			case TYPE_STOCK_ACCESS_BEGIN_DATE:
			case TYPE_CURRENCY_ACCESS_BEGIN_DATE:
				// 默认开始日期为当日的一周之前
				calendar.add(Calendar.DAY_OF_MONTH, -7);
				break;
			}
			this.defaultCalendar = calendar;
		}else{
			this.defaultCalendar = cal;
		}
	}

	/**
	 * Takes effect only if called before onCreate runs. A null left here reaches
	 * defaultCalendar.get in onCreate and throws.
	 */
	public void setDefaultCalendar(Calendar cal){
		defaultCalendar = cal;
	}

	private int type;

	private DatePicker datePicker;

	private Calendar defaultCalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = activity.getResources();
		// The locale is applied to the resources before any string is resolved, so the title and
		// layout follow it.
		GlobalUtil.setLocale(res);

		setTitle(GlobalUtil.getResourcesID(res, "trade_date_picker_title", "string"));
	
		setContentView(GlobalUtil.getResourcesID(res, "csc_trade_datedialog_single", "layout"));
		datePicker = (DatePicker) findViewById(GlobalUtil.getResourcesID(res, "BeginDate", "id"));	
		// Calendar and DatePicker both count months from 0, so the month passes straight through.
		// With a null listener the date is read only when OK is pressed.
		datePicker.init(defaultCalendar.get(Calendar.YEAR),
				defaultCalendar.get(Calendar.MONTH),
				defaultCalendar.get(Calendar.DAY_OF_MONTH), null);
		findViewById(GlobalUtil.getResourcesID(res, "ButtonOk", "id")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//取得用户选择的日期
						Calendar selectedCalendar = Calendar.getInstance();
						// Only year, month and day are overwritten, so the Calendar handed on
						// keeps the current time of day.
						int beginDateYear = datePicker.getYear();
						int beginDateMonth = datePicker.getMonth();
						int beginDateDay = datePicker.getDayOfMonth();
						selectedCalendar.set(Calendar.YEAR, beginDateYear);
						selectedCalendar.set(Calendar.MONTH, beginDateMonth);
						selectedCalendar.set(Calendar.DAY_OF_MONTH, beginDateDay);
						//将选择的日期传给OrderList
						if (activity instanceof OrderList) {
							// A host that is not an OrderList gets no callback, and the dialog
							// still closes.
							switch (type) {
							case TYPE_HISTORY_ORDER_BEGIN_DATE:
								((OrderList) activity)
										.setHistoryOrderBeginDate(selectedCalendar);
								break;
							case TYPE_HISTORY_TRADE_BEGIN_DATE:
								((OrderList) activity)
										.setHistoryTradeBeginDate(selectedCalendar);
								break;
							case TYPE_HISTORY_ORDER_END_DATE:
								((OrderList) activity)
										.setHistoryOrderEndDate(selectedCalendar);
								break;
							case TYPE_HISTORY_TRADE_END_DATE:
								((OrderList) activity)
										.setHistoryTradeEndDate(selectedCalendar);
								break;
							case TYPE_CURRENCY_ACCESS_BEGIN_DATE:
								((OrderList) activity)
										.setHistoryCashBeginDate(selectedCalendar);
								break;
							case TYPE_CURRENCY_ACCESS_END_DATE:
								((OrderList) activity)
										.setHistoryCashEndDate(selectedCalendar);
								break;
							}
						}
						dismiss();
					}
				});
		findViewById(GlobalUtil.getResourcesID(res, "ButtonCancel", "id")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// cancel() runs any OnCancelListener before dismissing, which lets callers
						// tell Cancel apart from OK, since OK uses dismiss().
						cancel();
					}
				});

		// A dim of 0.001 keeps the dim flag on while leaving the screen behind almost undimmed.
		setBackgroundDim(0.001f);
	}

	private void setBackgroundDim(float amount) {
		WindowManager.LayoutParams lparams = this.getWindow().getAttributes();
		lparams.dimAmount = amount;
		this.getWindow().setAttributes(lparams);
		// dimAmount only takes effect while FLAG_DIM_BEHIND is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
