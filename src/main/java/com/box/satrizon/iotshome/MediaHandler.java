/*
 * Handles loading-view messages. Message 0 shows the loading view with widgetListener as its
 * timeout callback, for 35 s on kind 2 and 20 s otherwise. Message 1 dismisses it, and other
 * message codes are ignored.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class MediaHandler extends Handler {
    final ActivityUserJuPadMedia activity;

    MediaHandler(ActivityUserJuPadMedia activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 0:
                this.activity.loadingView.setTimeoutListener(this.activity.widgetListener);
                if(this.activity.kind == 2) {
                    this.activity.loadingView.showForDuration(35000L);
                } else {
                    this.activity.loadingView.showForDuration(20000L);
                }
                break;
            case 1:
                this.activity.loadingView.dismissLoading();
                break;
            default:
                break;
        }

    }
}
