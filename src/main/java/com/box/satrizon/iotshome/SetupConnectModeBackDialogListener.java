package com.box.satrizon.iotshome;

import android.content.DialogInterface;

/**
 * Same effect as the exit listener: any button ends the activity with result code -78 for the
 * caller.
 */
class SetupConnectModeBackDialogListener implements DialogInterface.OnClickListener {
	// FIELDS
	final ActivitySetupSetConnectMode activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupConnectModeBackDialogListener(ActivitySetupSetConnectMode activity) {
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
