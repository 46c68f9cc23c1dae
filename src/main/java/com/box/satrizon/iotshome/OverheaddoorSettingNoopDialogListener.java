/*
 * Dialog button handler with an empty body; the activity reference it stores is never read.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class OverheaddoorSettingNoopDialogListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoor2Setting activity;
	
	OverheaddoorSettingNoopDialogListener(ActivityUserOverheaddoor2Setting activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) { }

}
