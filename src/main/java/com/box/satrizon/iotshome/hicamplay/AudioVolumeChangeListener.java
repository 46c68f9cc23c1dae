/*
 * Keeps the audio screen's two volume labels in step with their seek bars. Each label shows
 * progress plus one, matching the 1-based volume that the setup button sends.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.widget.SeekBar;

import com.box.satrizon.iotshome.R;

class AudioVolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityUserHicameraUseSettingAudio activity;

    AudioVolumeChangeListener(ActivityUserHicameraUseSettingAudio activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so this also fires when AudioSettingHandler calls setProgress.
        // For example, progress 4 shows 5.
        switch (seekBar.getId()) {
            case R.id.seekbarInVolume_user_hicamera_use_setting_audio:
                activity.inVolumeText.setText(String.valueOf(progress + 1));
                break;
            case R.id.seekbarOutVolume_user_hicamera_use_setting_audio:
                activity.outVolumeText.setText(String.valueOf(progress + 1));
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
