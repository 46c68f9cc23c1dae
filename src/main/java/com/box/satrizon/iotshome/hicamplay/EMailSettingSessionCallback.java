/*
 * Handles camera replies for the e-mail screen. Reply 28931 is parsed into emailParam and passed
 * to the handler as message 1. Reply 16653 answers either a test or a save, and the activity's
 * testInProgress flag tells which. Session-state changes are ignored.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.app.Activity;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

class EMailSettingSessionCallback implements ICameraIOSessionCallback {

    final ActivityUserHicameraUseSettingEMail activity;

    EMailSettingSessionCallback(ActivityUserHicameraUseSettingEMail activity) {
        this.activity = activity;
    }

    @Override
    public void receiveSessionState(HiCamera paramHiCamera, int paramInt) {

    }

    @Override
    public void receiveIOCtrlData(HiCamera paramHiCamera, int paramInt1, byte[] data, int paramInt2) {
        switch (paramInt1) {
            case 28931: {
                activity.emailParam = new VelreViaDefines.HI_P2P_S_EMAIL_PARAM(data);
                activity.handler.sendEmptyMessage(1);
                break;
            }
            case 16653: {
                // A test keeps the screen open and reports its result on the UI thread. A save
                // posts its toast and closes the screen with RESULT_OK, whatever the status code.
                if (activity.testInProgress) {
                    activity.runOnUiThread(new EMailTestResultRunnable(this, paramInt2));
                } else {
                    activity.runOnUiThread(new EMailSaveResultRunnable(this, paramInt2));
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                break;
            }
        }
    }
}
