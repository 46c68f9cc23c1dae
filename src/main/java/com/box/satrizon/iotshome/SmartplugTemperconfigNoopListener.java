/*
 * Dialog button handler for the temperature-config screen whose onClick has an empty body, so a
 * click runs no code here.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SmartplugTemperconfigNoopListener implements DialogInterface.OnClickListener {
	final ActivityUserSmartplugTemperconfig activity;
	
	SmartplugTemperconfigNoopListener(ActivityUserSmartplugTemperconfig act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
