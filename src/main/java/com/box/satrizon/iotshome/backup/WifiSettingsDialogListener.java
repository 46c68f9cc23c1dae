/*
 * On any dialog button it opens the system Wi-Fi settings screen. It then finishes the org
 * activity, so leaving settings does not return to it.
 */
package com.box.satrizon.iotshome.backup;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WifiSettingsDialogListener implements DialogInterface.OnClickListener {
    final ActivityUserNoBoxMain_org activity;

    WifiSettingsDialogListener(ActivityUserNoBoxMain_org activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		activity.finish();
    }
}
