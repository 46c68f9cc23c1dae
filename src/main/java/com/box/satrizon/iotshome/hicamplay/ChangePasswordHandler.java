/*
 * Applies the camera's answer to a password change, as decided by ChangePasswordSessionCallback.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ChangePasswordHandler extends Handler {
    final ActivityUserHicameraUseSettingChangePassword activity;

    ChangePasswordHandler(ActivityUserHicameraUseSettingChangePassword activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Message 1 means success. The new password is set on the HiCamera object before
                // command 37121 is sent. The alert then shown has ChangePasswordDialogListener as
                // its negative button, which closes the screen with -77.
                activity.loadingDialog.dismissLoading();
                activity.camera.setPassword(activity.newPassword);
                activity.camera.sendIOCtrl(37121, new byte[0]);
                activity.loadingDialog.setNegativeListener(activity.dialogClickListener);
                activity.loadingDialog.showAlert(false, "訊息", "設定此項目後 裝置必須重新啟動 請等到裝置重啟後再行連線");
                break;
            case 2:
                // Message 2 means failure. A toast is shown and the screen closes at once with
                // -77.
                activity.loadingDialog.dismissLoading();
                Toast.makeText(activity.getApplicationContext(), "設定失敗", Toast.LENGTH_SHORT).show();
                activity.setResult(-77);
                activity.finish();
                break;
        }
    }
}
