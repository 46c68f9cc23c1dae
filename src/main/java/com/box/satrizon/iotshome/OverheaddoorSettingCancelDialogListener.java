/*
 * Dialog button handler that closes the overhead door settings screen with result 0, the same
 * result the apply handler returns when no settings changed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class OverheaddoorSettingCancelDialogListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoor2Setting activity;
	
	OverheaddoorSettingCancelDialogListener(ActivityUserOverheaddoor2Setting activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(0);
		activity.finish();
	}
	
}
