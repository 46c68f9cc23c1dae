/*
 * On message 1, shows the stored SSID and the security name for wifiParam when it is present.
 * Message 2 is posted five seconds after a Wi-Fi set command; it dismisses loading and finishes
 * the screen with result -77, whether or not the camera replied.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;

class WifiSettingHandler extends Handler {
  WifiSettingHandler(ActivityUserHicameraUseSettingWifi wifi) {
    wifiActivity = wifi;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        if (wifiActivity.wifiParam != null) {
          // EncType is used directly as an index, so it must fall within securityNames.
          String mode = wifiActivity.securityNames[wifiActivity.wifiParam.EncType];
          wifiActivity.ssidText.setText(wifiActivity.selectedSsid);
          wifiActivity.securityText.setText(mode);
        }
        break;

      case 2:
        wifiActivity.loadingDialog.dismissLoading();
        wifiActivity.setResult(-77);
        wifiActivity.finish();
        break;
    }
  }

  final ActivityUserHicameraUseSettingWifi wifiActivity;
}
