package com.box.satrizon.iotshome.hicamplay;

import android.content.Intent;
import android.view.View;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.hicam.ActivityUserHicameraAddWifiList;
import com.velrevia.content.VelreViaDefines;

class WifiClickListener implements View.OnClickListener {
  WifiClickListener(ActivityUserHicameraUseSettingWifi wifi) {
    wifiActivity = wifi;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.llayoutWIFI_user_hicamera_use_setting_wifi:
        Intent intent = new Intent(wifiActivity, ActivityUserHicameraAddWifiList.class);
        intent.putExtra("HICAMSEARCH", true);
        // The chosen network returns through the activity's onActivityResult under request code
        // 42.
        wifiActivity.startActivityForResult(intent, 42);
        break;

      case R.id.imgBack_user_hicamera_use_setting_wifi:
        wifiActivity.onBackPressed();
        break;

      case R.id.imgSetup_user_hicamera_use_setting_wifi:
        // Nothing is sent unless apSelected is set; otherwise the button behaves like back.
        if (wifiActivity.apSelected) {
          String SSID = wifiActivity.selectedSsid;
          String passwd = wifiActivity.passwordEdit.getText().toString().trim();
          // selectedAp supplies mode and encryption type; SSID and password are sent as bytes in
          // the platform default charset.
          wifiActivity.camera.sendIOCtrl(16644, VelreViaDefines.HI_P2P_S_WIFI_PARAM.parseContent(0, 0, wifiActivity.selectedAp.Mode, wifiActivity.selectedAp.EncType, SSID.getBytes(), passwd.getBytes()));

          // Wait up to 5 seconds, then finish regardless of a reply
          wifiActivity.loadingDialog.showForDuration(5000L);
          // Message 2 ends the screen with result -77, unless the camera's reply finishes it with
          // RESULT_OK first.
          wifiActivity.handler.sendEmptyMessageDelayed(2, 5000L);
        } else {
          wifiActivity.onBackPressed();
        }
        break;
    }
  }

  final ActivityUserHicameraUseSettingWifi wifiActivity;
}
