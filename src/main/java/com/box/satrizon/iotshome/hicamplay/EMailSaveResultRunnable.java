/*
 * Posted to the UI thread after the camera answers an e-mail save. It shows a failure toast only
 * when the status code is non-zero, and nothing on success.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.widget.Toast;

class EMailSaveResultRunnable implements Runnable {
    final EMailSettingSessionCallback callback;
    private final int resultCode;

    EMailSaveResultRunnable(EMailSettingSessionCallback callback, int resultCode) {
        this.callback = callback;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (resultCode != 0) {
            Toast.makeText(callback.activity.getApplicationContext(), "設定失敗", Toast.LENGTH_SHORT).show();
        }
    }
}
