/*
 * Dispatches taps on the overhead door settings screen. Four buttons open the relay, sensor, link
 * and long-time sub-screens with request code 44, passing the device record, node and kind under
 * the keys DEVICE, NODE and KIND. The map button passes the device's stored latitude and longitude
 * with request code 45. Back and home leave the screen and the update text only shows a toast. Of
 * the two toggles, one may show an alert and the other flips the alert bit in the device record.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

class OverheaddoorSettingClickListener implements View.OnClickListener {
	final  ActivityUserOverheaddoor2Setting activity;
	
	OverheaddoorSettingClickListener(ActivityUserOverheaddoor2Setting activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnSetRelay_user_overheaddoor_setting:
			Intent i1 = new Intent(activity, ActivityUserOverheaddoor2SettingRelay.class);
			i1.putExtra("DEVICE", activity.device);
			i1.putExtra("NODE", activity.node);
			i1.putExtra("KIND", activity.kind);
			activity.startActivityForResult(i1, 44);
			break;
		case R.id.btnSetSensor_user_overheaddoor_setting:
			Intent i2 = new Intent(activity, ActivityUserOverheaddoor2SettingSensor.class);
			i2.putExtra("DEVICE", activity.device);
			i2.putExtra("NODE", activity.node);
			i2.putExtra("KIND", activity.kind);
			activity.startActivityForResult(i2, 44);
			break;
		case R.id.btnSetLink_user_overheaddoor_setting:
			Intent i21 = new Intent(activity, ActivityUserOverheaddoor2SetLink.class);
			i21.putExtra("DEVICE", activity.device);
			i21.putExtra("NODE", activity.node);
			i21.putExtra("KIND", activity.kind);
			activity.startActivityForResult(i21, 44);
			break;
		case R.id.btnSetLongTime_user_overheaddoor_setting:
			Intent i5 = new Intent(activity, ActivityUserOverheaddoor2SettingLongTime.class);
			i5.putExtra("DEVICE", activity.device);
			i5.putExtra("NODE", activity.node);
			i5.putExtra("KIND", activity.kind);
			activity.startActivityForResult(i5, 44);
			break;
		case R.id.txtUpdate_user_overheaddoor_setting:
			// The toast shows a fixed message; no query goes out to the device.
			Toast.makeText(activity.getApplicationContext(), "目前是最新版本", Toast.LENGTH_SHORT).show();
			break;
		case R.id.imgBack_user_overheaddoor_setting:
			activity.onBackPressed();
			break;
		case R.id.imgHome_user_overheaddoor_setting:		
			activity.setResult(-77);
			activity.finish();
			break;
		case R.id.btnNear2_user_overheaddoor_setting:
			Intent i9 = new Intent(activity, ActivityUserGoogleMap.class);
			i9.putExtra("Latitude", activity.device.latitude);
			i9.putExtra("Longitude", activity.device.longitude);
			activity.startActivityForResult(i9, 45);
			break;
		case R.id.togglebtnNear_user_overheaddoor_setting:
			// On API 23 and later, switching the near toggle on shows an alert whose positive
			// button uses the activity's neutralListener; switching it off, or running on older
			// versions, does nothing here.
			if (Build.VERSION.SDK_INT >= 23) {
				if (activity.nearToggle.isChecked()) {
					activity.dialogHelper.setPositiveListener(activity.neutralListener);
					activity.dialogHelper.showAlert(false, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_needwifimode));
				}
			}
			break;
		// Setting ORs in 0xffffff80, which turns on bit 7 and every higher bit the field's type
		// holds; clearing keeps only bits 0 to 6.
		case R.id.togglebtnAlert_user_overheaddoor_setting:
			// the top bit holds the alert switch
			if (activity.alertToggle.isChecked())
				activity.device.doorAlertFlags |= 0xffffff80;
			else
				activity.device.doorAlertFlags &= 0x7f;
			break;
		}
	}

}
