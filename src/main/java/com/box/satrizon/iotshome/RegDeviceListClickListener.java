/*
 * Handles the device list's header buttons. Back defers to the activity. Add opens
 * ActivityUserJuPad433RegDeviceAdd with EDIT_MODE false and request code 42, the same code the
 * row-tap edit path uses. It passes the node, the master device and the kind.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class RegDeviceListClickListener implements View.OnClickListener {
	
	final ActivityUserJuPad433RegDeviceList activity;
	
	RegDeviceListClickListener(ActivityUserJuPad433RegDeviceList activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.imgBack_user_433_devicelist:
			activity.onBackPressed();
			break;
		case R.id.imgAdd_user_433_devicelist:
			intent = new Intent(activity, ActivityUserJuPad433RegDeviceAdd.class);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("EDIT_MODE", false);
			intent.putExtra("DEVICE_MASTER", activity.device);
			intent.putExtra("KIND", activity.kind);
			activity.startActivityForResult(intent, 42);
			break;
		}
	}
}
