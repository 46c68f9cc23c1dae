/*
 * Dialog button handler for the 433 device add screen that does nothing, so the button only has
 * the dialog's default effect.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class RegDeviceAddDismissListener implements DialogInterface.OnClickListener {
	final ActivityUserJuPad433RegDeviceAdd activity;
	
	RegDeviceAddDismissListener(ActivityUserJuPad433RegDeviceAdd activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Do Nothing
	}
}
