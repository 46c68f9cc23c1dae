/*
 * Handles clicks on the guard box settings screen by view id. The back and home buttons leave the
 * screen, and the three sensor toggles edit bits of device.alertFlags in place. The sensor, relay
 * and camera rows open a detail screen with the current device, node and kind, all with request
 * code 62, and DEVICE_NO tells the detail screen which sensor or relay is meant.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.utility.NetworkUtils;

class SettingClickListener2 implements View.OnClickListener {
  final ActivityUserHomeGuardBoxSetting activity;
  
  SettingClickListener2(ActivityUserHomeGuardBoxSetting act) {
    activity = act;
  }
  
  public void onClick(View v) {
    Intent intent;
    switch(v.getId()) {
      case R.id.imgBack_user_homeguardbox_setting:
        // Back goes through onBackPressed so the activity's own back handling runs; home finishes
        // at once with result -77.
        activity.onBackPressed();
        break;
      case R.id.imgHome_user_homeguardbox_setting:
        activity.setResult(-77);
        activity.finish();
        break;
      case R.id.togglebtnSensor1_user_homeguardbox_setting:
        // The toggles do nothing until a device is loaded.
        if(activity.device == null) break;
        // A checked toggle clears the sensor's bit and an unchecked one sets it; sensor 1 uses bit
        // 1, sensor 2 bit 2 and sensor 3 bit 4, e.g. unchecking sensor 2 turns alertFlags 5 into
        // 7.
        if(activity.sensor1Toggle.isChecked()) activity.device.alertFlags &= ~1;
        else activity.device.alertFlags |= 0x1;
        break;
      case R.id.togglebtnSensor2_user_homeguardbox_setting:
        if(activity.device == null) break;
        if(activity.sensor2Toggle.isChecked()) activity.device.alertFlags &= ~2;
        else activity.device.alertFlags |= 2;
        break;
      case R.id.togglebtnSensor3_user_homeguardbox_setting:
        if(activity.device == null) break;
        if(activity.sensor3Toggle.isChecked()) activity.device.alertFlags &= ~4;
        else activity.device.alertFlags |= 4;
        break;
      case R.id.llayoutSensor1_user_homeguardbox_setting:
        // Each sensor row passes its number, 1 to 3, as DEVICE_NO, and the device passed is the
        // current one with any toggle edits included.
        intent = new Intent(activity, ActivityUserHomeGuardBoxSettingSensor.class);
        intent.putExtra("DEVICE", activity.device);
        intent.putExtra("NODE", activity.node);
        intent.putExtra("KIND", activity.kind);
        intent.putExtra("DEVICE_NO", 1);
        activity.startActivityForResult(intent, 62);
        break;
      case R.id.llayoutSensor2_user_homeguardbox_setting:
        intent = new Intent(activity, ActivityUserHomeGuardBoxSettingSensor.class);
        intent.putExtra("DEVICE", activity.device);
        intent.putExtra("NODE", activity.node);
        intent.putExtra("KIND", activity.kind);
        intent.putExtra("DEVICE_NO", 2);
        activity.startActivityForResult(intent, 62);
        break;
      case R.id.llayoutSensor3_user_homeguardbox_setting:
        intent = new Intent(activity, ActivityUserHomeGuardBoxSettingSensor.class);
        intent.putExtra("DEVICE", activity.device);
        intent.putExtra("NODE", activity.node);
        intent.putExtra("KIND", activity.kind);
        intent.putExtra("DEVICE_NO", 3);
        activity.startActivityForResult(intent, 62);
        break;
      case R.id.llayoutRelay1_user_homeguardbox_setting:
        // Relay rows do the same for relays 1 to 5 with the relay detail screen.
        intent = new Intent(activity, ActivityUserHomeGuardBoxSettingRelay.class);
        intent.putExtra("DEVICE", activity.device);
        intent.putExtra("NODE", activity.node);
        intent.putExtra("KIND", activity.kind);
        intent.putExtra("DEVICE_NO", 1);
        activity.startActivityForResult(intent, 62);
        break;
      case R.id.llayoutRelay2_user_homeguardbox_setting:
        intent = new Intent(activity, ActivityUserHomeGuardBoxSettingRelay.class);
        intent.putExtra("DEVICE", activity.device);
        intent.putExtra("NODE", activity.node);
        intent.putExtra("KIND", activity.kind);
        intent.putExtra("DEVICE_NO", 2);
        activity.startActivityForResult(intent, 62);
        break;
      case R.id.llayoutRelay3_user_homeguardbox_setting:
        intent = new Intent(activity, ActivityUserHomeGuardBoxSettingRelay.class);
        intent.putExtra("DEVICE", activity.device);
        intent.putExtra("NODE", activity.node);
        intent.putExtra("KIND", activity.kind);
        intent.putExtra("DEVICE_NO", 3);
        activity.startActivityForResult(intent, 62);
        break;
      case R.id.llayoutRelay4_user_homeguardbox_setting:
        intent = new Intent(activity, ActivityUserHomeGuardBoxSettingRelay.class);
        intent.putExtra("DEVICE", activity.device);
        intent.putExtra("NODE", activity.node);
        intent.putExtra("KIND", activity.kind);
        intent.putExtra("DEVICE_NO", 4);
        activity.startActivityForResult(intent, 62);
        break;
      case R.id.llayoutRelay5_user_homeguardbox_setting:
        intent = new Intent(activity, ActivityUserHomeGuardBoxSettingRelay.class);
        intent.putExtra("DEVICE", activity.device);
        intent.putExtra("NODE", activity.node);
        intent.putExtra("KIND", activity.kind);
        intent.putExtra("DEVICE_NO", 5);
        activity.startActivityForResult(intent, 62);
        break;
      case R.id.llayoutCamera_user_homeguardbox_setting:
        // The camera screen opens only on a kind 1 connection while the Wi-Fi SSID starts with
        // "SK-"; otherwise a short toast shows the dialog_content_skLimit message.
        String ssid = NetworkUtils.getWifiSsid(activity.getApplicationContext());
        if(activity.kind == 1 && ssid.startsWith("SK-")) {
          intent = new Intent(activity, ActivityUserHomeGuardBoxSettingCamera.class);
          intent.putExtra("DEVICE", activity.device);
          intent.putExtra("NODE", activity.node);
          intent.putExtra("KIND", activity.kind);
          activity.startActivityForResult(intent, 62);
        } else {
          Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT).show();
        }
        break;
      default:
    }
  }
}
