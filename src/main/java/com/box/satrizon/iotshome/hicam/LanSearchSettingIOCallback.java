/*
 * Receives camera I/O replies for the LAN-search setup screen, keyed by the command number that
 * arrives in avChannel. A 16643 reply fills wifiParam and shows it on the UI thread; a 16644 reply
 * ends the wait dialog and closes the screen with RESULT_OK and the camera UID.
 */
package com.box.satrizon.iotshome.hicam;

import android.content.Intent;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

class LanSearchSettingIOCallback implements ICameraIOSessionCallback {
    final ActivityUserHicameraAddLanSearchSetting activity;

    LanSearchSettingIOCallback(ActivityUserHicameraAddLanSearchSetting activity) {
        this.activity = activity;
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int avChannel, byte[] paramByteArray, int paramInt2) {
        switch (avChannel) {
            case 16643:
                // Only the first reply is stored, so later replies to repeated 16643 requests
                // never overwrite the fields.
                if (activity.wifiParam == null) {
                    activity.wifiParam = new VelreViaDefines.HI_P2P_S_WIFI_PARAM(paramByteArray);
                    activity.runOnUiThread(new LanSearchSettingWifiParamUpdater(this));
                }
                break;

            case 16644:
                activity.progressDialog.dismissLoading();

                // A nonzero status only skips the message; the screen still reports RESULT_OK.
                if (paramInt2 == 0) {
                    // 成功
                    activity.showMessage("設定成功");
                }

                Intent intent = new Intent();
                intent.putExtra("HICAM_UID", activity.uid);

                activity.setResult(-1, intent);
                activity.finish();
                break;
        }
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int paramInt) {
    }
}
