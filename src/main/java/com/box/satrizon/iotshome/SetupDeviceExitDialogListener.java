package com.box.satrizon.iotshome;

import android.content.DialogInterface;

/**
 * Ends the activity with result code -78, whichever button was pressed.
 */
class SetupDeviceExitDialogListener implements DialogInterface.OnClickListener {
	// FIELDS
	final ActivitySetupSetDevice activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupDeviceExitDialogListener(ActivitySetupSetDevice activity) {
		this.activity = activity;
	}
	// END CONSTRUCTOR

	// METHOD OF DialogInterface.OnClickListener
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-78);
		activity.finish();
	}
	// END METHOD OF DialogInterface.OnClickListener
}
