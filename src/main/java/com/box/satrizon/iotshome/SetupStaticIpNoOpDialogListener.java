package com.box.satrizon.iotshome;

import android.content.DialogInterface;

/**
 * Does nothing, so the button leaves the activity and its data untouched.
 */
class SetupStaticIpNoOpDialogListener implements DialogInterface.OnClickListener {
	// FIELDS
	final ActivitySetupSetLANStaticIP activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupStaticIpNoOpDialogListener(ActivitySetupSetLANStaticIP activity) {
		this.activity = activity;
	}
	// END CONSTRUCTOR

	// METHOD OF DialogInterface.OnClickListener
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	// END METHOD OF DialogInterface.OnClickListener
}
