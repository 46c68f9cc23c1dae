/*
 * Handles the list screen's toolbar: back defers to onBackPressed, the second tool finishes with
 * result -77, and the third opens the midway setup screen with the node and kind.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.utility.NetworkUtils;

class ListToolbarClickListener implements View.OnClickListener {
	final ActivityUserOverheaddoorList activity;

	ListToolbarClickListener(final ActivityUserOverheaddoorList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String ssid;
		Intent intent;
		switch (v.getId()) {
		case R.id.imgBack_user_common_list:
			activity.onBackPressed();
			break;

		case R.id.imgTool2_user_common_list:
			activity.setResult(-77);
			activity.finish();
			break;

		case R.id.imgTool3_user_common_list:
			ssid = NetworkUtils.getWifiSsid(activity.getApplicationContext());
			// Setup is refused with a short toast for kinds 2 and 3, or when the Wi-Fi SSID lacks
			// the SK- prefix; e.g. kind 1 on SSID SK-Home opens it.
			if (activity.kind == 2
					 || activity.kind == 3 
					 || !ssid.startsWith("SK-")) {
				Toast.makeText(
						activity.getApplicationContext(),
						activity.getString(R.string.dialog_content_skLimit),
						Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(activity, ActivityUserMidwaySetup.class);
				intent.putExtra("NODE", activity.node);
				intent.putExtra("KIND", activity.kind);
				activity.startActivityForResult(intent, 0);
			}
			break;
		}
	}

}
