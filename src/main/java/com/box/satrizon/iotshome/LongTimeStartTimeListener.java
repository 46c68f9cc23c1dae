/*
 * Copies the start hour and minute from the time dialog into the activity's device record, then
 * has the activity refresh the shown start time.
 */
package com.box.satrizon.iotshome;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class LongTimeStartTimeListener implements TimePickerDialog.OnTimeSetListener {
	final LongTimeSettingClickListener owner;

	LongTimeStartTimeListener(LongTimeSettingClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		owner.activity.device.statusB = (byte)hour;
		owner.activity.device.statusC = (byte)minute;

		owner.activity.updateStartTime();
	}
}
