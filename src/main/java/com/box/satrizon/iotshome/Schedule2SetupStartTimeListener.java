/*
 * Saves the picked start time into the schedule and has the activity redraw the start time.
 */
package com.box.satrizon.iotshome;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class Schedule2SetupStartTimeListener implements TimePickerDialog.OnTimeSetListener {
	final Schedule2SetupClickListener clickListener;
	Schedule2SetupStartTimeListener(Schedule2SetupClickListener clickListener) { this.clickListener = clickListener; }
	
	@Override
	public void onTimeSet(TimePicker view, int hournOfDay, int min) {
		// The hour (0-23) goes into enchantByte and the minute (0-59) into durabilityByte, the
		// fields the click listener uses as the picker's starting time.
		clickListener.activity.schedule.enchantByte = (byte)hournOfDay;
		clickListener.activity.schedule.durabilityByte = (byte)min;
		clickListener.activity.showStartTime();
	}
}
