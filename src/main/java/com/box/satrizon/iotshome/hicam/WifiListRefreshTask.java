package com.box.satrizon.iotshome.hicam;

/**
 * Runs on the UI thread after the list is rebuilt and ends the scan wait.
 */
class WifiListRefreshTask implements Runnable {
    final WifiListIOCallback callback;

    WifiListRefreshTask(WifiListIOCallback callback) {
        this.callback = callback;

    }

    @Override
    public void run() {
        callback.activity.progressDialog.dismissLoading();
        callback.activity.adapter.notifyDataSetChanged();
    }
}
