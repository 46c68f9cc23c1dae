package com.box.satrizon.iotshome;

import android.content.DialogInterface;

/**
 * Same as the exit listener: any button ends the activity with result code -78.
 */
class SetupLanPppoeBackDialogListener implements DialogInterface.OnClickListener {
	// FIELDS
	final ActivitySetupSetLANPPPOE activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupLanPppoeBackDialogListener(ActivitySetupSetLANPPPOE activity) {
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
