/*
 * Applies split-screen changes on the handler's thread. A message with what 1 sets the pager
 * adapter's channel type from arg1, selects page arg2 and swaps the split button image to match.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class ConfigMessageHandler extends Handler {

    final ActivityUserHomeGuardBoxConfig activity;

    ConfigMessageHandler (ActivityUserHomeGuardBoxConfig activity) {

        this.activity = activity;
    }

    @Override public void handleMessage(Message msg) {

        switch (msg.what) {

            case 1 :

                activity.pagerAdapter.setChannelType(msg.arg1);

                // A negative arg2 is clamped to the first page, so arg2 -1 selects page 0.
                int curr = (msg.arg2 >= 0 ? msg.arg2 : 0);

                activity.pager.setCurrentItem(curr);

                // Only channel type 1 gets the split_screen_1 image; every other type gets
                // split_screen_4.
                if (msg.arg1 == 1) {

                    activity.splitButton.setImageResource(R.drawable.img_hgbox_split_screen_1);

                } else {

                    activity.splitButton.setImageResource(R.drawable.img_hgbox_split_screen_4);
                }

                break;

            default:
                break;
        }
    }
}
