/*
 * Receives camera IO replies for the audio screen. Reply 12561 is parsed into the activity's
 * audioAttr, and message 1 then hands the view update to the activity's handler. Reply 12562, the
 * answer to a save, closes the screen. Session-state changes and other replies are ignored.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.app.Activity;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

class AudioSettingSessionCallback implements ICameraIOSessionCallback {
    final ActivityUserHicameraUseSettingAudio activity;

    AudioSettingSessionCallback(ActivityUserHicameraUseSettingAudio activity) {
        this.activity = activity;
    }

    @Override
    public void receiveSessionState(HiCamera paramHiCamera, int paramInt) {
    }

    @Override
    public void receiveIOCtrlData(HiCamera paramHiCamera, int paramInt1, byte[] data, int paramInt2) {
        switch (paramInt1) {
            case 12561:
                // Stored before message 1 is sent, so the handler reads the new attributes when it
                // runs.
                activity.audioAttr = new VelreViaDefines.HI_P2P_S_AUDIO_ATTR(data);
                activity.handler.sendEmptyMessage(1);
                break;
            case 12562:
                // The screen closes on this reply, with RESULT_OK only when paramInt2 is zero.
                activity.setResult(paramInt2 == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                activity.finish();
                break;
        }
    }
}
