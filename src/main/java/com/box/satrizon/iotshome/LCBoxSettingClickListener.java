/*
 * Turns taps on the LC box settings screen into actions on the activity it holds. Sensor and relay
 * rows open a child screen for one numbered channel, passing the current device, node and
 * connection kind. The three sensor toggles edit bits of the device's alert flags in place. The
 * back and home images leave the screen. Every child screen is started with request code 62, so
 * only the DEVICE_NO extra and the target class tell the channels apart.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class LCBoxSettingClickListener implements View.OnClickListener {
	/**
	 * Shared activity state: device, node and kind are read for the extras, and
	 * device.lcAlertFlags is changed directly by the toggles.
	 */
	final ActivityUserLCBoxSetting activity;

	LCBoxSettingClickListener(ActivityUserLCBoxSetting activity) { this.activity = activity; }
	
	@Override
	public void onClick(View v) {
		// Stays null for the toggle, back and home cases, which build no intent.
		Intent intent = null;
		switch (v.getId()) {
		// Sensor rows 1 to 3 send DEVICE_NO equal to their row number, with the same DEVICE, NODE
		// and KIND extras as the relay rows.
		case R.id.llayoutSensor1_user_lcbox_setting:
			intent = new Intent(activity, ActivityUserLCBoxSettingSensor.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			intent.putExtra("DEVICE_NO", 1);
			activity.startActivityForResult(intent, 62);
			break;
		case R.id.llayoutSensor2_user_lcbox_setting:
			intent = new Intent(activity, ActivityUserLCBoxSettingSensor.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			intent.putExtra("DEVICE_NO", 2);
			activity.startActivityForResult(intent, 62);
			break;
		case R.id.llayoutSensor3_user_lcbox_setting:
			intent = new Intent(activity, ActivityUserLCBoxSettingSensor.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			intent.putExtra("DEVICE_NO", 3);
			activity.startActivityForResult(intent, 62);
			break;
		// Relay rows 1 to 5 follow the same pattern but target the relay screen, again with
		// request code 62.
		case R.id.llayoutRelay1_user_lcbox_setting:
			intent = new Intent(activity, ActivityUserLCBoxSettingRelay.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			intent.putExtra("DEVICE_NO", 1);
			activity.startActivityForResult(intent, 62);
			break;
		case R.id.llayoutRelay2_user_lcbox_setting:
			intent = new Intent(activity, ActivityUserLCBoxSettingRelay.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			intent.putExtra("DEVICE_NO", 2);
			activity.startActivityForResult(intent, 62);
			break;
		case R.id.llayoutRelay3_user_lcbox_setting:
			intent = new Intent(activity, ActivityUserLCBoxSettingRelay.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			intent.putExtra("DEVICE_NO", 3);
			activity.startActivityForResult(intent, 62);
			break;
		case R.id.llayoutRelay4_user_lcbox_setting:
			intent = new Intent(activity, ActivityUserLCBoxSettingRelay.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			intent.putExtra("DEVICE_NO", 4);
			activity.startActivityForResult(intent, 62);
			break;
		case R.id.llayoutRelay5_user_lcbox_setting:
			intent = new Intent(activity, ActivityUserLCBoxSettingRelay.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			intent.putExtra("DEVICE_NO", 5);
			activity.startActivityForResult(intent, 62);
			break;
		// a set bit marks the sensor as switched off
		case R.id.togglebtnSensor1_user_lcbox_setting:
			// Only the toggles check for a missing device, because they change its fields
			// directly.
			if (activity.device != null) {
				if (activity.sensor1Toggle.isChecked()) {
					// Turning sensor 1 on clears bit 0x01, so flags 0x07 become 0x06.
					activity.device.lcAlertFlags &= ~0x01;
				} else {
					// Turning it off sets bit 0x01, so 0x06 becomes 0x07; the other bits are
					// untouched.
					activity.device.lcAlertFlags |= 0x01;
				}
			}
			break;
		case R.id.togglebtnSensor2_user_lcbox_setting:
			if (activity.device != null) {
				if (activity.sensor2Toggle.isChecked()) {
					// Sensor 2 owns bit 0x02 and follows the same rule.
					activity.device.lcAlertFlags &= ~0x02;
				} else {
					activity.device.lcAlertFlags |= 0x02;
				}
			}
			break;
		case R.id.togglebtnSensor3_user_lcbox_setting:
			if (activity.device != null) {
				if (activity.sensor3Toggle.isChecked()) {
					// Sensor 3 owns bit 0x04.
					activity.device.lcAlertFlags &= ~0x04;
				} else {
					activity.device.lcAlertFlags |= 0x04;
				}
			}
			break;
		case R.id.imgBack_user_lcbox_setting:
			activity.onBackPressed();
			break;
		case R.id.imgHome_user_lcbox_setting:
			// Home finishes with result code -77, the same code the exit dialog listener returns.
			activity.setResult(-77);
			activity.finish();
			break;
		}
	}
}
