/*
 * Redraws the device list on the handler's own thread when FrameGrabber posts message 0 after
 * storing a new frame. Other message codes are ignored.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class RefreshHandler2 extends Handler {
    final ActivityUserOverheaddoor2VSrcLocal activity;

    RefreshHandler2(ActivityUserOverheaddoor2VSrcLocal activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }
}
