/*
 * Receives discovery events for the list activity. Each device update posts a full list rebuild to
 * the UI thread, whatever the id or state. When the search completes, the typed credentials are
 * applied to every found device and the loading dialog is dismissed.
 */
package com.box.satrizon.iotshome.test;

import com.box.satrizon.utility.CameraInfo;
import com.box.satrizon.utility.DiscoveryListener;

import java.util.ArrayList;
import java.util.UUID;

class ScanCallback implements DiscoveryListener {
    //  Refresh list when device discovered
    @Override
    public void onDeviceUpdate(UUID id, boolean isUp) {
        // id and isUp are not used, because the whole list is rebuilt from the scanner.
        activity.runOnUiThread(new DeviceListRefresher(this));
    }

    //  Actions after search complete
    @Override
    public void onSearchComplete() {
        ArrayList<CameraInfo> devs = activity.scanner.getDevices();
        String u = activity.userEdit.getText().toString();
        String p = activity.passwordEdit.getText().toString();

        //  Set username and password
        if (!u.equals("") && !p.equals("")) {
            // Credentials are set only when both fields are filled. If either is empty, no device
            // gets any.
            for (CameraInfo ci : devs) {
                activity.scanner.setDeviceCredentials(ci.uuid, u, p);
            }
        }

        //  Dismiss loading dialog
        activity.loadingDialog.dismissLoading();
    }

    ActivityTestOnvifCamList activity;

    ScanCallback(ActivityTestOnvifCamList activity) {
        this.activity = activity;
    }
}
