/*
 * Dialog button handler that closes the long-time settings screen with result -77, the same result
 * its home button returns.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class LongTimeSettingExitDialogListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoor2SettingLongTime activity;
	
	LongTimeSettingExitDialogListener(ActivityUserOverheaddoor2SettingLongTime activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}

}
