/*
 * Switch listener for the doorbell media screen: checking it sets the activity's brightness to
 * 255, and unchecking puts back the value held in savedBrightness.
 */
package com.box.satrizon.iotshome.backup;

import android.widget.CompoundButton;

class BacklightToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ActivityUserDoorbellMedia_NoTalkButton activity;

    BacklightToggleListener(ActivityUserDoorbellMedia_NoTalkButton activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.brightness = 255;
        } else {
            // savedBrightness must already hold the level to return to, since this branch only
            // reads it.
            this.activity.brightness = this.activity.savedBrightness;
        }
    }
}
