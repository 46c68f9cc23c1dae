/*
 * Dialog button handler with an empty click method, so pressing it changes nothing on the list
 * screen.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class WifiCamListDismissClickListener implements DialogInterface.OnClickListener{
	final ActivityUserWifiCamList activity;
	
	WifiCamListDismissClickListener(ActivityUserWifiCamList activity){
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {

	}
}
