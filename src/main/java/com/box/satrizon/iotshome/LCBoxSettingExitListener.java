/*
 * Dialog button handler that leaves the LC box settings screen with result code -77, whichever
 * button was pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class LCBoxSettingExitListener implements DialogInterface.OnClickListener {
	final ActivityUserLCBoxSetting activity;
	LCBoxSettingExitListener(ActivityUserLCBoxSetting activity) { this.activity = activity; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
