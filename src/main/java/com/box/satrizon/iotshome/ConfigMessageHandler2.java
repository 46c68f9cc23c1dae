/*
 * Turns messages posted to the activity's handler into UI changes on the handler's thread. What 0
 * shows the add-video button and what 1 hides it; the watchdog runnable posts these at the start
 * and end of its countdown. What 7 opens the media-connection failure alert, which the camera
 * session callback posts when its session fails.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ConfigMessageHandler2 extends Handler {
	final ActivityUserOverheaddoor2Config_hicam activity;

    ConfigMessageHandler2(ActivityUserOverheaddoor2Config_hicam _activity) {
        activity = _activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // The null checks let messages 0 and 1 arrive before the button exists without
            // throwing.
            if (activity.addVideoButton != null) activity.addVideoButton.setVisibility(View.VISIBLE);
            break;
        case 1:
            if (activity.addVideoButton != null) activity.addVideoButton.setVisibility(View.INVISIBLE);
            break;
        case 7:
            // OK on the failure dialog runs positiveListener (stops the video), and there is no negative button.
            activity.actionHelper.setPositiveListener(activity.positiveListener);
            activity.actionHelper.setNegativeListener(null);
            activity.actionHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.act_user_doorbell_media_mediaConnFail));
            break;
        default:
            break;
        }
    }

}
