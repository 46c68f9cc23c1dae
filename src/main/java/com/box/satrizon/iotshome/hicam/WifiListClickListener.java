/*
 * Handles the Wi-Fi list screen's back and refresh buttons. In camera-search mode, refresh shows a
 * 2-second wait and sends command 16645 with an empty payload, and WifiListIOCallback updates the
 * list later. Otherwise refresh refills the adapter at once from getSKIOTWifiList.
 */
package com.box.satrizon.iotshome.hicam;

import android.view.View;

import com.box.satrizon.iotshome.R;

import java.util.ArrayList;

class WifiListClickListener implements View.OnClickListener {
    final ActivityUserHicameraAddWifiList activity;

    WifiListClickListener(ActivityUserHicameraAddWifiList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack_user_common_list:
                activity.onBackPressed();
                break;

            case R.id.imgTool2_user_common_list:
                if (activity.fromLanSearch) {
                    activity.progressDialog.showForDuration(2000L);
                    byte[] pbuf = new byte[0];

                    activity.camera.sendIOCtrl(16645, pbuf);
                } else {
                    // Clearing before addAll keeps entries from piling up across refreshes.
                    activity.adapter.clear();
                    ArrayList<String> temps = activity.getSKIOTWifiList();
                    activity.adapter.addAll(temps);
                    activity.adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
