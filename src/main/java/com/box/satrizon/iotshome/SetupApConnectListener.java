/*
 * After a successful connect for the list's kind with a nonzero status code, it stops any running
 * scan thread. When workMode is nonzero it then starts a fresh thread on retryRunnable. That
 * thread begins with state 10 when skipFirst is set, or otherwise with state 0 and a 2500 ms wait
 * dialog. A failed connect for the kind pauses and interrupts the scan thread and shows the
 * failure code in an alert.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

class SetupApConnectListener implements ConnectListener {
    final ActivitySetupAPList list;

    SetupApConnectListener(ActivitySetupAPList list) {
        this.list = list;
    }

    @Override
    public void onConnectComplete(ChannelSettings channel, int kind) {
        if (kind != list.kind || channel == null) {
            return;
        }
        list.node = channel;
        int code = NetServiceClient.getInstance().getStatusCode();
        // A zero status code leaves any scan thread running untouched.
        if (code != 0) {
            if (list.scanThread != null && list.scanThread.isAlive()) {
                list.scanThread.interrupt();
                list.paused = true;
                // wait until the old thread has ended
                while (list.scanThread.isAlive()) ;
            }
            if (list.workMode != 0) {
                if (list.skipFirst) {
                    list.state = 10;
                } else {
                    list.state = 0;
                    list.waitTimer.showForDuration(2500L);
                }
                // paused is cleared before the new thread starts, because it was set to stop the
                // old one.
                list.paused = false;
                list.scanThread = null;
                list.scanThread = new Thread(list.retryRunnable);
                list.scanThread.start();
            }
        }
    }

    @Override
    public void onConnectFail(int code, ChannelSettings channel, int kind) {
        if (kind != list.kind) {
            return;
        }
        list.paused = true;
        if (list.scanThread != null && list.scanThread.isAlive()) {
            list.scanThread.interrupt();
        }
        list.waitTimer.dismissLoading();
        list.waitTimer.setPositiveListener(list.dialogClickListener);
        list.waitTimer.setNegativeListener(null);
        list.waitTimer.setNeutralListener(null);
        // The alert shows the raw failure code in parentheses, with dialogClickListener on its
        // positive button.
        list.waitTimer.showAlert(true, "訊息", "連線失敗(" + code + ")");
    }

    @Override
    public void onLargeDataFail(String id, int code) {
    }
}
