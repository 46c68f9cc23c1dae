/*
 * Dialog button handler for the schedule day screen: any button ends the activity and hands result
 * code -77 back to its caller.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ScheduleDayExitDialogListener implements DialogInterface.OnClickListener {

	final ActivityUserSmartplugScheduleDay activity;

	ScheduleDayExitDialogListener(ActivityUserSmartplugScheduleDay activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}

}
