/*
 * Handles the list toolbar. Back acts like the system back key, tool 2 exits with result -77, and
 * tool 3 opens the midway setup screen.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.utility.NetworkUtils;

class WifiCamListToolbarClickListener implements View.OnClickListener{
	final ActivityUserWifiCamList activity;
	
	WifiCamListToolbarClickListener(ActivityUserWifiCamList activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imgBack_user_common_list :
			activity.onBackPressed();
			break;
		case R.id.imgTool2_user_common_list :
			activity.setResult(-77);
			activity.finish();
			break;
		case R.id.imgTool3_user_common_list :
			String ssid = NetworkUtils.getWifiSsid(activity.getApplicationContext());
			// Setup opens only for kinds other than 2 and 3, and only while the Wi-Fi SSID starts
			// with "SK-". For example, kind 1 on "SK-01" opens setup, while kind 2 or another SSID
			// shows the limit toast.
			if(activity.kind != 2 && activity.kind != 3 && ssid.startsWith("SK-")){
				Intent intent = new Intent(activity, ActivityUserMidwaySetup.class);
				
				intent.putExtra("NODE", activity.node);
				intent.putExtra("KIND", activity.kind);

				activity.startActivityForResult(intent, 0);
			}else{
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
