/*
 * Dialog button handler that closes the Wi-Fi camera config screen with result code -77, matching
 * its home button.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class WifiCamConfigExitListener implements DialogInterface.OnClickListener {
	final ActivityUserWifiCamConfig activity;

	WifiCamConfigExitListener(ActivityUserWifiCamConfig act) {
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
