package com.box.satrizon.iotshome;

import android.content.DialogInterface;

/**
 * Does nothing, so the button leaves the activity and its data untouched.
 */
class SetupLanPppoeNoOpDialogListener implements DialogInterface.OnClickListener {
	// FIELDS
	final ActivitySetupSetLANPPPOE activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupLanPppoeNoOpDialogListener(ActivitySetupSetLANPPPOE activity) {
		this.activity = activity;
	}
	// END CONSTRUCTOR

	// METHOD OF DialogInterface.OnClickListener
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	// END METHOD OF DialogInterface.OnClickListener
}
