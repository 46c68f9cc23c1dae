/*
 * Dialog button handler for the setup end screen whose onClick ignores both the dialog and the
 * button pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetupEndDialogListener implements DialogInterface.OnClickListener {
	final ActivitySetupEnd setupEnd;
	
	SetupEndDialogListener(ActivitySetupEnd setupEnd) {
		this.setupEnd = setupEnd;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	}
}
