package com.box.satrizon.iotshome;

import android.content.DialogInterface;

/**
 * Ends the activity with result code -78, whichever button was pressed.
 */
class SetupLanPppoeExitDialogListener implements DialogInterface.OnClickListener {
	// FIELDS
	final ActivitySetupSetLANPPPOE activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupLanPppoeExitDialogListener(ActivitySetupSetLANPPPOE activity) {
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
