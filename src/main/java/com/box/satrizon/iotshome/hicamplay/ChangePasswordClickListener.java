/*
 * Routes the change-password screen's back and setup images. Back behaves like the system back
 * key. Setup calls updatePassword, and the loading dialog is shown only when that call returns
 * true; the camera's reply then reaches ChangePasswordHandler through
 * ChangePasswordSessionCallback.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.view.View;

import com.box.satrizon.iotshome.R;

class ChangePasswordClickListener implements View.OnClickListener {
    final ActivityUserHicameraUseSettingChangePassword activity;

    ChangePasswordClickListener(ActivityUserHicameraUseSettingChangePassword activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack_user_hicamera_use_setting_changepassword:
                activity.onBackPressed();
                break;
            case R.id.imgSetup_user_hicamera_use_setting_changepassword:
                if (activity.updatePassword()) {
                    activity.loadingDialog.showForDuration(5000L);
                }
                break;
        }
    }
}
