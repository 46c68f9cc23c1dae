/*
 * Handles taps on the device setup screen: back, choosing an icon, and confirming the device name.
 * Confirming checks the trimmed name, writes it into activity.deviceInfo and into one record of
 * activity.settingPack, then opens ActivitySetupEnd carrying NODE, KIND and the pack.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

class SetupDeviceClickListener implements View.OnClickListener {
	// FIELDS
	final ActivitySetupSetDevice activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupDeviceClickListener(ActivitySetupSetDevice activity) {
		this.activity = activity;
	}
	// END CONSTRUCTOR

	// METHOD OF View.OnClickListener
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgBack_setup_set_device:
			activity.onBackPressed();
			break;
		// SELECT DEVICE ICON
		case R.id.imgDeviceIcon_setup_set_device:
			// CONSTRUCT INTENT
			Intent selectIconIntent=new Intent(activity, ActivitySetupSelectIcon.class);
			selectIconIntent.putExtra("NODE", activity.node);
			selectIconIntent.putExtra("KIND", activity.kind);
			selectIconIntent.putExtra("MAC", activity.deviceInfo.serialLow);
			selectIconIntent.putExtra("DEVICE_TYPE", activity.deviceInfo.serialCode);
			// Request code 41 lets the activity tell the icon picker's result apart from the end
			// page, which is started with request code 0.
			activity.startActivityForResult(selectIconIntent, 41);
			// END CONSTRUCT INTENT
			break;
		// END SELECT DEVICE ICON
		case R.id.imgNext_setup_set_device:
			// VERIFY INPUTS
			String deviceName=activity.deviceNameEdit.getText().toString().trim();
			// A name that is empty after trimming, such as three spaces, shows an alert and
			// returns before anything is stored or any page opens.
			if (deviceName.equals("")) {
				activity.messageDialog.setPositiveListener(activity.inputErrorListener);
				activity.messageDialog.showAlert(false, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_noDeviceName));
				return;
			}
			// END VERIFY INPUTS
			// STORE DEVICE NAME INTO DATA THEN CONTINUE
			activity.deviceInfo.name=deviceName;
			// The first flag that is true, in this order, picks the record that receives the name;
			// if none is true, the name is kept only in deviceInfo. Each copy is exactly 32 bytes:
			// "Lamp" becomes 4 bytes followed by 28 zeros, and a longer name is cut at byte 32.
			if (activity.settingPack.connected) {
				activity.settingPack.primaryAccount.payload=Arrays.copyOf(deviceName.getBytes(), 32);
			} else if (activity.settingPack.paused) {
				activity.settingPack.primaryProfile.title=Arrays.copyOf(deviceName.getBytes(), 32);
			} else if (activity.settingPack.active) {
				activity.settingPack.primaryQueue.keyA=Arrays.copyOf(deviceName.getBytes(), 32);
			} else if (activity.settingPack.ready) {
				activity.settingPack.primaryGateway.nameBytes=Arrays.copyOf(deviceName.getBytes(), 32);
			} else if (activity.settingPack.closed) {
				activity.settingPack.primaryLink.payload=Arrays.copyOf(deviceName.getBytes(), 32);
			} else if (activity.settingPack.authenticated) {
				activity.settingPack.primaryRoute.nameBytes=Arrays.copyOf(deviceName.getBytes(), 32);
			} else if (activity.settingPack.dirty) {
				activity.settingPack.primaryTimer.name=Arrays.copyOf(deviceName.getBytes(), 32);
			}
			// END STORE DEVICE NAME INTO DATA
			// GOTO END ACTIVITY
			Intent nextIntent=new Intent(activity, ActivitySetupEnd.class);
			nextIntent.putExtra("NODE", activity.node);
			nextIntent.putExtra("KIND", activity.kind);
			nextIntent.putExtra("SETTINGPACK", activity.settingPack);
			activity.startActivityForResult(nextIntent, 0);
			// END GOTO END ACTIVITY
			break;
		}
	}
	// END METHOD OF View.OnClickListener
}
