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
		// The picker month is zero-based; adding one stores 1 to 12, so 0 becomes January 1.
		owner.activity.device.startYear = (short)year;
		owner.activity.device.startMonth = (byte)(month + 1);
		owner.activity.device.startDay = (byte)day;

		owner.activity.showStartDate();
	}

}
