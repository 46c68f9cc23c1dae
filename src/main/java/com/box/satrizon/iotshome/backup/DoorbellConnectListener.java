/*
 * Connection listener for the doorbell media screen that ignores callbacks whose status differs
 * from the activity's kind. On completion it stores the node and refreshes the device from the
 * matching record, unless skipNodeUpdate asks to skip once. It then either stops every worker
 * thread and shows an error dialog, or starts media, restarts the command thread and sends
 * settings. On failure for the same box it stops the threads and shows a disconnect alert with the
 * error code. Some large-data failures stop media and move the command state to 6.
 */
package com.box.satrizon.iotshome.backup;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.R;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

/**
 * 連線監聽器
 */
class DoorbellConnectListener implements ConnectListener {
    final ActivityUserDoorbellMedia_NoTalkButton activity;

    DoorbellConnectListener(final ActivityUserDoorbellMedia_NoTalkButton activity) {
        this.activity = activity;
    }
    @Override
    public void onConnectComplete(ChannelSettings settings, int status) {
        // 是否為本連線狀態
        if (status != this.activity.kind) return;

        if (settings!=null) {
            this.activity.node = settings;

            DeviceRecord foundRecord = null;
            ArrayList<DeviceRecord> entries = null;
            // skipNodeUpdate skips the refresh for one callback only: the else branch clears it,
            // so the next completion refreshes again.
            if (!this.activity.skipNodeUpdate)
            {
                // Status picks the entry list: 1 uses entries, 2 uses serverEntries and 3 uses
                // externalEntries. Any other status leaves entries null, and no refresh happens.
                if (status == 1) {
                    entries = this.activity.node.entries;
                } else if (status == 3) {
                    entries = this.activity.node.externalEntries;
                } else if (status == 2) {
                    entries = this.activity.node.serverEntries;
                }

                if (entries != null) {
                    for (DeviceRecord record : entries) {
                        // A record matches only when serialHigh, serialLow and serialType all
                        // equal the current device's, and the first match wins.
                        if (record.serialHigh == this.activity.device.serialHigh && record.serialLow == this.activity.device.serialLow &&
                                record.serialType == this.activity.device.serialType)
                        {
                            foundRecord = record;
                            break;
                        }
                    }
                    if (foundRecord != null) {
                        this.activity.device.copyFrom(foundRecord);
                        // deviceCopy is rebuilt from the refreshed device so both hold the same
                        // values before refreshDevice runs.
                        this.activity.deviceCopy = this.activity.device.copy();
                        this.activity.refreshDevice();
                    }
                }
            }
            else this.activity.skipNodeUpdate = false;

            NetServiceClient client = NetServiceClient.getInstance();
            int state = client.getStatusCode();
            //------判斷連線狀態,異常狀態=訊息+dialog
            if (state != 2 && state != 3) {
                activity.stopThreads = true;//thread flag

                // Each of the four threads is interrupted only when non-null and alive, so a
                // thread that was never created is skipped.
                if (activity.commandThread != null && activity.commandThread.isAlive()) activity.commandThread.interrupt();
                if (activity.talkThread != null && activity.talkThread.isAlive()) activity.talkThread.interrupt();
                if (activity.videoThread != null && activity.videoThread.isAlive()) activity.videoThread.interrupt();
                if (activity.audioThread != null && activity.audioThread.isAlive()) activity.audioThread.interrupt();

                activity.messageDialog.setPositiveListener(activity.dialogListener);
                activity.messageDialog.setNegativeListener(null);
                activity.messageDialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));//跳出dialog
            } else {//正常狀態
                // For kind 2, commandState is set to 1 only when the node is not compressed, and
                // this happens before startMedia.
                if (activity.kind == 2 && !activity.node.compressed) activity.commandState = 1;
                activity.startMedia();

                // A still-running command thread is interrupted and waited on until it ends, so a
                // new one is created only after the old one has stopped.
                if (activity.commandThread != null && activity.commandThread.isAlive()) {
                    activity.commandThread.interrupt();
                    activity.stopThreads = true;

                    // wait for the thread to finish
                    while (activity.commandThread.isAlive()) ;
                }

                // stopThreads returns to false and commandCounter to 0 after the old thread has
                // ended and before the new thread starts.
                activity.commandThread = null;
                activity.stopThreads = false;
                activity.commandCounter = 0;
                activity.commandThread = new Thread(activity.commandRunnable);
                activity.commandThread.start();

                // sendSettings(true) comes last, after the new command thread is already running.
                activity.sendSettings(true);
            }
        }
    }
    @Override
    public void onConnectFail(int err, ChannelSettings settings, int status) {
        // 是否為本連線狀態
        if (status != this.activity.kind || settings==null || settings.boxId != this.activity.node.boxId) return;

        activity.connectionFailed = true;

        // The alert below appends the error code in parentheses, so err 5 shows the disconnect
        // text followed by (5).
        activity.messageDialog.dismissLoading();
        activity.stopThreads = true;
        if (activity.commandThread != null && activity.commandThread.isAlive()) activity.commandThread.interrupt();
        if (activity.talkThread != null && activity.talkThread.isAlive()) activity.talkThread.interrupt();
        if (activity.videoThread != null && activity.videoThread.isAlive()) activity.videoThread.interrupt();
        if (activity.audioThread != null && activity.audioThread.isAlive()) activity.audioThread.interrupt();
        activity.messageDialog.setPositiveListener(activity.dialogListener);
        activity.messageDialog.setNegativeListener(null);
        activity.messageDialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_disconnect) + "(" + err + ")");
    }
    @Override
    public void onLargeDataFail(String tag, int code) {
        // Only a negative code, 5172 or 5173 triggers this; media stops, commandState becomes 6
        // with its counter reset, and largeDataFailed is set.
        if (code < 0 || code == 5172 || code == 5173) {
            activity.stopMedia();
            activity.commandState = 6;
            activity.commandCounter = 0;
            activity.largeDataFailed = true;
        }
    }
}
