/*
 * Posted to the UI thread after the camera answers an e-mail test. It closes the loading dialog,
 * then shows a success toast when the status code is zero and a failure toast otherwise.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.widget.Toast;

class EMailTestResultRunnable implements Runnable {
    final EMailSettingSessionCallback callback;
    private final int resultCode;

    EMailTestResultRunnable(EMailSettingSessionCallback callback, int resultCode) {
        this.callback = callback;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        callback.activity.loadingDialog.dismissLoading();
        if (resultCode == 0) {
            Toast.makeText(callback.activity.getApplicationContext(), "測試成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(callback.activity.getApplicationContext(), "測試失敗", Toast.LENGTH_SHORT).show();
        }
    }
}
