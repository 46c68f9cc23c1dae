/*
 * Dialog button handler that closes the overhead door settings screen with result -77, matching
 * its home button.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class OverheaddoorSettingExitDialogListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoor2Setting activity;
	
	OverheaddoorSettingExitDialogListener(ActivityUserOverheaddoor2Setting activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
	
}
