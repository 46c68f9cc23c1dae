/*
 * Turns integer message codes into UI work on the media activity. The no-argument Handler
 * constructor binds it to the looper of the thread that creates it, so the video start, toast,
 * renderer and progress widget calls all run on that thread. Codes other than 0, 2, 3, 4 and 99
 * fall through the switch and are ignored.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.box.satrizon.iotshome.utility.DisconnectMessages;

class MediaHandler2 extends Handler {
    final ActivityUserWifiCamMedia media;

    MediaHandler2(ActivityUserWifiCamMedia activityUserWifiCamMedia) {
        super();
        this.media = activityUserWifiCamMedia;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 0: {
                media.isStreaming = media.startVideo(media.localHost);
                break;
            }
            case 2: {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(media.getApplicationContext(), "Video Connect Fail", 0).show();
                if(media.glRender != null) {
                    // Blacking out and refreshing the renderer clears the last shown frame before
                    // the alert appears. The null check skips this step when there is no renderer.
                    media.glRender.setBlackScreen();
                    media.glRender.requestFresh();
                }

                // Only the positive and neutral listeners are set here, and the alert's positive
                // button reuses the activity's shared dialog listener.
                media.progressWidget.setPositiveListener(media.dialogClickListener);
                media.progressWidget.setNeutralListener(null);
                media.progressWidget.showAlert(true, media.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(media.getApplicationContext(), 4));
                break;
            }
            case 3: {
                // The spinner stays up for timeoutMillis, the same field the timeout listener
                // enlarges.
                media.progressWidget.showMessageForDuration("", media.timeoutMillis);
                break;
            }
            case 4: {
                media.progressWidget.dismissLoading();
                break;
            }
            case 99: {
                media.finishIfExiting();
                break;
            }
        }
    }
}
