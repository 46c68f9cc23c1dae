/*
 * Posted to the UI thread by LanSearchSettingIOCallback right after it stores wifiParam; it copies
 * the SSID and key bytes, as strings, into the SSID button and password field.
 */
package com.box.satrizon.iotshome.hicam;

import com.velrevia.tools.Packet;

class LanSearchSettingWifiParamUpdater implements Runnable {
    final LanSearchSettingIOCallback callback;

    LanSearchSettingWifiParamUpdater(LanSearchSettingIOCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String ssid = Packet.getString(callback.activity.wifiParam.strSSID);
        String key = Packet.getString(callback.activity.wifiParam.strKey);
        callback.activity.ssidButton.setText(ssid);
        callback.activity.passwordEdit.setText(key);
    }
}
