/*
 * Reacts to connection results for the configuration screen. A failure for the screen's node and
 * kind either shows a disconnect message or, if no retry controller exists, starts a
 * ConnectRetryController with the device's serialLow; a completion clears that controller,
 * dismisses loading, sends schedule requests, adopts the reported node and kind, reloads the
 * device from the matching list for that kind unless deviceUpdated is set, and then checks the
 * socket status.
 */
package com.box.satrizon.iotshome;

import java.util.ArrayList;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class LcBoxConnectListener implements ConnectListener {
    final ActivityUserLCBoxConfig activity;
    LcBoxConnectListener(ActivityUserLCBoxConfig activity){ this.activity = activity; }

    @Override
    public void onConnectFail(int code, ChannelSettings node, int kind) {
        // Failures for another node (compared by boxId) or another kind are ignored.
        if (node==null) return;
        if (node.boxId!=activity.node.boxId) return;
        if (activity.kind!=kind) return;

        // Once a retry controller has finished, adding 10000 forces the message branch instead of
        // a second controller. The shown code is code-10000, e.g. 3 becomes 10003 and shows
        // code 3.
        if (activity.connectionHelper!=null && !activity.connectionHelper.isRunning()) code += 10000;

        if (code>=10000) {
            activity.dialogHelper.dismissLoading();
            activity.dialogHelper.setPositiveListener(activity.dialogClickListener);
            activity.dialogHelper.setNeutralListener(null);
            activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), code-10000));
        } else {
            // Here the controller is either null or still running, so a new one starts only when
            // none exists and failures during a running retry are dropped.
            if (activity.connectionHelper==null || !activity.connectionHelper.isRunning()) {
                if (!activity.dialogHelper.isLoading()) activity.dialogHelper.show();

                long[] deviceAddrList = new long[1];
                deviceAddrList[0] = activity.device.serialLow;

                activity.connectionHelper = new ConnectRetryController(activity, code, activity.node, activity.kind, deviceAddrList, activity.deviceListener, activity.statusListener);
                activity.connectionHelper.start();
            }
        }
    }

    @Override
    public void onConnectComplete(ChannelSettings node, int kind) {
        if (node==null) return;

        // Clearing the controller lets the next failure start a new retry instead of taking the
        // +10000 message path.
        activity.connectionHelper = null;
        activity.dialogHelper.dismissLoading();
        activity.sendScheduleRequests();

        activity.node = node;
        activity.kind = kind;

        // Kinds 1, 3 and 2 read entries, externalEntries and serverEntries; any other kind leaves
        // list null and the device unchanged.
        ArrayList<DeviceRecord> list = null;
        if (kind==1) list = activity.node.entries;
        else if (kind==3) list = activity.node.externalEntries;
        else if (kind==2) list = activity.node.serverEntries;

        // A set deviceUpdated skips this one reload and is cleared, so the following completion
        // reloads again.
        if (!activity.deviceUpdated) {
            if (list!=null) {
                for (DeviceRecord tempD : list) {
                    // A record must match all three serial fields; only the first match is copied,
                    // and the snapshot is recopied from it.
                    if ((tempD.serialHigh!=activity.device.serialHigh)
                            || (tempD.serialLow!=activity.device.serialLow)
                            || (tempD.serialType!=activity.device.serialType)) continue;

                    activity.device.copyFrom(tempD);
                    activity.deviceSnapshot = activity.device.copy();
                    activity.updateViews();
                    break;
                }
            }
        } else {
            activity.deviceUpdated = false;
        }

        int nSocketStatus = NetServiceClient.getInstance().getStatusCode();
        // Socket status codes other than 2 and 3 show the error-mode alert instead of continuing.
        if (!((nSocketStatus==2) || (nSocketStatus==3))) {
            activity.dialogHelper.setPositiveListener(activity.dialogClickListener);
            activity.dialogHelper.setNeutralListener(null);
            activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
        } else {
            // Uncompressed kind 2 nodes get the device id packet with the node's boxId.
            if ((activity.kind == 2) && (!activity.node.compressed)) {
                activity.sendDeviceIdPacket(activity.node.boxId);
            }

            // refreshPending is only cleared while no poll thread is alive.
            if (activity.refreshPending && (activity.pollThread == null || !activity.pollThread.isAlive())) {
                activity.refreshPending = false;
            }
        }
    }

    @Override
    public void onLargeDataFail(String sequence, int code) {}
}
