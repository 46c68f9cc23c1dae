/*
 * Dialog button handler for the smart-plug settings screen that ends the screen with
 * RESULT_CANCELED, so the caller gets back a cancelled result.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnClickListener {
	final ActivityUserSmartplugSetting activity;

	SettingCancelListener(ActivityUserSmartplugSetting act) {
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
