/*
 * Handles the list screen's scan button and back image through one listener, choosing by view id.
 */
package com.box.satrizon.iotshome.test;

import android.content.Intent;
import android.view.View;

import com.box.satrizon.iotshome.ActivityUserDebugMode;
import com.box.satrizon.iotshome.R;

class ListClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Any other view id matches no case and does nothing.
        switch(v.getId()) {
            case R.id.btnScan_test_onvifcam_list:
                //  檢查user name與password是否為除錯帳密
                //  是就可啟動除錯模式

                String userStr=activity.userEdit.getText().toString();
                String pwdStr = activity.passwordEdit.getText().toString();
                // When both fields equal this fixed pair, ActivityUserDebugMode opens with request
                // code 0 and no scan runs.
                if (userStr.equals("<DEBUG_USER>") && pwdStr.equals("<DEBUG_PASSWORD>")) {
                    //切換至開發者模式

                    Intent intent = new Intent(activity,ActivityUserDebugMode.class);
                    activity.startActivityForResult(intent, 0);
                } else {
                    //  Display loading first: a camera's reply can dismiss it from the search thread
                    activity.loadingDialog.showForDuration(5000L);

                    //掃描內網
                    activity.scanner.startSearch();
                    //  Refresh device list
                    activity.scanner.requestRefresh();
                }
                // The dialog is shown for up to 5000 ms. The search starts, and then a refresh is
                // requested, so list updates come back through ScanCallback.
                break;
            case R.id.imgBack_test_onvifcam_list:
                activity.onBackPressed();
                break;
        }
    }

    ActivityTestOnvifCamList activity;

    ListClickListener(ActivityTestOnvifCamList activity) {
        this.activity = activity;
    }
}
