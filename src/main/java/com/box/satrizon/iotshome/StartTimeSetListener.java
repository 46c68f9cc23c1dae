/*
 * Receives the time chosen in the start-time picker, stores hour in enchantByte and minute in
 * durabilityByte of the activity's schedule, then refreshes the time views.
 */
package com.box.satrizon.iotshome;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final SetupClickListener clickListener;
	
	StartTimeSetListener(SetupClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// The picker's 0–23 hour and 0–59 minute both fit a byte unchanged.
		clickListener.activity.schedule.enchantByte = (byte)hourOfDay;
		clickListener.activity.schedule.durabilityByte = (byte)minute;
		clickListener.activity.refreshTimeViews();
	}
}
