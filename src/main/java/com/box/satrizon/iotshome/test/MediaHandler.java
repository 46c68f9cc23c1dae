/*
 * A handler for the media screen that acts on no message: every what value falls to the empty
 * default.
 */
package com.box.satrizon.iotshome.test;

import android.os.Handler;
import android.os.Message;

class MediaHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            default:
                break;
        }
    }

    ActivityTestOnvifCamMedia media;

    MediaHandler(ActivityTestOnvifCamMedia media) {
        this.media = media;
    }
}
