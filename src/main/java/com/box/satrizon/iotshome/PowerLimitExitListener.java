/*
 * Closes the power-limit screen from a dialog button, setting result code -77 before finish so
 * that the calling activity receives that code.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class PowerLimitExitListener implements DialogInterface.OnClickListener {

	final ActivityUserSmartplugPowerusedLimit activity;

	PowerLimitExitListener(ActivityUserSmartplugPowerusedLimit activity){this.activity = activity;}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
