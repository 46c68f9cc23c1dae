/*
 * Dialog button handler that finishes the sensor settings screen with result code -77, whatever
 * button was pressed, just as its home image does.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SettingSensorExitListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoor2SettingSensor settingSensor;
	
	SettingSensorExitListener(ActivityUserOverheaddoor2SettingSensor settingSensor) {
		this.settingSensor = settingSensor;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		settingSensor.setResult(-77);
		settingSensor.finish();
	}
}
