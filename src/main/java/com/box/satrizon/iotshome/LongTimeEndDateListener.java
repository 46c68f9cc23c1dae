/*
 * Writes the end date chosen in the date dialog into the activity's device record, then has the
 * activity redraw the end date.
 */
package com.box.satrizon.iotshome;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class LongTimeEndDateListener implements DatePickerDialog.OnDateSetListener {
	final LongTimeSettingClickListener owner;

	LongTimeEndDateListener(LongTimeSettingClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		owner.activity.device.codeE = (short)year;
		// The picker's month is zero-based, so picking March gives 2, which is stored as 3.
		owner.activity.device.levelAf = (byte)(month + 1);
		owner.activity.device.levelAg = (byte)day;

		owner.activity.updateEndDate();
	}

}
