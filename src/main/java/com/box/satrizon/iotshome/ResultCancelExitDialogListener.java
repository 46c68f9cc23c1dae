/*
 * Dialog button listener that finishes the midway setup activity with result code -77.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ResultCancelExitDialogListener
		implements DialogInterface.OnClickListener {
	final ActivityUserMidwaySetup activity;
	
	ResultCancelExitDialogListener(
			ActivityUserMidwaySetup initActivity) {
		activity = initActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
