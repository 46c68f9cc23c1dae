/*
 * Handles the back, home and confirm buttons on the local video-source screen. Back uses the
 * activity's own back handling, and home finishes with result code -77. Confirm stores the
 * selected row's serialLow as the device's camera and saves the device. It then saves the matching
 * slot's last preview frame if that frame is still usable, and returns the device to the caller
 * with RESULT_OK.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.connection.DeviceRecord;

import java.util.ArrayList;

class ActionClickListener implements View.OnClickListener {
    final ActivityUserOverheaddoor2VSrcLocal activity;

    ActionClickListener(ActivityUserOverheaddoor2VSrcLocal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.imgBack_user_overheaddoor2_vsrc_local:
                activity.onBackPressed();
                break;

            case R.id.imgHome_user_overheaddoor2_vsrc_local:
                activity.setResult(-77);
                activity.finish();
                break;

            case R.id.imgSure_user_overheaddoor2_vsrc_local:
                // selectedIndex is -1 when no row is chosen. In that case a toast is shown and
                // nothing is saved or finished.
                if (activity.adapter.selectedIndex < 0) {
                    Toast.makeText(activity.getApplicationContext(), "\u8acb\u5148\u9078\u64c7\u4e00\u500b\u76ee\u6a19", 0).show();
                    return;
                }

                // videoSource 1 with videoCameraId (the camera serial) makes later list updates select this device
                // again.
                activity.device.videoSource = 1;
                activity.device.videoCameraId = ((DeviceRecord) activity.adapter.items.get(activity.adapter.selectedIndex)).serialLow;

                activity.saveDevice(activity.device);

                // The slot is looked up by the serialLow just stored, so any snapshot belongs to
                // the chosen camera. If no slot matches, for example after a connection failure
                // cleared the slots, no snapshot is saved.
                CameraSlot found = null;
                for (CameraSlot slot : (ArrayList<CameraSlot>) activity.slots) {
                    if (slot.deviceId == activity.device.videoCameraId) {
                        found = slot;
                        break;
                    }
                }
                // The frame is skipped if the grabber has not produced one yet, or if the bitmap
                // has already been recycled.
                if ((found != null) && (found.frame != null) && !found.frame.isRecycled()) {
                    activity.saveSnapshot(found.frame, found.deviceId);
                }

                intent = new Intent();
                intent.putExtra("DEVICE", activity.device);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;

            default:
                break;
        }
    }
}
