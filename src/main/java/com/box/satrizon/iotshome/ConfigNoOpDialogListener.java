/*
 * Dialog button handler whose onClick has an empty body, so pressing its button runs no code of
 * its own.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ConfigNoOpDialogListener implements DialogInterface.OnClickListener {
	
	final ActivityUserJuPadConfig activity;
	
	ConfigNoOpDialogListener(ActivityUserJuPadConfig activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
