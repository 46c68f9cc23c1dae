/*
 * Handles taps on the schedule day screen's back, refresh and setting controls, switching on the
 * tapped view's id.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.Toast;

class ScheduleDayClickListener implements View.OnClickListener {

	final ActivityUserSmartplugScheduleDay activity;

	ScheduleDayClickListener(ActivityUserSmartplugScheduleDay activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgBack_user_smartplug_scheduleday:
			activity.onBackPressed();
			break;
		case R.id.imgRefresh_user_smartplug_scheduleday:
			// Refresh only shows the activity's dialog for 1000 ms.
			activity.dialog.showForDuration(1000L);
			break;
		case R.id.txtSetting_user_smartplug_scheduleday:
			// The setting text shows a short toast with a fixed string.
			Toast.makeText(activity.getApplicationContext(), "\u8a2d\u5b9a", Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
