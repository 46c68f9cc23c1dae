package com.box.satrizon.iotshome.test;

import com.box.satrizon.utility.CameraInfo;

/**
 * Rebuilds the list from the scanner on the UI thread. devices is replaced first, and then the
 * adapter is cleared and refilled with one host per device in the same order, which keeps row
 * positions valid indexes for item clicks.
 */
class DeviceListRefresher implements Runnable {
    @Override
    public void run() {
        //  Update device list
        scanCallback.activity.devices = scanCallback.activity.scanner.collectDevices(true);
        scanCallback.activity.adapter.clear();
        for (CameraInfo ci : scanCallback.activity.devices) {
            scanCallback.activity.adapter.add(ci.host);
        }
        scanCallback.activity.adapter.notifyDataSetChanged();
    }

    ScanCallback scanCallback;

    DeviceListRefresher(ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }
}
