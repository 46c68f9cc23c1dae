/*
 * Handles connection results for the activity's kind. On success it stores the node settings and
 * refreshes the device from the node's lists. If the client status code is 2 or 3, it sends the
 * control header, sets state 1 and restarts the worker thread running startTask; any other status
 * shows an error-mode alert. On a failure for the current node, it stops the worker and shows the
 * disconnect message for the error code. Each alert sets confirmListener as its positive button
 * and clears the negative one.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.iotshome.utility.DisconnectMessages;

import java.util.ArrayList;
import java.util.Iterator;

class MediaConnectListener implements ConnectListener {
    final ActivityUserJuPadMedia activity;

    MediaConnectListener(ActivityUserJuPadMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectComplete(ChannelSettings settings, int kind) {
        // Results for another kind, or results with no settings, are ignored.
        if(kind == this.activity.kind && settings != null) {
            this.activity.node = settings;
            // Unless a device was just selected, the device is refreshed from this kind's list by
            // matching serialHigh and serialLow. The lists are entries for 1, externalEntries for 3 and
            // serverEntries for 2. deviceSelected is consumed once.
            if(!this.activity.deviceSelected) {
                ArrayList entries = null;
                if(kind == 1) {
                    entries = this.activity.node.entries;
                } else if(kind == 3) {
                    entries = this.activity.node.externalEntries;
                } else if(kind == 2) {
                    entries = this.activity.node.serverEntries;
                }

                if(entries != null) {
                    Iterator iterator = entries.iterator();

                    while(iterator.hasNext()) {
                        DeviceRecord record = (DeviceRecord)iterator.next();
                        // Only the first record matching both serialHigh and serialLow is used;
                        // deviceConfig is rebuilt from device.copy() and the name is shown again.
                        if(record.serialHigh == this.activity.device.serialHigh && record.serialLow == this.activity.device.serialLow) {
                            this.activity.device.copyFrom(record);
                            this.activity.deviceConfig = this.activity.device.copy();
                            this.activity.showDeviceName();
                            break;
                        }
                    }
                }
            } else {
                this.activity.deviceSelected = false;
            }

            int statusCode = NetServiceClient.getInstance().getStatusCode();
            // Only status 2 or 3 lets the session go ahead.
            if(statusCode == 2 || statusCode == 3) {
                this.activity.sendControlHeader();
                this.activity.state = 1;
                // An old worker is stopped first. It is interrupted, paused makes its loop exit,
                // and the spin below waits until it has ended, so the old and new loops do not
                // drive state at the same time.
                if(this.activity.workerThread != null && this.activity.workerThread.isAlive()) {
                    this.activity.workerThread.interrupt();
                    this.activity.paused = true;

                    while(this.activity.workerThread.isAlive()) {
                        ;
                    }
                }

                this.activity.workerThread = null;
                // paused must be cleared after the old thread is gone and before the new one
                // starts; otherwise the new loop would exit on its first check.
                this.activity.paused = false;
                this.activity.stage = 0;
                this.activity.workerThread = new Thread(this.activity.startTask);
                this.activity.workerThread.start();
                this.activity.setWakeLock(true);
            } else {
                // Any other status stops the worker loop and leaves the user the error-mode alert.
                this.activity.paused = true;
                if(this.activity.workerThread != null && this.activity.workerThread.isAlive()) {
                    this.activity.workerThread.interrupt();
                }

                this.activity.loadingView.setPositiveListener(this.activity.confirmListener);
                this.activity.loadingView.setNegativeListener(null);
                this.activity.loadingView.showAlert(true, this.activity.getString(R.string.dialog_title_message), this.activity.getString(R.string.dialog_content_errormode));
            }

        }
    }

    @Override
    public void onConnectFail(int errorCode, ChannelSettings settings, int kind) {
        if(kind == this.activity.kind && settings != null) {
            // Only a failure for the current node, matched by boxId, closes the session.
            // activity.node must already be set.
            if(settings.boxId == this.activity.node.boxId) {
                this.activity.loadingView.dismissLoading();
                this.activity.paused = true;
                if(this.activity.workerThread != null && this.activity.workerThread.isAlive()) {
                    this.activity.workerThread.interrupt();
                }

                this.activity.loadingView.setPositiveListener(this.activity.confirmListener);
                this.activity.loadingView.setNegativeListener(null);
                this.activity.loadingView.showAlert(true, this.activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(this.activity.getApplicationContext(), errorCode));
            }

        }
    }

    /**
     * Large-data port failures are not handled on this screen.
     */
    @Override
    public void onLargeDataFail(String name, int port) {
    }
}
