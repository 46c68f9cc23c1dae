/*
 * Routes taps on the overhead-door config screen: up, pause and down send command bytes 1, 0 and 2
 * for the activity's current device, back defers to onBackPressed, home finishes with result -77,
 * and setup opens a version screen.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class ConfigClickListener2 implements View.OnClickListener {
	final ActivityUserOverheaddoorConfig activity;

	ConfigClickListener2(final ActivityUserOverheaddoorConfig activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.imgUp_user_overheaddoor_config:
			activity.sendCommand(activity.device, (byte) 1);
			break;
			
		case R.id.imgPause_user_overheaddoor_config:
			activity.sendCommand(activity.device, (byte) 0);
			break;
			
		case R.id.imgDown_user_overheaddoor_config:
			activity.sendCommand(activity.device, (byte) 2);
			break;
			
		case R.id.imgBack_user_overheaddoor_config:
			activity.onBackPressed();
			break;
			
		case R.id.imgHome_user_overheaddoor_config:
			activity.setResult(-77);
			activity.finish();
			break;
			
		case R.id.imgSetup_user_overheaddoor_config:
			intent = new Intent(activity, ActivityUserDoorbellVersion.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			// The new screen gets the device, node and kind, and request code 42 lets the activity
			// tell its result apart when it returns.
			activity.startActivityForResult(intent, 42);
			break;
		}
	}

}
