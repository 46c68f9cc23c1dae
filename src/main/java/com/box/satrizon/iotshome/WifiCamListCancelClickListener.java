/*
 * Dialog button handler whose click does nothing; the screen it holds is never touched.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class WifiCamListCancelClickListener implements DialogInterface.OnClickListener{
	final ActivityUserWifiCamList activity;
	
	WifiCamListCancelClickListener(ActivityUserWifiCamList activity){
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {

	}
}
