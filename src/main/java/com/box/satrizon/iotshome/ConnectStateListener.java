/*
 * Reacts to connection events for the schedule list activity by writing straight into its fields.
 * A successful connect in status mode 2 or 3 stores the node and kind and, unless
 * returnedFromResult is set, sends the schedule command; any other mode stops polling and shows an
 * error. A failure for the current box and kind pauses polling, clears the list, then either shows
 * a disconnect message or starts a ConnectRetryController, depending on whether an earlier
 * controller has already stopped.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

// State change listener
class ConnectStateListener implements ConnectListener
{
    final ActivityUserLCBoxSchedule2List activity;
    
    ConnectStateListener(ActivityUserLCBoxSchedule2List parent) { activity = parent; }    // Constructor

    // Connection established
    @Override
    public void onConnectComplete(ChannelSettings node, int connectKind)
    {
        // A null node is ignored, leaving the loading dialog and any retry controller untouched.
        if (node != null)
        {
            // Dropping utilityTask here means a later failure is treated as fresh and can start a
            // new retry controller instead of jumping to the final message.
            activity.utilityTask = null;
            activity.dialogHelper.dismissLoading();
            activity.node = node;
            activity.kind = connectKind;

            // Check connection mode
            int mode = NetServiceClient.getInstance().getStatusCode();
            if ((mode == 2) || (mode == 3))
            {
                // While returnedFromResult is set, the send and the 8-second timer are skipped
                // once; clearing it afterwards means the next successful connect sends again.
                if (!activity.returnedFromResult)
                {
                    // Process send
                    activity.sendScheduleCommand(activity.relayIndex + 1);

                    // Start Timeout timer
                    activity.dialogHelper.showForDuration(8000L);
                }

                // Reset flag
                activity.returnedFromResult = false;
            }
            else
            {
                // Unsupported connection mode
                activity.paused = true;

                // For sure, thread stop
                if ((activity.pollThread != null) && activity.pollThread.isAlive())
                {
                    activity.pollThread.interrupt();
                }

                // Show Error dialog
                activity.dialogHelper.dismissLoading();
                activity.dialogHelper.setPositiveListener(activity.mainDialogListener);
                activity.dialogHelper.setNegativeListener(null);
                activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
                        activity.getString(R.string.dialog_content_errormode));
            }
        }
    }

    // Connection failed
    @Override
    public void onConnectFail(int stateCode, ChannelSettings node, int connectKind)
    {
        if (node != null)
        {
            // Only failures for the current node (matched by boxId) and connect kind are
            // handled; others are ignored.
            if ((node.boxId == activity.node.boxId) && (activity.kind == connectKind))
            {
                // Pause thread
                activity.paused = true;

                // For sure, thread try to stop
                if ((activity.pollThread != null) && activity.pollThread.isAlive())
                {
                    activity.pollThread.interrupt();
                }

                // Clear list
                if (activity.adapter != null)
                {
                    // The shared item list is emptied in place, so every holder of adapter.items
                    // sees it empty.
                    activity.adapter.items.clear();
                    activity.adapter.notifyDataSetChanged();
                }

                // Retry loop already ended ?
                if (activity.utilityTask != null && !activity.utilityTask.isRunning()) stateCode += 10000;

                // Codes of 10000 or more, whether raised just above or passed in, go straight to
                // the final message and no retry is started.
                if (stateCode >= 10000)
                {
                    activity.dialogHelper.dismissLoading();
                    activity.dialogHelper.setPositiveListener(activity.mainDialogListener);
                    activity.dialogHelper.setNegativeListener(null);
                    // Subtracting 10000 restores the original code; state 3 after a retry becomes
                    // 10003 and shows the message for 3.
                    activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
                            DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), stateCode - 10000));
                }
                else if ((activity.utilityTask == null) || !activity.utilityTask.isRunning())    // Prevent dualy controller load
                {
                    // Start reconnect
                    if (!activity.dialogHelper.isLoading()) activity.dialogHelper.show();
                    // The retry controller gets a one-element list holding only this device's
                    // serialLow, plus the current node, kind and both activity callbacks.
                    long[] macList = {activity.device.serialLow};
                    // Reached in practice only when no controller exists, since a stopped one
                    // already pushed the code to 10000 or more; while a controller is running, a
                    // failure falls through both branches and nothing happens.
                    activity.utilityTask = new ConnectRetryController(activity, stateCode, activity.node,
                            activity.kind, macList, activity.deviceCallback, activity.dataCallback);
                    activity.utilityTask.start();
                }
            }
        }
    }
    @Override public void onLargeDataFail(String mac, int relayCount) { /* Not used */ }
}
