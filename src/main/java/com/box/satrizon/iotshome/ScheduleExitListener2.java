/*
 * Closes the schedule list screen from a dialog button, setting result code -77 before finish so
 * that the caller receives that code.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ScheduleExitListener2 implements DialogInterface.OnClickListener {

	final ActivityUserSmartplugSchedule2List activity;

	ScheduleExitListener2(ActivityUserSmartplugSchedule2List activity){this.activity = activity;}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
