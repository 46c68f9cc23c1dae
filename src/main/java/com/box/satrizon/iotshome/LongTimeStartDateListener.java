/*
 * Writes the start date chosen in the date dialog into the activity's device record, converting
 * the zero-based month to one-based, then has the activity redraw the start date.
 */
package com.box.satrizon.iotshome;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class LongTimeStartDateListener implements DatePickerDialog.OnDateSetListener {
	final LongTimeSettingClickListener owner;

	LongTimeStartDateListener(LongTimeSettingClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		owner.activity.device.spanAy = (short)year;
		owner.activity.device.modeAz = (byte)(month + 1);
		owner.activity.device.statusA = (byte)day;

		owner.activity.updateStartDate();
	}

}
