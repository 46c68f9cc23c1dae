/*
 * Handles the connection outcome for the local video-source screen. On success it records the
 * channel and kind, drops the retry controller and checks that the service status is 2 or 3. It
 * then builds a RecordStore once from the entry list that matches the kind and enables the
 * deviceTypes. Finally it filters the selected records into the adapter and reselects the saved
 * camera. On failure it stops every preview slot and drops the store, then either shows a final
 * disconnect message or starts a ConnectRetryController with the same listeners.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

/**
 *   Socket連接成功或失敗後的處理
 */
class OverheaddoorConnectListener implements ConnectListener {
    final ActivityUserOverheaddoor2VSrcLocal activity;

    OverheaddoorConnectListener(ActivityUserOverheaddoor2VSrcLocal activity) {
        this.activity = activity;
    }

    public void onLargeDataFail(String deviceName, int code) {
    }

    /**
     * A null channel is ignored; only a non-null channel counts as a completed connection.
     */
    public void onConnectComplete(ChannelSettings chl, int kindP) {
        if(chl != null) {
            activity.retryController = null;
            activity.foregroundHelper.dismissLoading();// 取消進度條
            activity.disconnected = false;

            activity.channel = chl;
            activity.kind = kindP;

            int status = NetServiceClient.getInstance().getStatusCode();
            // Any status other than 2 or 3 shows the error-mode alert, whose button runs the
            // activity's dialogListener, and the list is not built.
            if ((status != 2) && (status != 3)) {
                activity.foregroundHelper.setPositiveListener(activity.dialogListener);
                activity.foregroundHelper.setNegativeListener(null);
                activity.foregroundHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
                return;
            }

            // A second completion while recordStore is set changes nothing more. onConnectFail
            // nulls recordStore, so a reconnection after a failure rebuilds it.
            if (activity.recordStore != null) return;

            if(activity.kind == 2)
                activity.recordStore = new RecordStore(activity.channel.serverEntries);
            else if (activity.kind == 1)
                activity.recordStore = new RecordStore(activity.channel.entries);
            else if (activity.kind == 3)
                activity.recordStore = new RecordStore(activity.channel.externalEntries);

            // typeEnabled is indexed by device type, and each type in deviceTypes is switched on
            // before getSelected is read.
            for(int i=0; i< ActivityUserOverheaddoor2VSrcLocal.deviceTypes.length; i+=1) {
                activity.recordStore.typeEnabled[ActivityUserOverheaddoor2VSrcLocal.deviceTypes[i]] = true;
            }

            activity.adapter.items = activity.recordStore.getSelected();

            if (activity.adapter.items != null && !activity.adapter.items.isEmpty()) {
                ArrayList<Integer> removes = new ArrayList<Integer>();
                // Indices are collected from the end backwards, so removing them in that order
                // never shifts a position still to be removed. Each index is unboxed to int, so
                // remove works by position.
                for (int i = activity.adapter.items.size()-1; i >= 0; i-=1) {
                    DeviceRecord item = (DeviceRecord) activity.adapter.items.get(i);
                    boolean shouldRemove = false;

                    // Unlike the receive path, this filter also drops records whose cameraAvailable is
                    // false, unless notifying is on.
                    boolean isNotifying = ApplicationIOTNoGroup.getInstance().isNotifying;
                    if (!isNotifying && !item.cameraAvailable) {
                        shouldRemove = true;
                    }

                    // A serialCode 19 record stays only if every bit of authRequiredFlags is also
                    // in authGrantedFlags. For example, required 0x05 and granted 0x01 give masked
                    // 0x01, and 0x05 ^ 0x01 = 0x04, so the record is removed.
                    byte maskedFlags = (byte)(item.authRequiredFlags & item.authGrantedFlags);
                    if (item.serialCode == 19) {
                        if ((item.authRequiredFlags ^ maskedFlags) != 0) {
                            shouldRemove = true;
                        }
                    }

                    if (shouldRemove) {
                        removes.add(i);
                    }
                }
                for (int index : removes) {
                    activity.adapter.items.remove(index);
                }
            }

            // The saved camera is reselected only while the user has not tapped a row. If it is
            // absent from the filtered list, selectedIndex is left unchanged.
            if (!activity.userSelected && activity.device.videoSource == 1) {
                for (int i = 0; i < activity.adapter.items.size(); i++) {
                    DeviceRecord item = (DeviceRecord) activity.adapter.items.get(i);
                    if (item.serialLow == activity.device.videoCameraId) {
                        activity.adapter.selectedIndex = i;
                        break;
                    }
                }
            }

            activity.adapter.notifyDataSetChanged();
            activity.refresh();
        }
    }

    public void onConnectFail(int code, ChannelSettings chl, int kindP) {
        // Failures from an older channel (boxId differs) or another kind are ignored.
        // activity.channel must already be set.
        if ((chl == null) || (chl.boxId != activity.channel.boxId)) return;
        if (activity.kind != kindP) return;

        // With disconnected set, the adapter stops filling rows and creating slots.
        activity.disconnected = true;
        // Each slot is marked stopped so its grabber loop returns. A live thread is interrupted so
        // that a sleep in progress ends early and the loop sees the flag.
        for (CameraSlot slot : (ArrayList<CameraSlot>) activity.slots) {
            if ((slot.rtsp != null) && slot.rtsp.isStart()) {
                slot.rtsp.stop();
            }
            slot.rtsp = null;

            slot.stopped = true;
            if ((slot.thread != null) && slot.thread.isAlive()) {
                slot.thread.interrupt();
            }
        }

        // With slots cleared, rows drawn after reconnecting create new slots and restart their
        // previews.
        activity.slots.clear();
        activity.recordStore = null;

        // A failure after a controller has finished is final: adding 10000 sends it to the message
        // branch. For example, code 3 becomes 10003 and shows message 3. Codes already at 10000 or
        // above are also final.
        if ((activity.retryController != null) && !activity.retryController.isRunning()) {
            code+= 10000;
        }

        if (code >= 10000) {
            activity.foregroundHelper.dismissLoading(); // 取消progress bar
            activity.foregroundHelper.setPositiveListener(activity.dialogListener);
            activity.foregroundHelper.setNegativeListener(null);
            activity.foregroundHelper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), code - 10000));
            return;
        }

        // A running controller handles the reconnection itself, so no second one is started.
        if (activity.retryController != null) {
            if (activity.retryController.isRunning()) return;
        }

        // The loading indicator is shown only if it is not already showing.
        if (!activity.foregroundHelper.isLoading()) activity.foregroundHelper.show(); // 顯示progress bar

        // The retry receives only the current device's serialLow as its device list.
        long[] DeviceArr = new long[1];
        DeviceArr[0] = activity.device.serialLow;

        activity.retryController = new ConnectRetryController(activity, code, activity.channel, activity.kind, DeviceArr, activity.dataListener, activity.connectListener);
        activity.retryController.start();
    }
}
