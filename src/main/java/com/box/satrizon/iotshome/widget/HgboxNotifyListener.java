/*
 * Dialog button handler that opens one of two home-guard-box config screens for
 * Receive_Foreground's device and does nothing when device is null. The inside screen is chosen
 * only when kind is 1 and the current Wi-Fi SSID starts with "SK-". Every other case gets the
 * outside screen, and both receive the selected camera id as a long extra.
 */
package com.box.satrizon.iotshome.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.box.satrizon.iotshome.ActivityUserHomeGuardBoxConfig;
import com.box.satrizon.iotshome.ActivityUserHomeGuardBoxConfigOutside;
import com.box.satrizon.utility.NetworkUtils;

class HgboxNotifyListener
        implements DialogInterface.OnClickListener {
    final Receive_Foreground owner;

    HgboxNotifyListener(Receive_Foreground owner2) {
        this.owner = owner2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.owner.device != null) {
            // Requests fresh device state by box id before leaving, but only for kind 2 with an
            // uncompressed node.
            if (this.owner.kind == 2 && !this.owner.node.compressed) {
                this.owner.requestDeviceState(this.owner.node.boxId);
            }
            Intent intent;
            String ssidString = NetworkUtils.getWifiSsid(owner.context);
            // For example, kind 1 on SSID "SK-01" opens the inside screen, while kind 1 on any
            // other SSID, or kind 2 on any SSID, opens the outside one.
            if (owner.kind != 1
                    || !ssidString.startsWith("SK-")) {
                intent = new Intent(this.owner.context, ActivityUserHomeGuardBoxConfigOutside.class);
            } else {
                intent = new Intent(this.owner.context, ActivityUserHomeGuardBoxConfig.class);
            }
            // cameraIndex is a 1-based index into cameraIds (valid range 1..8)
            long cameraId = (this.owner.device.cameraIndex >= 1 && this.owner.device.cameraIndex <= 8) ? this.owner.device.cameraIds[this.owner.device.cameraIndex - 1] : 0;
            intent.putExtra("DEVICE", this.owner.device);
            intent.putExtra("NODE", this.owner.node);
            intent.putExtra("KIND", this.owner.kind);
            intent.putExtra("FORCEMODE", 1);
            // CAMERA_ID is 0 when cameraIndex is outside 1..8.
            intent.putExtra("CAMERA_ID", cameraId);
            ((Activity) this.owner.context).startActivityForResult(intent, 6);
        }
    }
}
