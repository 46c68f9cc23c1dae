/*
 * Alert button handler that ends the debug device list with result code -77.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class DebugDeviceDialogListener implements DialogInterface.OnClickListener {
	
	final ActivityUserDebugDeviceList activity;
	
	DebugDeviceDialogListener(ActivityUserDebugDeviceList activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
