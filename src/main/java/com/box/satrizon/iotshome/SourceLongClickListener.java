/*
 * On a handset, long-pressing the video area opens the video-source screen with request code 63.
 * This happens only when kind is neither 2 nor 3 and the Wi-Fi SSID starts with "SK-"; otherwise a
 * short toast is shown.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.utility.NetworkUtils;

class SourceLongClickListener implements View.OnLongClickListener {
	final ActivityUserOverheaddoor2Config_hicam activity;
	
	SourceLongClickListener(ActivityUserOverheaddoor2Config_hicam activity) {
		this.activity = activity;
	}
	
	@Override public boolean onLongClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.rlayoutVideoTop_user_overheaddoor_config:
			if (!activity.getIsHandset()) break;
			String ssid = NetworkUtils.getWifiSsid(activity.getApplicationContext());
			if ((activity.kind != 2) && (activity.kind != 3) && (ssid.startsWith("SK-"))) {
				i = new Intent(activity, ActivityUserOverheaddoor2SetVideoSrc.class);
				i.putExtra("DEVICE", activity.device);
				i.putExtra("NODE", activity.boxNode);
				i.putExtra("KIND", activity.kind);
				activity.startActivityForResult(i, 63);
			}else Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
