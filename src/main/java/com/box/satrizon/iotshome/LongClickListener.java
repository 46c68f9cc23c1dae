/*
 * Handles long presses on the top video area of the config screen, opening the video-source
 * settings screen with the device, node and kind extras when the mode and network allow it.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.utility.NetworkUtils;

/**
 * 視訊長按: kind 非 2/3 且 SSID 以 SK- 開頭 -> 進 ActivityUserOverheaddoor2SetVideoSrc (requestCode 63), 否則提示限制。
 */
final class LongClickListener implements View.OnLongClickListener {

	final ActivityUserOverheaddoor2Config activity;
	LongClickListener(ActivityUserOverheaddoor2Config activity) {
		this.activity = activity;
	}

	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.rlayoutVideoTop_user_overheaddoor_config:
			// In landscape the long press does nothing.
			if (activity.isPortrait()) {
				String ssid = NetworkUtils.getWifiSsid(activity.getApplicationContext());
				if (activity.kind == 2 || activity.kind == 3
						|| !ssid.startsWith("SK-")) {
					Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.dialog_content_skLimit),
							Toast.LENGTH_SHORT).show();
					// Leaves the switch without starting the settings screen, so the method still
					// returns false below.
					break;
				}
				Intent intent = new Intent(activity, ActivityUserOverheaddoor2SetVideoSrc.class);
				intent.putExtra("DEVICE", activity.device);
				intent.putExtra("NODE", activity.node);
				intent.putExtra("KIND", activity.kind);
				// 0x3f is request code 63, which the activity's onActivityResult receives when
				// that screen returns.
				activity.startActivityForResult(intent, 0x3f);
			}
			break;
		}
		// Returning false leaves the long press unconsumed, so the view may still handle it as a
		// click.
		return false;
	}
}
