/*
 * Dialog button handler that closes the temperature-config screen with result code -77, as the
 * screen's home button does.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SmartplugTemperconfigExitListener implements DialogInterface.OnClickListener {
	final ActivityUserSmartplugTemperconfig activity;
	
	SmartplugTemperconfigExitListener(ActivityUserSmartplugTemperconfig act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
