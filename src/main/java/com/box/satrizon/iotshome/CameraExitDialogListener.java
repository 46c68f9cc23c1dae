/*
 * Dialog button handler that closes the camera settings screen with result code -77 and no DEVICE
 * extra.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class CameraExitDialogListener implements DialogInterface.OnClickListener {
    final ActivityUserHomeGuardBoxSettingCamera camera;

    CameraExitDialogListener(ActivityUserHomeGuardBoxSettingCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        camera.setResult(-77);
        camera.finish();
    }
}
