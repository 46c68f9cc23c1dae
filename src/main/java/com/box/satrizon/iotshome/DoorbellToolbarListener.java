/*
 * Handles the list toolbar. Back runs the activity's back handling, the second tool finishes the
 * activity with result code -77, and the third tool opens ActivityUserMidwaySetup with the node
 * and kind.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.utility.NetworkUtils;

class DoorbellToolbarListener implements View.OnClickListener {

	final ActivityUserDoorbellList activity;
	
	DoorbellToolbarListener(ActivityUserDoorbellList invokeActivity) {
		activity = invokeActivity;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgBack_user_common_list:
			activity.onBackPressed();
			break;
		case R.id.imgTool2_user_common_list:
			activity.setResult(-77);
			activity.finish();
			break;
		case R.id.imgTool3_user_common_list:
			String ssid = NetworkUtils.getWifiSsid(activity.getApplicationContext());
			// Setup is refused with a toast for kinds 2 and 3, and whenever the Wi-Fi SSID does
			// not start with SK-. For example, kind 1 on an SSID starting with SK- goes on to
			// setup.
			if(activity.kind == 2 || activity.kind == 3 || !ssid.startsWith("SK-")) {
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT).show();
				break;
			}
			Intent setup = new Intent(activity, ActivityUserMidwaySetup.class);
			setup.putExtra("NODE", activity.node);
			setup.putExtra("KIND", activity.kind);
			activity.startActivityForResult(setup, 0);
			break;
		}
	}

}
