/*
 * Receives camera replies for the alarm-action screen and decodes the two message types it handles
 * into settings objects on the activity. It then posts what 1 or 2 so AlarmActionHandler updates
 * the widgets on the UI thread. Other message types and session-state changes are ignored.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines.HI_P2P_SNAP_ALARM;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_ALARM_PARAM;
import com.velrevia.control.HiCamera;

class AlarmActionIOCallback implements ICameraIOSessionCallback {
    final ActivityUserHicameraUseSettingAlarmAction alarmActionActivity;

    AlarmActionIOCallback(ActivityUserHicameraUseSettingAlarmAction alarmActionActivity) {
        this.alarmActionActivity = alarmActionActivity;
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int msgType, byte[] params, int length) {
        switch (msgType) {
            case 20743:
                // The object is stored before the message is posted, so the handler finds it set
                // when it runs.
                this.alarmActionActivity.alarmParam = new HI_P2P_S_ALARM_PARAM(params);
                this.alarmActionActivity.handler.sendEmptyMessage(1);
                break;
            case 16656:
                this.alarmActionActivity.snapAlarm = new HI_P2P_SNAP_ALARM(params);
                this.alarmActionActivity.handler.sendEmptyMessage(2);
                break;
        }
    }
}
