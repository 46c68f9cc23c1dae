/*
 * Dialog button handler that finishes the temperature-config screen without setting a result code,
 * unlike the exit handler, which sets -77.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SmartplugTemperconfigFinishListener implements DialogInterface.OnClickListener {
	final ActivityUserSmartplugTemperconfig activity;
	
	SmartplugTemperconfigFinishListener(ActivityUserSmartplugTemperconfig act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		activity.finish();
	}
}
