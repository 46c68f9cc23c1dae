/*
 * Applies split-screen changes for the outside screen on the handler's thread. What 1 sets the
 * channel type from arg1 and moves the pager to arg2, with a negative arg2 clamped to 0. The split
 * icon is set by the click listener instead.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class OutsideMessageHandler extends Handler {

    final ActivityUserHomeGuardBoxConfigOutside activity;

    OutsideMessageHandler (ActivityUserHomeGuardBoxConfigOutside activity) {

        this.activity = activity;
    }

    @Override public void handleMessage(Message msg) {

        switch (msg.what) {

            case 1 :

                activity.pagerAdapter.setChannelType(msg.arg1);

                int curr = (msg.arg2 >= 0 ? msg.arg2 : 0);

                activity.pager.setCurrentItem(curr);

                break;

            default:
                break;
        }
    }
}
