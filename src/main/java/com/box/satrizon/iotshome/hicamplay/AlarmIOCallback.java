/*
 * Sorts motion-detection replies from the camera into four slots on the alarm activity by the area
 * number each reply carries. Only area 1 triggers a UI refresh through AlarmHandler. Areas 2 to 4
 * are kept without a refresh so that AlarmSettingClickListener can switch them off later. Replies
 * for other area numbers, other message types and session-state changes are dropped.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_MD_PARAM;
import com.velrevia.control.HiCamera;

class AlarmIOCallback implements ICameraIOSessionCallback {
    final ActivityUserHicameraUseSettingAlarm alarmActivity;

    AlarmIOCallback(ActivityUserHicameraUseSettingAlarm alarmActivity) {
        this.alarmActivity = alarmActivity;
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int msgType, byte[] params, int length) {
        switch (msgType) {
            case 20737:
                HI_P2P_S_MD_PARAM mdParam = new HI_P2P_S_MD_PARAM(params);
                // A later reply for the same area replaces the one stored before.
                if (mdParam.struArea.u32Area == 1) {
                    this.alarmActivity.motionParamFirst = mdParam;
                    this.alarmActivity.handler.sendEmptyMessage(1);
                } else if (mdParam.struArea.u32Area == 2) {
                    this.alarmActivity.motionParamSecond = mdParam;
                } else if (mdParam.struArea.u32Area == 3) {
                    this.alarmActivity.motionParamThird = mdParam;
                } else if (mdParam.struArea.u32Area == 4) {
                    this.alarmActivity.motionParamFourth = mdParam;
                }
                break;
        }
    }
}
