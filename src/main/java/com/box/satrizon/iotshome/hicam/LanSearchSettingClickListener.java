/*
 * Handles taps on the LAN-search Wi-Fi setup screen. Confirm reads the SSID text and password,
 * rejects an empty password, and leaves the screen if no camera or access point is chosen or if
 * the values equal the camera's current Wi-Fi parameters. Otherwise it sends command 16644 with
 * the new settings and shows an 8-second wait dialog. The SSID button puts the camera in the
 * VelreViaManager singleton and opens the Wi-Fi list.
 */
package com.box.satrizon.iotshome.hicam;

import android.content.Intent;
import android.view.View;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.utility.NetworkUtils;
import com.velrevia.content.VelreViaDefines;

class LanSearchSettingClickListener implements View.OnClickListener {
    final ActivityUserHicameraAddLanSearchSetting activity;

    LanSearchSettingClickListener(ActivityUserHicameraAddLanSearchSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack_user_hicamera_add_wifisound:
                activity.onBackPressed();
                break;

            case R.id.imgSure_user_hicamera_add_wifisound:
                String ssid = activity.ssidButton.getText().toString();
                String key = activity.passwordEdit.getText().toString();

                // Only the password is checked here; an empty SSID text still goes on to the next
                // steps.
                if (key.equals("")) {
                    activity.showMessage("基地台密碼不要空");
                    break;
                }

                if (activity.camera == null || activity.selectedAp == null) {
                    // 沒被選到wifi
                    // 結束關閉
                    activity.onBackPressed();
                    break;
                }

                // 確認是否已經相同

                if (activity.wifiParam != null) {
                    String ssid2 = NetworkUtils.bytesToStringTrimmed(activity.wifiParam.strSSID);
                    String key2 = NetworkUtils.bytesToStringTrimmed(activity.wifiParam.strKey);

                    // wifiParam is filled once from the camera's reply to 16643, so a match means
                    // nothing would change and no command is sent.
                    if (ssid2.equals(ssid) && key2.equals(key)) {
                        // 密碼沒改變
                        activity.onBackPressed();
                        break;
                    }
                }

                // 密碼改變
                // 執行設定指令
                activity.camera.sendIOCtrl(16644, VelreViaDefines.HI_P2P_S_WIFI_PARAM.parseContent(0, 0,
                        activity.selectedAp.Mode, activity.selectedAp.EncType, ssid.getBytes(), key.getBytes()));
                // When the camera answers 16644, LanSearchSettingIOCallback dismisses this dialog
                // and finishes the screen with RESULT_OK and the UID.
                activity.progressDialog.showForDuration(8000L); // 8秒
                break;

            case R.id.btnSSIDName_user_hicamera_add_wifisound:
                // The camera is shared through VelreViaManager before the list screen opens.
                VelreViaManager.getInstance().camera = activity.camera;

                Intent wifilist = new Intent(activity, ActivityUserHicameraAddWifiList.class);
                wifilist.putExtra("HICAMSEARCH", true);
                activity.startActivityForResult(wifilist, 42);
                break;
        }
    }
}
