/*
 * Receives the time chosen in the end-time picker, stores its hour and minute in the activity's
 * schedule, and redraws the time views, reaching the activity through the click listener that
 * opened the picker.
 */
package com.box.satrizon.iotshome;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final SetupClickListener clickListener;
	
	EndTimeSetListener(SetupClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Hour goes into socketByte and minute into flagsByte; the picker gives 0–23 and 0–59, so
		// both fit a byte unchanged.
		clickListener.activity.schedule.socketByte = (byte)hourOfDay;
		clickListener.activity.schedule.flagsByte = (byte)minute;
		clickListener.activity.refreshTimeViews();
	}

}
