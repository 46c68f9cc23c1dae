/*
 * Dialog button handler that closes the relay settings screen with result -77, the same result its
 * home button returns.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class RelaySettingExitDialogListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoor2SettingRelay activity;
	
	RelaySettingExitDialogListener(ActivityUserOverheaddoor2SettingRelay activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}

}
