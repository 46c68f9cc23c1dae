/*
 * Dialog button handler for the setup-end screen: whichever button is pressed, it sets result -78,
 * not the -77 used by the other exit handlers here, and finishes the activity.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetupEndExitDialogListener implements DialogInterface.OnClickListener {
	final ActivitySetupEnd end;

	/** Constructor */
	SetupEndExitDialogListener(ActivitySetupEnd activity) {
		end = activity;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		end.setResult(-78);
		end.finish();
	}
}
