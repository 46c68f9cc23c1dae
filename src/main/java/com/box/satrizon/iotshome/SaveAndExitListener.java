/*
 * Dialog button handler that stores the do-not-disturb toggle into deviceSettings as 1 or 0, saves
 * it through deviceStore, then closes the screen with RESULT_CANCELED.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;

class SaveAndExitListener implements DialogInterface.OnClickListener {
	final ActivityUserDoorbellSetting activity;

	SaveAndExitListener(ActivityUserDoorbellSetting activity) { this.activity = activity; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(activity.notDisturbToggle.isChecked()) activity.deviceSettings.notDisturb = 1;
		else activity.deviceSettings.notDisturb = 0;
		activity.deviceStore.saveDevice(activity.deviceSettings);

		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

	
}
