/*
 * Closes the screen from any dialog button, first setting result -77, the same code the home
 * button uses.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class FinishOnDialogListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoor2Config_hicam activity;
	
	FinishOnDialogListener(ActivityUserOverheaddoor2Config_hicam activity) {
		this.activity = activity;
	}
	
	@Override public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
	
}
