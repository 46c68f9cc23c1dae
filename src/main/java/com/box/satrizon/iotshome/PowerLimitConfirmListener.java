/*
 * Handles the positive button of a confirmation dialog on the power-limit screen. It sets the
 * activity's saved flag first and then calls saveLimit, so the flag is already true while the
 * limit is being saved.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class PowerLimitConfirmListener implements DialogInterface.OnClickListener {

	final ActivityUserSmartplugPowerusedLimit activity;

	PowerLimitConfirmListener(ActivityUserSmartplugPowerusedLimit activity){this.activity = activity;}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.saved = true;
		activity.saveLimit();
	}
}
