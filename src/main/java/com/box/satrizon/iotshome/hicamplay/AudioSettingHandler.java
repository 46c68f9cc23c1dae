/*
 * When message 1 arrives, copies the audio attributes stored by AudioSettingSessionCallback into
 * the screen's two volume seek bars and its input-source spinner.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;

class AudioSettingHandler extends Handler {
    final ActivityUserHicameraUseSettingAudio activity;

    AudioSettingHandler(ActivityUserHicameraUseSettingAudio activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (activity.audioAttr != null) {
                    // Device volumes start at 1 and progress starts at 0, so a volume of 1 sets
                    // progress 0.
                    activity.inVolumeBar.setProgress(activity.audioAttr.u32InVol - 1);
                    activity.outVolumeBar.setProgress(activity.audioAttr.u32OutVol - 1);
                    // Only input modes 0 and 1 map to spinner rows. Any other mode leaves the
                    // current selection as it is.
                    if (activity.audioAttr.u32InMode == 0) {
                        activity.inputSourceSpinner.setSelection(0);
                    } else if (activity.audioAttr.u32InMode == 1) {
                        activity.inputSourceSpinner.setSelection(1);
                    }
                }
                break;
        }
    }
}
