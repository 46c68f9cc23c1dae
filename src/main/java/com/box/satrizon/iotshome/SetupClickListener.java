/*
 * Dispatches taps on the schedule setup screen. It opens the name dialog, launches week selection
 * with request code 42, and shows 24-hour time pickers for start and end whose listeners write
 * back into the schedule. The screen ends via back, with result -77, or with RESULT_OK carrying
 * the device and edited schedule.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;

class SetupClickListener implements View.OnClickListener {
	
	final ActivityUserSmartplugSchedule2Setup activity;
	
	SetupClickListener(ActivityUserSmartplugSchedule2Setup activity) {
		super();
		this.activity = activity;
	}




	@Override
	public void onClick(View v) {
		Intent part;
		
		// Hour and minute views share a case, so tapping either opens the same picker.
		switch(v.getId()) {
		case R.id.txtName_user_smartplug_schedule2_setup: //name edit
			activity.showNameDialog();
			break;
		case R.id.imgWeek_user_smartplug_schedule2_setup: //week select
			
			part = new Intent(activity, ActivityUserSmartplugSchedule2SelectWeek.class);
			part.putExtra("DATA", activity.device);
			part.putExtra("NODE", activity.node);
			part.putExtra("KIND", activity.kind);
			part.putExtra("WEEKDAY", activity.schedule.gradeByte);
			
			activity.startActivityForResult(part, 42);
			
			break;
		// The start picker opens at enchantByte and durabilityByte, the end picker at socketByte
		// and flagsByte; the final true selects 24-hour mode.
		case R.id.txtStartHour_user_smartplug_schedule2_setup:
		
		case R.id.txtStartMin_user_smartplug_schedule2_setup: //시작 시간 설정
			(new TimePickerDialog(activity, new StartTimeSetListener(this), 
					activity.schedule.enchantByte, activity.schedule.durabilityByte, true)).show();
			break;
		case R.id.txtEndHour_user_smartplug_schedule2_setup: 

		case R.id.txtEndMin_user_smartplug_schedule2_setup:
			(new TimePickerDialog(activity, new EndTimeSetListener(this), 
					activity.schedule.socketByte, activity.schedule.flagsByte, true)).show();
			break;
			
		case R.id.imgBack_user_smartplug_schedule2_setup: //back
			activity.onBackPressed();
			break;
		case R.id.imgHome_user_smartplug_schedule2_setup: //exit
			activity.setResult(-77);
			activity.finish();
			break;
		case R.id.imgSetup_user_smartplug_schedule2_setup: //setup
			{
				// The caller reads the device and edited schedule back under DEVICE and SCHEDULE.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("DEVICE", activity.device);
				returnIntent.putExtra("SCHEDULE", activity.schedule);
				activity.setResult(Activity.RESULT_OK, returnIntent);
				activity.finish();
			}
			break;
		}
	}



	
}
