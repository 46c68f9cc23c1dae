/*
 * Dialog click listener that finishes the power-config activity without setting a result, unlike
 * the exit listener, which sets -77.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class PowerconfigFinishDialogListener implements DialogInterface.OnClickListener {
	
	final ActivityUserSmartplugPowerconfig activity;
	
	PowerconfigFinishDialogListener(ActivityUserSmartplugPowerconfig mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
	
}
