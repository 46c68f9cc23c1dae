/*
 * Routes taps on the long-time settings screen: back and home leave the screen, while the start
 * and end date and time fields open picker dialogs preset from the device record. Each dialog gets
 * a listener that holds this object, and that listener writes the picked value back into the same
 * device fields the dialog was preset from.
 */
package com.box.satrizon.iotshome;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;

class LongTimeSettingClickListener implements View.OnClickListener {
	final ActivityUserOverheaddoor2SettingLongTime activity;
	
	LongTimeSettingClickListener(ActivityUserOverheaddoor2SettingLongTime activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgBack_user_overheaddoor_setting_longtime:
			activity.onBackPressed();
			break;
		case R.id.imgHome_user_overheaddoor_setting_longtime:
			// Home ends the screen with result -77 rather than stepping back through
			// onBackPressed.
			activity.setResult(-77);
			activity.finish();
			break;
		case R.id.txtStartTimed_user_overheaddoor_setting_longtime:
			// The stored month is one-based, so 1 is subtracted for the zero-based picker; a
			// stored 3 opens the dialog on March.
			new DatePickerDialog(activity, new LongTimeStartDateListener(this),
					activity.device.spanAy, activity.device.modeAz - 1, activity.device.statusA).show();
			break;
		case R.id.txtStartTimet_user_overheaddoor_setting_longtime:
		// Both views open the same start-time picker; the final true argument selects 24-hour
		// mode.
		case R.id.txtStartTime_user_overheaddoor_setting_longtime:
			new TimePickerDialog(activity, new LongTimeStartTimeListener(this), activity.device.statusB,
					activity.device.statusC, true).show();
			break;
		case R.id.txtEndTimed_user_overheaddoor_setting_longtime:
			new DatePickerDialog(activity, new LongTimeEndDateListener(this),
					activity.device.codeE, activity.device.levelAf - 1, activity.device.levelAg).show();
			break;
		case R.id.txtEndTimet_user_overheaddoor_setting_longtime:
		case R.id.txtEndTime_user_overheaddoor_setting_longtime:
			new TimePickerDialog(activity, new LongTimeEndTimeListener(this), activity.device.levelAh,
					activity.device.levelAi, true).show();
			break;
		
		}
	}

}
