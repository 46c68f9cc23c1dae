/*
 * Dialog button handler for the schedule setup screen that finishes the activity with result code
 * -77 on any button.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetupExitDialogListener implements DialogInterface.OnClickListener {

	final ActivityUserSmartplugSchedule2Setup activity;
	
	SetupExitDialogListener(ActivityUserSmartplugSchedule2Setup activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}

}
