package com.box.satrizon.iotshome;

import android.content.DialogInterface;

/**
 * Ends the activity with result code -78, whichever button was pressed. The caller gets that code
 * in onActivityResult.
 */
class SetupConnectModeExitDialogListener implements DialogInterface.OnClickListener {
	// FIELDS
	final ActivitySetupSetConnectMode activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupConnectModeExitDialogListener(ActivitySetupSetConnectMode activity) {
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
