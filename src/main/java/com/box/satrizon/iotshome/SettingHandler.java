/*
 * Bound to the looper of the thread that constructs it. For message 0 it has the setting screen
 * refresh its reset text; other codes are ignored.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class SettingHandler extends Handler {

    SettingHandler(ActivityUserDoorbellSetting activity) {
        setting = activity;
    }

    final private ActivityUserDoorbellSetting setting;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                setting.updateResetText();
                break;
            }
        }
    }
}
