/*
 * Handles taps on the schedule setup screen. The weekday row opens a week picker with request code
 * 42. The two time rows open 24-hour pickers that start at the stored hour and minute and write
 * the chosen time back through their listeners. The setup image stores the typed name and returns
 * the device and schedule with RESULT_OK.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;

class Schedule2SetupClickListener implements View.OnClickListener {
	final ActivityUserLCBoxSchedule2Setup activity;

	Schedule2SetupClickListener(ActivityUserLCBoxSchedule2Setup activity) { this.activity = activity; }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayoutWeek_user_lcbox_schedule2_setup:
			Intent intent = new Intent(activity, ActivityUserLCBoxSchedule2SelectWeek.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			// gradeByte holds the weekday selection handed to the picker.
			intent.putExtra("WEEKDAY", activity.schedule.gradeByte);
			activity.startActivityForResult(intent, 42);
			break;
		case R.id.llayoutStartTime_user_lcbox_schedule2_setup:
			// Start time is read from enchantByte for the hour and durabilityByte for the minute,
			// the same fields Schedule2SetupStartTimeListener writes.
			TimePickerDialog pdialog = new TimePickerDialog(activity, new Schedule2SetupStartTimeListener(this), (int)activity.schedule.enchantByte, (int)activity.schedule.durabilityByte, true);
			pdialog.show();
			break;
		case R.id.llayoutEndTime_user_lcbox_schedule2_setup:
			// End time uses socketByte for the hour and flagsByte for the minute.
			pdialog = new TimePickerDialog(activity, new Schedule2SetupEndTimeListener(this), (int)activity.schedule.socketByte, (int)activity.schedule.flagsByte, true);
			pdialog.show();
			break;
		case R.id.imgBack_user_lcbox_schedule2_setup:
			activity.onBackPressed();
			break;
		case R.id.imgSetup_user_lcbox_schedule2_setup:
			// The name's default-charset bytes are fitted to exactly 32 bytes: a 4-byte name gets
			// 28 zero bytes added, and a longer one is cut at byte 32.
			activity.schedule.optionBytes = Arrays.copyOf(activity.nameEdit.getText().toString().getBytes(), 32);
			Intent callIntent = new Intent();
			callIntent.putExtra("DEVICE", activity.device);
			callIntent.putExtra("SCHEDULE", activity.schedule);
			activity.setResult(Activity.RESULT_OK,callIntent);
			activity.finish();
			break;
		}
	}
}
