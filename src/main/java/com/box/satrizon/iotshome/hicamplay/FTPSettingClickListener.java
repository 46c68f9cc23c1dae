/*
 * Handles the FTP screen's back, test and setup controls in the same way as the e-mail screen.
 * Test and setup both call sendFTPSetting and show the loading dialog. testPending is set first,
 * true for a test and false for a save, and the same value is passed as the call's argument.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.view.View;

import com.box.satrizon.iotshome.R;

class FTPSettingClickListener implements View.OnClickListener {

    final ActivityUserHicameraUseSettingFTP activity;

    FTPSettingClickListener(ActivityUserHicameraUseSettingFTP activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack_user_hicamera_use_setting_ftp:
                activity.onBackPressed();
                break;
            case R.id.llayoutTest_user_hicamera_use_setting_ftp:
                activity.testPending = true;
                activity.sendFTPSetting(activity.testPending);
                activity.loadingDialog.showForDuration(3000L);
                break;
            case R.id.imgSetup_user_hicamera_use_setting_ftp:
                activity.testPending = false;
                activity.sendFTPSetting(activity.testPending);
                activity.loadingDialog.showForDuration(3000L);
                break;
        }
    }
}
