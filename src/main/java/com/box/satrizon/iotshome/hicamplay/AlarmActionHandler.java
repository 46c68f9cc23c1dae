/*
 * Moves camera replies onto the UI thread. AlarmActionIOCallback stores the parsed settings on the
 * activity and posts what 1 or 2. This handler then copies those values into the four toggles or
 * the picture-count spinner.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;

class AlarmActionHandler extends Handler {
    final ActivityUserHicameraUseSettingAlarmAction alarmActionActivity;

    AlarmActionHandler(ActivityUserHicameraUseSettingAlarmAction alarmActionActivity) {
        this.alarmActionActivity = alarmActionActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // alarm parameters received
                // Only a stored value of exactly 1 shows as checked; 0 or any other value leaves
                // the toggle off.
                this.alarmActionActivity.sdRecToggle.setChecked(this.alarmActionActivity.alarmParam.u32SDRec == 1);
                this.alarmActionActivity.emailToggle.setChecked(this.alarmActionActivity.alarmParam.u32EmailSnap == 1);
                this.alarmActionActivity.ftpToggle.setChecked(this.alarmActionActivity.alarmParam.u32FtpSnap == 1);
                this.alarmActionActivity.ftpVideoToggle.setChecked(this.alarmActionActivity.alarmParam.u32FtpRec == 1);
                break;
            case 2: // snapshot settings received
                // Converts the one-based count back to a spinner position, so a count of 3 selects
                // position 2.
                this.alarmActionActivity.picNumSpinner.setSelection(this.alarmActionActivity.snapAlarm.u32Number - 1);
                break;
        }
    }
}
