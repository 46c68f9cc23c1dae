/*
 * Dialog click listener that ends the power-config activity with result code -77, the same code
 * the home button sets.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class PowerconfigExitDialogListener implements DialogInterface.OnClickListener {
	
	final ActivityUserSmartplugPowerconfig activity;
	
	PowerconfigExitDialogListener(ActivityUserSmartplugPowerconfig mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
	
}
