/*
 * Handler that redraws the camera list on message 0, so the grab thread can ask for a redraw after
 * storing a frame; other what values are ignored.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class CameraRefreshHandler extends Handler {
    final ActivityUserHomeGuardBoxSettingCamera camera;

    CameraRefreshHandler(ActivityUserHomeGuardBoxSettingCamera camera) {
        this.camera = camera;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x00:
                camera.adapter.notifyDataSetChanged();
                break;
        }
    }
}
