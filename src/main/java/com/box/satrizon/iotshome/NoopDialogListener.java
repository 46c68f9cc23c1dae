/*
 * Dialog button handler with an empty body, for buttons that need no action beyond the dialog's
 * own handling.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {

	final ActivityUserDoorbellList activity;
	
	NoopDialogListener(ActivityUserDoorbellList invokeActivity) {
		activity = invokeActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
