/*
 * Dispatches the toolbar buttons of the schedule list screen. Back goes through onBackPressed, the
 * second tool finishes with result code -77, and the third opens the setup screen to add a
 * schedule.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

class ScheduleToolbarListener implements View.OnClickListener {

	final ActivityUserSmartplugSchedule2List activity;

	ScheduleToolbarListener(ActivityUserSmartplugSchedule2List activity){this.activity = activity;}

	@Override
	public void onClick(View view) {
		switch(view.getId()){

			case R.id.imgBack_user_common_list:
				activity.onBackPressed();
				break;

			case R.id.imgTool2_user_common_list:
				activity.setResult(-77);
				activity.finish();
				break;

			case R.id.imgTool3_user_common_list:
				// A selectedIndex of -1 and a null SCHEDULE extra set this apart from editing a
				// tapped row. The null is cast to Serializable so that the compiler can pick one
				// putExtra overload.
				activity.selectedIndex = -1;
				Intent intent = new Intent(activity, ActivityUserSmartplugSchedule2Setup.class);
				intent.putExtra("NODE", activity.node);
				intent.putExtra("KIND", activity.connectKind);
				intent.putExtra("DEVICE", activity.device);
				intent.putExtra("SCHEDULE", (Serializable)null);
				activity.startActivityForResult(intent, 42);
				break;
		}
	}
}
