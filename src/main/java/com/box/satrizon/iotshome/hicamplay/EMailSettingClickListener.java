/*
 * Handles the e-mail screen's back, test and setup controls. Test and setup both send the current
 * settings through sendEMailSetting and show the loading dialog. They differ only in
 * testInProgress, which is set before the send so that EMailSettingSessionCallback can tell a test
 * reply from a save reply.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.view.View;

import com.box.satrizon.iotshome.R;

class EMailSettingClickListener implements View.OnClickListener {

    final ActivityUserHicameraUseSettingEMail activity;

    EMailSettingClickListener(ActivityUserHicameraUseSettingEMail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack_user_hicamera_use_setting_email:
                activity.onBackPressed();
                break;
            case R.id.llayoutTest_user_hicamera_use_setting_email:
                activity.testInProgress = true;
                activity.sendEMailSetting(activity.testInProgress);
                activity.loadingDialog.showForDuration(3000L);
                break;
            case R.id.imgSetup_user_hicamera_use_setting_email:
                activity.testInProgress = false;
                activity.sendEMailSetting(activity.testInProgress);
                activity.loadingDialog.showForDuration(3000L);
                break;
        }
    }
}
