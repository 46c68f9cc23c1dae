/*
 * Handles connection results for an ActivityUserOverheaddoor2History by writing into that host's
 * shared fields. A successful connect stores the node and kind and clears taskRunner. If the
 * client's status code is 2 or 3, it also replaces the worker thread with a new one running
 * refreshTask. A failure for the current node and kind pauses and interrupts the worker and
 * empties the list. It then either starts a ConnectRetryController or, once a retry has already
 * finished, shows the disconnect message.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class HistoryConnectListener implements ConnectListener
{
    /**
     * Host whose fields every callback reads and overwrites; HistoryPacketListener reads the same
     * kind, worker and paused fields.
     */
    final ActivityUserOverheaddoor2History history;

    HistoryConnectListener(ActivityUserOverheaddoor2History host)
    {
        history = host;
    }

    @Override
    public void onConnectComplete(ChannelSettings node, int kind)
    {
        if (node != null) // success
        {
            // Nulling taskRunner makes the next failure count as a first failure, so it starts a
            // retry instead of adding 10000.
            history.taskRunner = null;
            history.dialog.dismissLoading();
            history.node = node;
            history.kind = kind;
            int statusCode = NetServiceClient.getInstance().getStatusCode();
            if (statusCode == 2 || statusCode == 3)
            {
                if (history.worker != null && history.worker.isAlive())
                {
                    history.worker.interrupt();
                    // The loop below spins until the interrupted worker exits, so the new worker
                    // never runs beside the old one.
                    history.paused = true;
                    while (history.worker.isAlive()); // wait thread death
                }
                history.worker = null;
                history.paused = false;
                // A finished Thread cannot be started again, so a new one is built on refreshTask
                // each time.
                history.worker = new Thread(history.refreshTask);
                history.worker.start();
                history.savedState = 0;
                history.dialog.showForDuration(5000L);
            }
        }
    }

    @Override
    public void onConnectFail(int cause, ChannelSettings node, int kind)
    {
        if (node != null)
            if (node.boxId == history.node.boxId && history.kind == kind)
            {
                history.paused = true;

                if (history.worker != null && history.worker.isAlive())
                    history.worker.interrupt();

                history.adapter.items.clear();
                history.adapter.notifyDataSetChanged();

                if (history.taskRunner != null && !history.taskRunner.isRunning())
                    cause += 10000;  // failed again after a retry already ran

                // Adding 10000 marks a final failure, and subtracting it recovers the cause. Cause
                // 3 after a retry already ran becomes 10003 and shows the message for 3.
                if (cause >= 10000) // give up and show the reason
                {
                    history.dialog.dismissLoading();
                    history.dialog.setPositiveListener(history.dialogClickListener);
                    history.dialog.setNegativeListener(null);
                    history.dialog.showAlert(true, history.getString(R.string.dialog_title_message),
                            DisconnectMessages.getDisconnectMessage(history.getApplicationContext(),
                                    cause - 10000)
                    );
                }
                else
                {
                    // While a controller is still running, this failure does nothing more and the
                    // controller finishes its own attempts.
                    if (history.taskRunner == null || !history.taskRunner.isRunning())
                    {
                        if (!history.dialog.isLoading())
                            history.dialog.show();

                        // The controller receives a one-element array holding only this device's
                        // serialLow.
                        long[] deviceIds = new long[1];
                        deviceIds[0] = history.device.serialLow;

                        history.taskRunner = new ConnectRetryController(
                                history,
                                cause,
                                history.node,
                                history.kind,
                                deviceIds,
                                history.deviceListener,
                                history.statusListener);
                        history.taskRunner.start();
                    }
                }
            }
    }

    @Override
    public void onLargeDataFail(String hash, int status)
    {

    }
}
