/*
 * A message with what 0 makes the handler send command 16643 with no payload, if a camera is set;
 * LanSearchSettingIOCallback parses the reply into wifiParam. Other message codes are ignored.
 */
package com.box.satrizon.iotshome.hicam;

import android.os.Handler;
import android.os.Message;

class LanSearchSettingHandler extends Handler {
    final ActivityUserHicameraAddLanSearchSetting activity;

    LanSearchSettingHandler(ActivityUserHicameraAddLanSearchSetting activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (activity.camera != null) {
                    activity.camera.sendIOCtrl(16643, null);
                }
                break;
        }
    }
}
