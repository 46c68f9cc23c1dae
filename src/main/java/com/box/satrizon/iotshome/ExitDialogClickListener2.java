/*
 * Dialog button handler for the week selection screen that ends the activity with result code -77,
 * whatever button was pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ExitDialogClickListener2 implements DialogInterface.OnClickListener {

	final ActivityUserSmartplugSchedule2SelectWeek activity;

	ExitDialogClickListener2(ActivityUserSmartplugSchedule2SelectWeek activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}

}
