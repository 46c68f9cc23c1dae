/*
 * Dialog button handler that finishes the doorbell settings screen with result code -77, the same
 * code its home icon returns.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class HomeExitListener implements DialogInterface.OnClickListener {
	final ActivityUserDoorbellSetting activity;

	HomeExitListener(ActivityUserDoorbellSetting activity) { this.activity = activity; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
	
}
