/*
 * Dialog button handler that closes the config screen with result -77, whichever button index it
 * receives.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ConfigExitDialogListener2 implements DialogInterface.OnClickListener {
	
	final ActivityUserJuPadConfig activity;
	
	ConfigExitDialogListener2(ActivityUserJuPadConfig activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
