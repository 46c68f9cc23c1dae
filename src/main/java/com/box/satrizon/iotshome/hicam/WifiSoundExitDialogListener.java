/*
 * Stops smart connection and sound playback, resets smartConfigState to 0, then closes the screen
 * with result code -77, whichever dialog button was pressed.
 */
package com.box.satrizon.iotshome.hicam;

import android.content.DialogInterface;

import com.velrevia.tools.HiSmartWifiSet;

class WifiSoundExitDialogListener implements DialogInterface.OnClickListener {
    final ActivityUserHicameraAddWifiSound activity;

    WifiSoundExitDialogListener(ActivityUserHicameraAddWifiSound activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HiSmartWifiSet.HiStopSmartConnection();
        activity.voiceSender.stopSinVoice();
        activity.smartConfigState = 0;

        activity.setResult(-77);
        activity.finish();
    }
}
