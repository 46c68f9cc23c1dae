/*
 * Writes the alarm-action screen's toggle and spinner choices into the camera settings objects
 * held by the activity, sends each to the camera and closes the screen. The back button defers to
 * the activity's back handling. AlarmActionIOCallback fills these objects from camera replies. If
 * a reply has not arrived yet, its object is null and that part of the save is skipped, while the
 * screen still closes with a success result.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.util.Log;
import android.view.View;

import com.box.satrizon.iotshome.R;

class AlarmActionClickListener implements View.OnClickListener {
    final ActivityUserHicameraUseSettingAlarmAction alarmActionActivity;

    AlarmActionClickListener(ActivityUserHicameraUseSettingAlarmAction alarmActionActivity) {
        this.alarmActionActivity = alarmActionActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack_user_hicamera_use_setting_alarmaction:
                this.alarmActionActivity.onBackPressed();
                break;
            case R.id.imgSetup_user_hicamera_use_setting_alarmaction:
                if (this.alarmActionActivity.alarmParam != null) {
                    // Each toggle is sent as 1 when checked and 0 when not, the same encoding
                    // AlarmActionHandler reads back with == 1.
                    this.alarmActionActivity.alarmParam.u32SDRec = this.alarmActionActivity.sdRecToggle.isChecked() ? 1 : 0;
                    this.alarmActionActivity.alarmParam.u32EmailSnap = this.alarmActionActivity.emailToggle.isChecked() ? 1 : 0;
                    this.alarmActionActivity.alarmParam.u32FtpSnap = this.alarmActionActivity.ftpToggle.isChecked() ? 1 : 0;
                    this.alarmActionActivity.alarmParam.u32FtpRec = this.alarmActionActivity.ftpVideoToggle.isChecked() ? 1 : 0;
                    Log.e("ActivityUserHicameraUseSettingAlarmAction", "\n param.u32SDRec: " + this.alarmActionActivity.alarmParam.u32SDRec
                            + "\n param.u32EmailSnap: " + this.alarmActionActivity.alarmParam.u32EmailSnap
                            + "\n param.u32FtpSnap: " + this.alarmActionActivity.alarmParam.u32FtpSnap
                            + "\n param.u32FtpRec" + this.alarmActionActivity.alarmParam.u32FtpRec);
                    this.alarmActionActivity.camera.sendIOCtrl(20744, this.alarmActionActivity.alarmParam.parseContent());
                }
                if (this.alarmActionActivity.snapAlarm != null) {
                    // The spinner position is zero-based and the count starts at 1, so position 2
                    // sends 3 pictures.
                    this.alarmActionActivity.snapAlarm.u32Number = this.alarmActionActivity.picNumSpinner.getSelectedItemPosition() + 1;
                    // Any interval below 5 is raised to 5: an interval of 3 becomes 5, and 8 stays
                    // 8.
                    this.alarmActionActivity.snapAlarm.u32Interval = this.alarmActionActivity.snapAlarm.u32Interval < 5 ? 5 : this.alarmActionActivity.snapAlarm.u32Interval;
                    this.alarmActionActivity.camera.sendIOCtrl(16657, this.alarmActionActivity.snapAlarm.parseContent());
                }
                // -1 is Activity.RESULT_OK, returned to the settings menu that opened this screen
                // with request code 10.
                this.alarmActionActivity.setResult(-1);
                this.alarmActionActivity.finish();
                break;
        }
    }
}
