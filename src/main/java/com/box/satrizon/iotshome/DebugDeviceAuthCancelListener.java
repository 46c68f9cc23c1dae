/*
 * Cancel button of the camera sign-in dialog on the debug device list; it does nothing, so no
 * command is sent.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class DebugDeviceAuthCancelListener implements DialogInterface.OnClickListener {
	
	final ActivityUserDebugDeviceList activity;
	
	DebugDeviceAuthCancelListener(ActivityUserDebugDeviceList activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
