package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;
import java.util.Arrays;

class OutsideConnectListener implements ConnectListener {

    final ActivityUserHomeGuardBoxConfigOutside activity;

    OutsideConnectListener (ActivityUserHomeGuardBoxConfigOutside activity) {

        this.activity = activity;
    }

    /**
     * Clears the retry controller and adopts the node and kind. Then refreshes the device from the
     * node's entry list, rebuilds the channel list and restarts the poll worker.
     */
    @Override
    public void onConnectComplete (ChannelSettings node, int kind) {

        if (node == null) {

            return;
        }

        activity.retryController = null;

        activity.dialog.dismissLoading();

        activity.requestStatus();

        activity.node = node;

        activity.kind = kind;

        ArrayList<DeviceRecord> entries = null;

        // Kind 1 uses entries, 3 uses entries2 and 2 uses entries3. Any other kind leaves entries
        // null, and no channels are built.
        if (activity.kind == 1) {

            entries = activity.node.entries;

        } else if (activity.kind == 3) {

            entries = activity.node.externalEntries;

        } else if (activity.kind == 2) {

            entries = activity.node.serverEntries;
        }

        // deviceChanged (set by a returning child) skips one device refresh. It is reset here, so
        // the next connect refreshes again.
        if (!activity.deviceChanged) {

            if (entries != null) {

                for (DeviceRecord item : entries) {

                    if (item.serialHigh != activity.device.serialHigh) {

                        continue;
                    }

                    if (item.serialLow != activity.device.serialLow) {

                        continue;
                    }

                    if (item.serialType != activity.device.serialType) {

                        continue;
                    }

                    activity.device.copyFrom(item);

                    activity.deviceCopy = activity.device.copy();

                    activity.refreshViews();

                    break;
                }
            }

        } else {

            activity.deviceChanged = false;
        }

        int cameraIndex = -1;

        // Cleared first so slots from an earlier connect do not remain.
        Arrays.fill(activity.channelRecords, null);

        if (entries != null && activity.device != null) {

            int index = 0;

            // Up to 8 camera serials are matched by serialLow against entries. Zero serials are
            // skipped and matches are packed to the front: for serials {A, 0, B}, channelRecords
            // holds A, B and recordCount is 2.
            loop:

            for (int i = 0; i < 8; i ++) {

                long longValue = activity.device.cameraIds[i];

                if (longValue == 0) {

                    continue loop;
                }

                for (DeviceRecord item : entries) {

                    if (item.serialLow == longValue) {

                        // A pending camera id selects its packed index in channelRecords and is
                        // consumed. Without one, index 0 is selected.
                        if (activity.pendingCameraId == longValue) {

                            cameraIndex = index;

                            activity.pendingCameraId = 0;
                        }

                        activity.channelRecords[index] = item;

                        index ++;

                        continue loop;
                    }
                }
            }

            if (cameraIndex >= 0) {

                activity.currentPage = cameraIndex;

            } else {

                activity.currentPage = 0;
            }

            activity.recordCount = index;

            if (activity.recordCount > 0) {

                activity.pagerAdapter.setChannelCount(activity.recordCount);

                // stopRequested tells the old worker to exit, and the loop waits for it so the old
                // and new workers do not run together.
                activity.stopRequested = true;

                if (activity.workerThread != null) {

                    if (activity.workerThread.isAlive()) {

                        while (activity.workerThread.isAlive()) {

                            // wait the thread to exit

                        }
                    }
                }

                activity.workerThread = null;

                activity.stopRequested = false;

                activity.waitCount = 0;

                activity.waitState = 1;

                activity.workerThread = new Thread(activity.pollRunnable);

                activity.workerThread.start();
            }
        }

        int status = NetServiceClient.getInstance().getStatusCode();

        // Status 2 or 3 counts as connected. Any other status shows the error dialog, which exits
        // the screen.
        if (status == 2 || status == 3) {

            if (activity.kind == 2 &&
                    activity.node.compressed == false) {

                activity.sendCameraId(activity.node.boxId);
            }

        } else {

            activity.dialog.setPositiveListener(activity.exitListener);

            activity.dialog.setNegativeListener(null);

            activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message),
                    activity.getString(R.string.dialog_content_errormode));
        }
    }

    @Override
    public void onConnectFail (int errorCode, ChannelSettings node, int kind) {

        if (node == null ||
                node.boxId != activity.node.boxId ||
                activity.kind != kind) {

            // ignore results for another node or kind

            return;
        }

        // Polling is stopped before any dialog is shown.
        activity.stopRequested = true;

        activity.renderManager.stopAll();

        if (activity.retryController != null && !activity.retryController.isRunning()) {

            // A finished retry controller makes this a failed retry. Adding 10000 routes it to
            // the final branch: code 5 becomes 10005 and message 5 is shown.
            errorCode += 10000;
        }

        if (errorCode >= 10000) {

            activity.dialog.dismissLoading();

            activity.dialog.setPositiveListener(activity.exitListener);

            activity.dialog.setNegativeListener(null);

            activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message),
                    DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(),
                            errorCode - 10000));

        } else {

            if (activity.retryController != null && activity.retryController.isRunning()) {

                // do not retry while a retry is running

            } else {

                if (!activity.dialog.isLoading()) {

                    activity.dialog.show();
                }

                // The retry controller gets only this device's serialLow, plus successTask and
                // failTask for its outcome.
                long[] serials = new long[1];

                serials[0] = activity.device.serialLow;

                activity.retryController = new ConnectRetryController(activity, errorCode,
                        activity.node, activity.kind, serials, activity.dataListener, activity.connectListener);

                activity.retryController.start();
            }
        }
    }

    @Override
    public void onLargeDataFail (String tag, int responseCode) {

    }
}
