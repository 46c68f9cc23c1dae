/*
 * Opens the settings sub-screen for whichever menu row was tapped on the camera settings screen.
 * Each row launches its own activity with request code 10. The settings screen therefore receives
 * every sub-screen's result under the same code and cannot tell them apart by code alone. Taps on
 * views with other IDs do nothing.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.content.Intent;
import android.view.View;

import com.box.satrizon.iotshome.R;

class SettingMenuClickListener implements View.OnClickListener {
    final ActivityUserHicameraUseSetting settingActivity;

    SettingMenuClickListener(ActivityUserHicameraUseSetting settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        // A switch on R.id values needs them to be compile-time constants, which holds in an app
        // module but not in an Android library module.
        switch (view.getId()) {
            case R.id.llayoutChangePassword_user_hicamera_use_setting:
                // Each Intent names its target class explicitly, so each target activity must be
                // declared in the app manifest or the start fails.
                Intent changePasswordIntent = new Intent(this.settingActivity, ActivityUserHicameraUseSettingChangePassword.class);
                this.settingActivity.startActivityForResult(changePasswordIntent, 10);
                break;
            case R.id.llayoutAlarm_user_hicamera_use_setting:
                Intent alarmIntent = new Intent(this.settingActivity, ActivityUserHicameraUseSettingAlarm.class);
                // The motion alarm screen returns -1 (RESULT_OK) only after sending settings. A
                // back press, or a save with no area settings received, returns through its back
                // handling instead.
                this.settingActivity.startActivityForResult(alarmIntent, 10);
                break;
            case R.id.llayoutAlarmAction_user_hicamera_use_setting:
                Intent alarmActionIntent = new Intent(this.settingActivity, ActivityUserHicameraUseSettingAlarmAction.class);
                // The alarm-action screen returns -1 after sending whatever settings it received,
                // even when none arrived.
                this.settingActivity.startActivityForResult(alarmActionIntent, 10);
                break;
            case R.id.llayoutRecoedSchedule_user_hicamera_use_setting:
                Intent scheduleIntent = new Intent(this.settingActivity, ActivityUserHicameraUseSettingSchedule.class);
                this.settingActivity.startActivityForResult(scheduleIntent, 10);
                break;
            case R.id.llayoutAudio_user_hicamera_use_setting:
                Intent audioIntent = new Intent(this.settingActivity, ActivityUserHicameraUseSettingAudio.class);
                this.settingActivity.startActivityForResult(audioIntent, 10);
                break;
            case R.id.llayoutVideo_user_hicamera_use_setting:
                Intent videoIntent = new Intent(this.settingActivity, ActivityUserHicameraUseSettingVideo.class);
                this.settingActivity.startActivityForResult(videoIntent, 10);
                break;
            case R.id.llayoutWIFI_user_hicamera_use_setting:
                Intent wifiIntent = new Intent(this.settingActivity, ActivityUserHicameraUseSettingWifi.class);
                this.settingActivity.startActivityForResult(wifiIntent, 10);
                break;
            case R.id.llayoutSDCard_user_hicamera_use_setting:
                Intent sdCardIntent = new Intent(this.settingActivity, ActivityUserHicameraUseSettingSDCard.class);
                this.settingActivity.startActivityForResult(sdCardIntent, 10);
                break;
            case R.id.llayoutTime_user_hicamera_use_setting:
                Intent timeIntent = new Intent(this.settingActivity, ActivityUserHicameraUseSettingTime.class);
                this.settingActivity.startActivityForResult(timeIntent, 10);
                break;
            case R.id.llayoutEMail_user_hicamera_use_setting:
                Intent emailIntent = new Intent(this.settingActivity, ActivityUserHicameraUseSettingEMail.class);
                this.settingActivity.startActivityForResult(emailIntent, 10);
                break;
            case R.id.llayoutFTP_user_hicamera_use_setting:
                Intent ftpIntent = new Intent(this.settingActivity, ActivityUserHicameraUseSettingFTP.class);
                this.settingActivity.startActivityForResult(ftpIntent, 10);
                break;
            case R.id.llayoutSystem_user_hicamera_use_setting:
                Intent systemIntent = new Intent(this.settingActivity, ActivityUserHicameraUseSettingSystem.class);
                this.settingActivity.startActivityForResult(systemIntent, 10);
                break;
            case R.id.llayoutInformation_user_hicamera_use_setting:
                Intent infoIntent = new Intent(this.settingActivity, ActivityUserHicameraUseSettingInformation.class);
                this.settingActivity.startActivityForResult(infoIntent, 10);
                break;
        }
    }
}
