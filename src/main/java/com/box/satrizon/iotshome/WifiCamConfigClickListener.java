/*
 * Click handler for the Wi-Fi camera config screen: home ends the screen with -77, back defers to
 * onBackPressed, and setup opens ActivityUserSmartplugPowerusedLimit for a result.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class WifiCamConfigClickListener implements View.OnClickListener {
	final ActivityUserWifiCamConfig activity;
	
	WifiCamConfigClickListener(ActivityUserWifiCamConfig act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgHome_user_wificam_config: 
			activity.setResult(-77);
			activity.finish();
			break;
		case R.id.imgBack_user_wificam_config:
			activity.onBackPressed();
			break;
		case R.id.imgSetup_user_wificam_config: {
			// The child screen gets the device, node and kind under the DEVICE, NODE and KIND
			// extras, and its result comes back with request code 42.
			Intent settingIntent = new Intent(activity, ActivityUserSmartplugPowerusedLimit.class);
			settingIntent.putExtra("DEVICE", activity.device);
			settingIntent.putExtra("NODE", activity.node);
			settingIntent.putExtra("KIND", activity.kind);
			activity.startActivityForResult(settingIntent, 42);
			break;
			}
		}	
	}
}
