/*
 * Dialog click listener whose handler does nothing, leaving the power-config activity unchanged
 * when its button is pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class PowerconfigDismissDialogListener implements DialogInterface.OnClickListener {
	
	final ActivityUserSmartplugPowerconfig activity;
	
	PowerconfigDismissDialogListener(ActivityUserSmartplugPowerconfig mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
