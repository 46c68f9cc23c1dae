package com.box.satrizon.iotshome;

import android.content.DialogInterface;

/**
 * Does nothing, so the button leaves the activity and its data untouched.
 */
class SetupLanNoOpDialogListener implements DialogInterface.OnClickListener {
	// FIELDS
	final ActivitySetupSetLAN activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupLanNoOpDialogListener(ActivitySetupSetLAN activity) {
		this.activity = activity;
	}
	// END CONSTRUCTOR

	// METHOD OF DialogInterface.OnClickListener
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	// END METHOD OF DialogInterface.OnClickListener
}
