/*
 * Dialog button handler that leaves the camera list, handing result code -77 to the calling screen
 * before finishing.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class WifiCamListExitClickListener implements DialogInterface.OnClickListener{
	final ActivityUserWifiCamList activity;
	
	WifiCamListExitClickListener(ActivityUserWifiCamList activity){
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
