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
          // EncType is used directly as an index, so it must fall within encTypeNames.
          String mode = wifiActivity.encTypeNames[wifiActivity.wifiParam.EncType];
          wifiActivity.txtSsid.setText(wifiActivity.ssid);
          wifiActivity.txtEncType.setText(mode);
        }
        break;

      case 2:
        wifiActivity.dialog.dismiss();
        // -77 is a custom result code, separate from RESULT_OK, marking the timeout path.
        wifiActivity.setResult(-77);
        wifiActivity.finish();
        break;
    }
  }

  final ActivityUserHicameraUseSettingWifi wifiActivity;
}
