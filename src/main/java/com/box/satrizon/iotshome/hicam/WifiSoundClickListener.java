/*
 * Handles the sound-based setup screen, where one confirm button toggles pairing by
 * smartConfigState. In state 0 it reads the SSID and password, rejects an empty password, starts
 * HiSmartWifiSet smart connection and the voice sender with both values, moves to state 1 and
 * shows an alert. In state 1 it stops both and returns to state 0. The SSID button opens the Wi-Fi
 * list for a result.
 */
package com.box.satrizon.iotshome.hicam;

import android.content.Intent;
import android.view.View;

import com.box.satrizon.iotshome.R;
import com.velrevia.tools.HiSmartWifiSet;

class WifiSoundClickListener implements View.OnClickListener {

    final ActivityUserHicameraAddWifiSound activity;

    WifiSoundClickListener(ActivityUserHicameraAddWifiSound activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack_user_hicamera_add_wifisound:
                activity.onBackPressed();
                break;

            case R.id.imgSure_user_hicamera_add_wifisound:
                switch (activity.smartConfigState) {
                    case 0:
                        activity.ssid = activity.ssidButton.getText().toString();
                        activity.password = activity.passwordEdit.getText().toString();

                        if (activity.password.equals("")) {
                            activity.showMessage("基地台密碼不要空");
                            // This break leaves only the inner switch; the state stays 0 and
                            // nothing is started.
                            break;
                        }

                        HiSmartWifiSet.HiStartSmartConnection(activity.ssid, activity.password, (byte) 0x04);
                        activity.voiceSender.setValue(activity.ssid, activity.password);
                        activity.voiceSender.startSinVoice();
                        // The state changes only after both senders start, so the next confirm
                        // stops what this one began.
                        activity.smartConfigState = 1;
                        activity.progressDialog.showAlert(false, "是否結束聲音播放", "設定完成後請按確認來結束播放");
                        break;

                    case 1:
                        HiSmartWifiSet.HiStopSmartConnection();
                        activity.voiceSender.stopSinVoice();
                        activity.smartConfigState = 0;
                        break;
                }
                break;

            case R.id.btnSSIDName_user_hicamera_add_wifisound:
                Intent wifilist = new Intent(activity, ActivityUserHicameraAddWifiList.class);
                activity.startActivityForResult(wifilist, 42);
                break;
        }
    }
}
