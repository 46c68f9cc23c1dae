/*
 * Dialog button listener that opens the system Wi-Fi settings screen and finishes the no-box main
 * activity, so it leaves the back stack.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenWifiSettingsListener
		implements DialogInterface.OnClickListener {
	final ActivityUserNoBoxMain activity;
	
	OpenWifiSettingsListener(
			ActivityUserNoBoxMain initActivity) {
		activity = initActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		activity.startActivity(intent);
		activity.finish();
	}
}
