/*
 * Holds one parsed 16645 reply from WifiListIOCallback and swaps it into the activity's lists.
 */
package com.box.satrizon.iotshome.hicam;

import com.velrevia.content.VelreViaDefines;

import java.util.ArrayList;

/**
 * Runs on the UI thread: puts a parsed reply in the list and ends the scan wait.
 */
class WifiListRefreshTask implements Runnable {
    final WifiListIOCallback callback;
    private final ArrayList<VelreViaDefines.SWifiAp> cameras;
    private final ArrayList<String> names;

    WifiListRefreshTask(WifiListIOCallback callback, ArrayList<VelreViaDefines.SWifiAp> cameras, ArrayList<String> names) {
        this.callback = callback;
        this.cameras = cameras;
        this.names = names;
    }

    @Override
    public void run() {
        // Both lists are cleared and refilled together, so an index points to the same access
        // point in foundCameras and wifiNames, as WifiListItemClickListener expects.
        callback.activity.foundCameras.clear();
        callback.activity.foundCameras.addAll(cameras);
        callback.activity.wifiNames.clear();
        callback.activity.wifiNames.addAll(names);
        callback.activity.progressDialog.dismissLoading();
        // The adapter is notified only after both lists hold the new reply.
        callback.activity.adapter.notifyDataSetChanged();
    }
}
