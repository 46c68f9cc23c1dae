/*
 * Maps the switch to the owner's volume. Checked sets 255, which the level monitor treats as never
 * muting. Unchecked restores maxVolume, which then sets the monitor's muting threshold.
 */
package com.box.satrizon.iotshome;

import android.widget.CompoundButton;

class VolumeToggleListener implements CompoundButton.OnCheckedChangeListener {

    VolumeToggleListener(ActivityUserDoorbellMedia activity) {
        media = activity;
    }

    final private ActivityUserDoorbellMedia media;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            media.volume = 255;
        } else {
            media.volume = media.maxVolume;
        }
    }
}
