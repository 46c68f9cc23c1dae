/*
 * Turns reply 28934 from the camera into handler message 1 when its status argument is zero, and
 * message 2 otherwise, so ChangePasswordHandler does the UI work on its own thread. Other replies
 * and all session-state changes are ignored.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;

class ChangePasswordSessionCallback implements ICameraIOSessionCallback {
    final ActivityUserHicameraUseSettingChangePassword activity;

    ChangePasswordSessionCallback(ActivityUserHicameraUseSettingChangePassword activity) {
        this.activity = activity;
    }

    @Override
    public void receiveSessionState(HiCamera paramHiCamera, int paramInt) {
    }

    @Override
    public void receiveIOCtrlData(HiCamera paramHiCamera, int paramInt1, byte[] data, int paramInt2) {
        switch (paramInt1) {
            case 28934: {
                if (paramInt2 == 0) {
                    activity.handler.sendEmptyMessage(1);
                } else {
                    activity.handler.sendEmptyMessage(2);
                }
                break;
            }
        }
    }
}
