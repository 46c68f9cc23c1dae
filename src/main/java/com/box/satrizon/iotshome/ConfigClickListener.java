/*
 * Routes taps on the config screen's buttons. Back defers to the activity's own back handling, and
 * home finishes with result -77. Setup and call each open another screen for a result with request
 * code 0. Both of those screens receive the same DEVICE, NODE and KIND extras, with THIEF set to
 * false.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class ConfigClickListener implements View.OnClickListener {
	
	final ActivityUserJuPadConfig activity;
	
	ConfigClickListener(ActivityUserJuPadConfig activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.imgBack_user_jupad_config:
			activity.onBackPressed();
			break;
		case R.id.imgHome_user_jupad_config:
			// -77 is the same result code that ConfigExitDialogListener2 sets before it finishes.
			activity.setResult(-77);
			activity.finish();
			break;
		case R.id.imgSetup_user_jupad_config:
			intent = new Intent(activity, ActivityUserJuPad433RegDeviceList.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			intent.putExtra("THIEF", false);
			activity.startActivityForResult(intent,0);
			break;
		case R.id.btnCall_user_jupad_config:
			intent = new Intent(activity, ActivityUserJuPadMedia.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			intent.putExtra("THIEF", false);
			activity.startActivityForResult(intent,0);
			break;
		}
	}
}
