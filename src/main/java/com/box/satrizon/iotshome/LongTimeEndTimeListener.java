/*
 * Copies the end hour and minute from the time dialog into the activity's device record, then has
 * the activity refresh the shown end time.
 */
package com.box.satrizon.iotshome;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class LongTimeEndTimeListener implements TimePickerDialog.OnTimeSetListener {
	final LongTimeSettingClickListener owner;
	
	LongTimeEndTimeListener(LongTimeSettingClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		owner.activity.device.levelAh = (byte)hour;
		owner.activity.device.levelAi = (byte)minute;

		owner.activity.updateEndTime();
	}
}
