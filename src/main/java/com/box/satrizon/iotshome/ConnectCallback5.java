/*
 * Reacts to connection results for the overhead-door screen. On success it stores the returned
 * node and kind and picks the record list for that kind. It then refreshes the shown device from
 * the matching record, warns on an unexpected client status, looks up the linked camera and starts
 * its video, and asks for the device state. On a failure for the current node and kind it stops
 * the watchdog thread and the video. It then either shows a disconnect message or starts a
 * ConnectRetryController that retries with the activity's callbacks.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class ConnectCallback5 implements ConnectListener {
    final ActivityUserOverheaddoor2Config_hicam activity;


    ConnectCallback5(ActivityUserOverheaddoor2Config_hicam _activity) {
        activity = _activity;
    }

    @Override
    public void onConnectComplete(ChannelSettings node, int kind) {
        if (node == null) return;
        // Clearing sessionHelper means a later onConnectFail sees no controller and starts a new
        // retry, rather than treating the code as final.
        activity.sessionHelper = null;

        activity.actionHelper.dismissLoading();
        NetServiceClient client = NetServiceClient.getInstance();
        activity.boxNode = node;
        activity.kind = kind;
        ArrayList<DeviceRecord> records = null;
        // Kind 1 reads entries, 3 externalEntries and 2 serverEntries; any other kind leaves
        // records null, so nothing is refreshed and no camera is found.
        if (activity.kind == 1) records = activity.boxNode.entries;
        else if (activity.kind == 3) records = activity.boxNode.externalEntries;


        else if (activity.kind == 2) records = activity.boxNode.serverEntries;

        // deviceChanged skips the refresh for one success only, because it is reset here.
        if (!activity.deviceChanged) {
            if (records != null) {
                for (DeviceRecord record : records) {
                    // A record matches only when serialHigh, serialLow and serialType are all
                    // equal.
                    if ((record.serialHigh != activity.device.serialHigh) || (record.serialLow != activity.device.serialLow) ||
                            (record.serialType != activity.device.serialType)) continue;
                    activity.device.copyFrom(record);
                    // deviceCopy is what the receive listener matches incoming packets against, so
                    // it is rebuilt from the refreshed device.
                    activity.deviceCopy = activity.device.copy();
                    activity.updateComponent();
                    break;
                }
            }
        } else activity.deviceChanged = false;

        int status = client.getStatusCode();
        if ((status != 2) && (status != 3)) {
            // A status other than 2 or 3 shows the error-mode alert, and OK runs negativeListener;
            // the rest of the method still runs.
            activity.actionHelper.setPositiveListener(activity.negativeListener);
            activity.actionHelper.setNegativeListener(null);
            activity.actionHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
        }

        // For kind 2, when the node is not flagged compressed, a server-connect request with the
        // node's boxId is sent.
        if ((activity.kind == 2) && (!activity.boxNode.compressed)) activity.sendServerConnectToBox(activity.boxNode.boxId);

        // Look up the camera linked to this door
        activity.cameraDevice = null;
        // A camera is searched for only when videoSource is 1 and videoCameraId is nonzero. It
        // must have serialLow equal to videoCameraId and serialCode 19.
        if ((activity.device.videoSource == 1) && (activity.device.videoCameraId != 0L)) {
            if (activity.boxNode != null) {
                // records is taken again from the node returned by this query.
                activity.boxNode = client.queryNode(activity.boxNode);
                if (activity.kind == 1) records = activity.boxNode.entries;
                else if (activity.kind == 3) records = activity.boxNode.externalEntries;
                else if (activity.kind == 2) records = activity.boxNode.serverEntries;
                if (records != null) {
                    for (DeviceRecord record : records) {
                        if ((record.serialLow == activity.device.videoCameraId) && (record.serialCode == 19)) {
                            activity.cameraDevice = record;
                            break;
                        }
                    }
                }
            }
        }
        // hicamUid only decides whether video starts. The uid passed comes from
        // activity.hicamUid.
        if ((activity.cameraDevice != null) && (!activity.cameraDevice.hicamUid.equals(""))) {
            activity.startHiCamVideo(activity.hicamUid, activity.hicamUser, activity.hicamPassword);
            // The screen is locked only when video is started.
            activity.setScreenLock(true);
        }

        // The device query is sent on every successful connect, with or without a camera.
        activity.sendGetDeviceCommand();

    }

    @Override
    public void onConnectFail(final int code, final ChannelSettings node, final int kind) {
        // Failures for another node (different boxId) or another kind are ignored.
        if ((node == null) || (node.boxId != activity.boxNode.boxId)) return;
        if (activity.kind != kind) return;
        // Setting paused ends the watchdog loop, and the interrupt wakes it if it is sleeping.
        activity.paused = true;
        if ((activity.sensorThread != null) && (activity.sensorThread.isAlive())) activity.sensorThread.interrupt();
        activity.releaseHiCamVideo();
        int error = code;
        // When a retry has finished, code 5 becomes 10005 and is shown as disconnect message 5.
        // Codes of 10000 or more are always shown directly.
        if ((activity.sessionHelper != null) && (!activity.sessionHelper.isRunning())) error += 10000;
        if (error >= 10000) {
            activity.actionHelper.dismissLoading();
            activity.actionHelper.setPositiveListener(activity.negativeListener);
            activity.actionHelper.setNegativeListener(null);
            activity.actionHelper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), (error - 10000)));
        }else if ((activity.sessionHelper == null) || (!activity.sessionHelper.isRunning())) {
            // The loading indicator is shown only if it is not already up.
            if (!activity.actionHelper.isLoading()) activity.actionHelper.show();
            long[] serials = new long[1];
            serials[0] = activity.device.serialLow;
            activity.sessionHelper = new ConnectRetryController(activity, error, activity.boxNode, activity.kind, serials, activity.deviceCallback, activity.deviceListener);
            activity.sessionHelper.start();
        }
    }

    @Override
    public void onLargeDataFail(String retag, int code) {
    }

}
