/*
 * Handles the audio settings screen's back and setup images. Setup acts like back when no audio
 * attributes have been received yet. Otherwise it sends command 12562 with the received enable,
 * stream and audio-type values unchanged, plus the chosen input mode and both volumes.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.view.View;

import com.box.satrizon.iotshome.R;
import com.velrevia.content.VelreViaDefines;

class AudioSettingClickListener implements View.OnClickListener {
    final ActivityUserHicameraUseSettingAudio activity;

    AudioSettingClickListener(ActivityUserHicameraUseSettingAudio activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack_user_hicamera_use_setting_audio:
                activity.onBackPressed();
                break;
            case R.id.imgSetup_user_hicamera_use_setting_audio:
                if (activity.audioAttr == null) {
                    activity.onBackPressed();
                } else {
                    // Seek bars count from 0 and volumes from 1, so progress 0 sends 1 and
                    // progress 9 sends 10. AudioSettingHandler subtracts 1 when going the other
                    // way.
                    int inVol = activity.inVolumeBar.getProgress() + 1;
                    int outVol = activity.outVolumeBar.getProgress() + 1;
                    int inMode = activity.inputSourceSpinner.getSelectedItemPosition();
                    activity.camera.sendIOCtrl(12562,
                            VelreViaDefines.HI_P2P_S_AUDIO_ATTR.parseContent(0,
                                    activity.audioAttr.u32Enable,
                                    activity.audioAttr.u32Stream,
                                    activity.audioAttr.u32AudioType,
                                    inMode, inVol, outVol));
                }
                break;
        }
    }
}
