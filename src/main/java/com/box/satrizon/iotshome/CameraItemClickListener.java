/*
 * Toggles the checkState of the tapped camera record and redraws the list. It refuses to check a
 * ninth record, so the selection fits the eight cameraIds slots that confirm fills.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.box.satrizon.connection.DeviceRecord;

import java.util.ArrayList;

class CameraItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityUserHomeGuardBoxSettingCamera camera;

    CameraItemClickListener(ActivityUserHomeGuardBoxSettingCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before anything else, so the connect and receive callbacks stop re-applying the
        // saved cameraIds over the user's choice.
        camera.userChanged = true;
        DeviceRecord record = (DeviceRecord) camera.adapter.items.get(position);
        if (record != null) {
            if (record.checkState <= 0) {
                int amount = 0;
                // Checked records are counted on each tap. With eight already checked, tapping an
                // unchecked record only shows the toast.
                for (DeviceRecord r : (ArrayList<DeviceRecord>) camera.adapter.items) {
                    if (r.checkState > 0) amount++;
                }
                // at most 8 cameras can be selected
                if (amount >= 8) {
                    Toast.makeText(camera.getApplicationContext(), "\u651d\u5f71\u6a5f\u6700\u591a\u8a2d\u5b9a8\u96bb", Toast.LENGTH_SHORT).show();
                    return;
                }
                record.checkState = 1;
                camera.adapter.notifyDataSetChanged();
            } else {
                record.checkState = 0;
                camera.adapter.notifyDataSetChanged();
            }
        }
    }
}
