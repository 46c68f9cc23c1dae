/*
 * Returns the tapped Wi-Fi entry with RESULT_OK to the screen that opened the list, then closes
 * the list. In camera-search mode the result carries the display name plus the access point's raw
 * SSID bytes, encryption type, mode, signal and status under W_ keys. Otherwise it carries only
 * the SSID name.
 */
package com.box.satrizon.iotshome.hicam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velrevia.content.VelreViaDefines;

class WifiListItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityUserHicameraAddWifiList activity;

    WifiListItemClickListener(ActivityUserHicameraAddWifiList activity) {
        this.activity = activity;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        if (activity.fromLanSearch) {
            // position indexes foundCameras and wifiNames together, which WifiListRefreshTask
            // refills as parallel lists.
            VelreViaDefines.SWifiAp ap = activity.foundCameras.get(position);
            bundle.putString("SSID", activity.wifiNames.get(position));
            bundle.putByteArray("W_SSID", ap.strSSID);
            bundle.putByte("W_ENCTYPE", ap.EncType);
            bundle.putByte("W_MODE", ap.Mode);
            bundle.putByte("W_SIGNAL", ap.Signal);
            bundle.putByte("W_STATUS", ap.Status);
        } else {
            bundle.putString("SSID", activity.wifiNames.get(position));
        }

        intent.putExtras(bundle);

        activity.setResult(-1, intent);
        activity.finish();
    }
}
