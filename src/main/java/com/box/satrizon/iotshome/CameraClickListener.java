/*
 * Handles taps on the back, home and confirm images of the camera settings screen. Confirm writes
 * the serialLow of each checked list record into the device's cameraIds, in list order, and
 * returns the device as the "DEVICE" extra with RESULT_OK.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.box.satrizon.connection.DeviceRecord;

import java.util.ArrayList;
import java.util.Arrays;

class CameraClickListener implements View.OnClickListener {
    final ActivityUserHomeGuardBoxSettingCamera camera;

    CameraClickListener(ActivityUserHomeGuardBoxSettingCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack_user_overheaddoor2_vsrc_local:
                camera.onBackPressed();
                break;
            //	home
            case R.id.imgHome_user_overheaddoor2_vsrc_local:
                // Home closes the screen with result code -77 and no DEVICE extra, the same result
                // the exit dialog sets.
                camera.setResult(-77);
                camera.finish();
                break;
            //	confirm
            case R.id.imgSure_user_overheaddoor2_vsrc_local:
                // Zeroing first means every slot past the last checked record reads 0. With three
                // checked records, slots 0 to 2 hold their serialLow and the rest stay 0. The loop
                // stops after eight.
                Arrays.fill(camera.device.cameraIds, 0x00);
                int ii = 0;
                for (DeviceRecord r : (ArrayList<DeviceRecord>) camera.adapter.items) {
                    if (r.checkState <= 0) continue;
                    camera.device.cameraIds[ii++] = r.serialLow;
                    if (ii >= 8) break;
                }
                Intent intent = new Intent();
                intent.putExtra("DEVICE", camera.device);
                camera.setResult(Activity.RESULT_OK, intent);
                camera.finish();
                break;
        }
    }
}
