/*
 * Applies the picked date to the owning OrderList and then closes the dialog.
 */
package com.fennoto.csc.trade;

import android.view.View;

import java.util.Calendar;

class TradeDatePickerOkListener implements View.OnClickListener{

	final TradeDatePickerDialog dialog;
	
	TradeDatePickerOkListener(TradeDatePickerDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Starts from the current time, so the new Calendar's hour, minute and second are those at
		// the moment OK is pressed.
		Calendar calendar = Calendar.getInstance();
		int year = dialog.datePicker.getYear();
		int month = dialog.datePicker.getMonth();
		int day = dialog.datePicker.getDayOfMonth();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		if(dialog.ownerActivity instanceof OrderList){
			// Types 0, 1, 2, 3, 6 and 7 go to the matching OrderList setter. Any other type, or an
			// owner that is not an OrderList, only closes the dialog.
			switch(dialog.type){
			case 0:
				((OrderList)dialog.ownerActivity).setCurrencyFrom(calendar);
				break;
			case 1:
				((OrderList)dialog.ownerActivity).setCurrencyTo(calendar);
				break;
			case 2:
				((OrderList)dialog.ownerActivity).setCashFrom(calendar);
				break;
			case 3:
				((OrderList)dialog.ownerActivity).setCashTo(calendar);
				break;
			case 6:
				((OrderList)dialog.ownerActivity).setOrderFrom(calendar);
				break;
			case 7:
				((OrderList)dialog.ownerActivity).setOrderTo(calendar);
				break;
			}
		}
		dialog.dismiss();
	}

}
