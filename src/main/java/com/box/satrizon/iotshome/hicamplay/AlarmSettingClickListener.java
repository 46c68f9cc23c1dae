/*
 * Saves the alarm screen's motion-detection settings back to the camera. The back button defers to
 * the activity. The save button reads the toggle and sensitivity spinner and updates the per-area
 * settings objects that AlarmIOCallback stored. It sends each updated object as message 20738,
 * then closes with a success result. Enable and sensitivity go only to area 1. Areas 2 to 4 are
 * changed only when detection is switched off, so switching it on enables area 1 alone.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.view.View;

import com.box.satrizon.iotshome.R;

class AlarmSettingClickListener implements View.OnClickListener {
    final ActivityUserHicameraUseSettingAlarm alarmActivity;

    AlarmSettingClickListener(ActivityUserHicameraUseSettingAlarm alarmActivity) {
        this.alarmActivity = alarmActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack_user_hicamera_use_setting_alarm:
                this.alarmActivity.onBackPressed();
                break;
            case R.id.imgSetup_user_hicamera_use_setting_alarm:
                // With no area settings received from the camera there is nothing to send, so the
                // screen closes through the back handling instead of reporting success.
                if (this.alarmActivity.motionParamFirst == null
                        && this.alarmActivity.motionParamSecond == null
                        && this.alarmActivity.motionParamThird == null
                        && this.alarmActivity.motionParamFourth == null) {
                    this.alarmActivity.onBackPressed();
                    break;
                }
                int motionEnable;
                int selection;
                int sensi = 0;
                if (this.alarmActivity.motionToggle.isChecked()) {
                    motionEnable = 1;
                } else {
                    motionEnable = 0;
                }
                // The position is read before the null checks, so the mapping below runs even when
                // area 1 is absent, though its result is then unused.
                selection = this.alarmActivity.levelSpinner.getSelectedItemPosition();
                if (this.alarmActivity.motionParamFirst != null) {
                    this.alarmActivity.motionParamFirst.struArea.u32Enable = motionEnable;
                }
                // Spinner positions 0, 1, 2 map to sensitivity 75, 50, 25; anything else to 0
                if (selection == 2) {
                    sensi = 25;
                } else if (selection == 1) {
                    sensi = 50;
                } else if (selection == 0) {
                    sensi = 75;
                }
                // Area 1 is sent once, carrying both the enable flag set above and this
                // sensitivity.
                if (this.alarmActivity.motionParamFirst != null) {
                    this.alarmActivity.motionParamFirst.struArea.u32Sensi = sensi;
                    this.alarmActivity.camera.sendIOCtrl(20738, this.alarmActivity.motionParamFirst.parseContent());
                }
                // Extra areas are sent with enable 0 only when the toggle is off. When it is on,
                // they keep whatever the camera reported and nothing is sent for them.
                if (!this.alarmActivity.motionToggle.isChecked() && this.alarmActivity.motionParamSecond != null) {
                    this.alarmActivity.motionParamSecond.struArea.u32Enable = 0;
                    this.alarmActivity.camera.sendIOCtrl(20738, this.alarmActivity.motionParamSecond.parseContent());
                }
                if (!this.alarmActivity.motionToggle.isChecked() && this.alarmActivity.motionParamThird != null) {
                    this.alarmActivity.motionParamThird.struArea.u32Enable = 0;
                    this.alarmActivity.camera.sendIOCtrl(20738, this.alarmActivity.motionParamThird.parseContent());
                }
                if (!this.alarmActivity.motionToggle.isChecked() && this.alarmActivity.motionParamFourth != null) {
                    this.alarmActivity.motionParamFourth.struArea.u32Enable = 0;
                    this.alarmActivity.camera.sendIOCtrl(20738, this.alarmActivity.motionParamFourth.parseContent());
                }
                // -1 is Activity.RESULT_OK, returned to the settings menu that opened this screen
                // with request code 10.
                this.alarmActivity.setResult(-1);
                this.alarmActivity.finish();
                break;
        }
    }
}
