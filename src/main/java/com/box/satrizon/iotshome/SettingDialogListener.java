/*
 * Dialog button handler that ends the settings screen with result code -77, the same code the exit
 * and home handlers return.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SettingDialogListener implements DialogInterface.OnClickListener {
	final ActivityUserSmartplugSetting activity;
	
	SettingDialogListener(ActivityUserSmartplugSetting act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
