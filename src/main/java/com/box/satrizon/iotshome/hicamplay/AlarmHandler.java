/*
 * Shows the first motion-detection area's settings on the alarm screen after AlarmIOCallback
 * stores them and posts message 1. The settings of areas 2 to 4 never reach the widgets.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;

class AlarmHandler extends Handler {
    final ActivityUserHicameraUseSettingAlarm alarmActivity;

    AlarmHandler(ActivityUserHicameraUseSettingAlarm alarmActivity) {
        this.alarmActivity = alarmActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The area check repeats AlarmIOCallback's filter, since only replies for area 1
                // are stored in motionParamFirst.
                if (this.alarmActivity.motionParamFirst != null && this.alarmActivity.motionParamFirst.struArea.u32Area == 1) {
                    this.alarmActivity.motionToggle.setChecked(this.alarmActivity.motionParamFirst.struArea.u32Enable == 1);
                    int sensi = this.alarmActivity.motionParamFirst.struArea.u32Sensi;
                    // Maps sensitivity to spinner positions, the reverse of
                    // AlarmSettingClickListener: 0 to 25 selects 2, 26 to 50 selects 1, and above
                    // 50 selects 0. So 40 selects 1, and a negative value leaves the spinner
                    // unchanged.
                    if (sensi >= 0 && sensi <= 25) {
                        this.alarmActivity.levelSpinner.setSelection(2);
                    } else if (sensi > 25 && sensi <= 50) {
                        this.alarmActivity.levelSpinner.setSelection(1);
                    } else if (sensi > 50) {
                        this.alarmActivity.levelSpinner.setSelection(0);
                    }
                }
                break;
        }
    }
}
