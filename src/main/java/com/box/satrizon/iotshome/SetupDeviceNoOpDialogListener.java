package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetupDeviceNoOpDialogListener implements DialogInterface.OnClickListener {
	// FIELDS
	final ActivitySetupSetDevice activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupDeviceNoOpDialogListener(ActivitySetupSetDevice activity) {
		this.activity = activity;
	}
	// END CONSTRUCTOR

	// METHOD OF DialogInterface.OnClickListener
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	// END METHOD OF DialogInterface.OnClickListener
}
