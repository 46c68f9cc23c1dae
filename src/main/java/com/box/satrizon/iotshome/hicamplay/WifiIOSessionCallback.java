/*
 * Stores the Wi-Fi parameters the camera returns for type 16643, extracts the SSID string from its
 * byte field into selectedSsid, and posts message 1 so the handler shows them. A 16644 reply to
 * the set command closes the screen with result -1 (RESULT_OK). Session state changes are ignored.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

class WifiIOSessionCallback implements ICameraIOSessionCallback {
  WifiIOSessionCallback(ActivityUserHicameraUseSettingWifi wifi) {
    wifiActivity = wifi;
  }

  public void receiveSessionState(HiCamera camera, int errorCode) {
  }

  public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int resultSize) {
    switch (type) {
      case 16643:
        wifiActivity.wifiParam = new VelreViaDefines.HI_P2P_S_WIFI_PARAM(data);
        wifiActivity.selectedSsid = Packet.getString(wifiActivity.wifiParam.strSSID);
        wifiActivity.handler.sendEmptyMessage(1);
        break;

      case 16644:
        wifiActivity.setResult(-1);
        wifiActivity.finish();
        break;
    }
  }

  final ActivityUserHicameraUseSettingWifi wifiActivity;
}
