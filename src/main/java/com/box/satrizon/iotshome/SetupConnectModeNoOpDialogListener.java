package com.box.satrizon.iotshome;

import android.content.DialogInterface;

/**
 * Does nothing, so pressing the button leaves the activity and its data as they are.
 */
class SetupConnectModeNoOpDialogListener implements DialogInterface.OnClickListener {
	// FIELDS
	final ActivitySetupSetConnectMode activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupConnectModeNoOpDialogListener(ActivitySetupSetConnectMode activity) {
		this.activity = activity;
	}
	// END CONSTRUCTOR

	// METHOD OF DialogInterface.OnClickListener
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	// END METHOD OF DialogInterface.OnClickListener
}
