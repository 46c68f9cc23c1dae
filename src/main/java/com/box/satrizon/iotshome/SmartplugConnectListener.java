/*
 * Handles connection results for the smart-plug config screen. On success it adopts the node and
 * kind and refreshes device from the node's entry list. With status 2 or 3 it restarts the poll
 * thread; any other status shows an error alert. A failure pauses polling, then either shows a
 * final disconnect alert or starts a ConnectRetryController, which is kept in helper between
 * calls.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class SmartplugConnectListener implements ConnectListener {
    final ActivityUserSmartplugConfig activity;

    SmartplugConnectListener(ActivityUserSmartplugConfig activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectComplete(ChannelSettings node, int kind) {
        // A null node is ignored before any state changes.
        if(node == null)
            return;

        // helper goes back to null on success. onConnectFail treats a failure while it is
        // non-null and no longer running as final.
        activity.helper = null;
        activity.confirmDialog.dismissLoading();

        activity.node = node;
        // kind is taken from the callback with no filter, unlike in onConnectFail, and it decides
        // which frames SmartplugConfigReceiver accepts.
        activity.kind = kind;

        // The device list depends on kind: 1 gives entries, 3 gives externalEntries, 2 gives
        // serverEntries. Any other kind skips the refresh.
        ArrayList<DeviceRecord> deviceList = null;
        if(kind == 1) {
            deviceList = activity.node.entries;
        }
        else if(kind == 3) {
            deviceList = activity.node.externalEntries;
        }
        else if(kind == 2) {
            deviceList = activity.node.serverEntries;
        }

        if(deviceList != null) {
            // The first entry whose serialHigh and serialLow match replaces device, and the cached
            // extra block is loaded again. device2 is then retaken as the new comparison base and
            // the loop stops.
            for (DeviceRecord record : deviceList) {
                if(record.serialHigh == activity.device.serialHigh && record.serialLow == activity.device.serialLow) {
                    activity.device.copyFrom( record );
                    if(activity.deviceType == 2) {
                        if(activity.positionRecord != null) {
                            activity.device.loadFromPosition( activity.positionRecord );
                        }
                    }
                    else if(activity.deviceType == 1) {
                        if(activity.skillInfo != null) {
                            activity.device.loadFromSkillInfo( activity.skillInfo );
                        }
                    }
                    activity.device2 = activity.device.copy();
                    activity.refreshView();
                    break;
                }
            }
        }

        NetServiceClient client = NetServiceClient.getInstance();
        int statusCode = client.getStatusCode();

        if(statusCode == 2 || statusCode == 3) {
            if(activity.kind == 2 && !activity.node.compressed) {
                // Only kind 2 with an uncompressed node sends the node's boxId.
                activity.sendNodeId(activity.node.boxId);
            }

            // The old thread is interrupted with paused set, and the spin waits until it ends.
            // paused is cleared only once the old thread has ended, so only the new thread running
            // pollTask sees it false.
            if(activity.pollThread != null && activity.pollThread.isAlive()) {
                activity.pollThread.interrupt();
                activity.paused = true;
                while(activity.pollThread.isAlive())
                    ;
            }
            activity.paused = false;
            activity.pollThread = null;
            activity.pollThread = new Thread( activity.pollTask );
            activity.pollThread.start();

            // The 15000 progress with connectionListener is shown only while no 0x57 frame has been
            // received.
            if(!activity.modified) {
                activity.confirmDialog.setTimeoutListener( activity.connectionListener );
                activity.confirmDialog.showForDuration(15000);
            }
        }
        else {
            // Any other status stops polling and shows the errormode alert with neutralListener on
            // its positive button.
            activity.paused = true;
            if(activity.pollThread != null && activity.pollThread.isAlive()) {
                activity.pollThread.interrupt();
            }
            activity.confirmDialog.setPositiveListener( activity.neutralListener );
            activity.confirmDialog.setNeutralListener( null );
            activity.confirmDialog.showAlert(
                    true,
                    activity.getString(R.string.dialog_title_message),
                    activity.getString(R.string.dialog_content_errormode)
            );
        }
    }

    @Override
    public void onConnectFail(int errorCode, ChannelSettings node, int kind) {
        // A null node is ignored before activity.node is read.
        if(node == null)
            return;
        // activity.node must already be set. Failures for another node, compared by boxId, or
        // another kind are ignored.
        if(node.boxId != activity.node.boxId || activity.kind != kind)
            return;

        // Every matching failure pauses polling first, whether it ends in an alert or a retry.
        activity.paused = true;
        if(activity.pollThread != null && activity.pollThread.isAlive()) {
            activity.pollThread.interrupt();
        }

        // A failure after a retry has finished is shifted by 10000 and treated as final. For
        // example 3 becomes 10003, which shows the DisconnectMessages text for 3 and starts no
        // further retry.
        if(activity.helper != null && !activity.helper.isRunning()) {
            errorCode += 10000;
        }

        // Codes of 10000 or more, whether shifted above or passed in that way, show the message
        // for the code minus 10000 and start no retry.
        if(errorCode  >= 10000) {    // 延伸狀況處理
            activity.confirmDialog.dismissLoading();
            activity.confirmDialog.setPositiveListener( activity.neutralListener );
            activity.confirmDialog.setNeutralListener( null );
            activity.confirmDialog.showAlert(
                    true,
                    activity.getString(R.string.dialog_title_message),
                    DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), errorCode - 10000)
            );
        }
        else {
            // While a retry is running, a further failure is left to it.
            if(activity.helper != null && activity.helper.isRunning()) {
            }
            else {
                // The loading view is shown only if it is not already up.
                if(!activity.confirmDialog.isLoading()) {
                    activity.confirmDialog.show();
                }
                // The retry targets a single id, the device's serialLow.
                long[] ids = new long[1];
                ids[0] = activity.device.serialLow;

                // Each new retry gets the current errorCode, node and kind plus the activity's
                // callback and responser. It is stored in helper so the checks above can see its
                // state.
                activity.helper = new ConnectRetryController(
                        activity,
                        errorCode,
                        activity.node,
                        activity.kind,
                        ids,
                        activity.callback,
                        activity.responser
                );
                activity.helper.start();
            }
        }
    }

    @Override
    public void onLargeDataFail(String hash, int tempFilesCount) {
    }
}
