/*
 * Dialog button handler that ends the sensor setting screen with result 0xB3, which the caller
 * receives as -77.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class LcBoxSettingSensorCancelListener implements DialogInterface.OnClickListener {

	final ActivityUserLCBoxSettingSensor sensor;

	LcBoxSettingSensorCancelListener(ActivityUserLCBoxSettingSensor sensor) {
		
		this.sensor = sensor;
	}
	
	@Override
	public void onClick(DialogInterface assisDialog, int which) {

		sensor.setResult((byte)0xB3);
		sensor.finish();
		return;
	}
}
