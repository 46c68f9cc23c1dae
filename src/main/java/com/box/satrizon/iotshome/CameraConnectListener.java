/*
 * Handles the network client's connect result for the camera settings screen. On success with
 * status code 2 or 3 it builds the record store once, from the channel entry list that kind
 * selects. It then filters and pre-checks the list and redraws it; any other code shows an error
 * alert that offers a retry. On a failure for the current channel and kind it stops every stream.
 * It then either shows a disconnect message or starts a ConnectRetryController, which reports back
 * through the same data and connect listeners.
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

class CameraConnectListener implements ConnectListener {
    final ActivityUserHomeGuardBoxSettingCamera camera;

    CameraConnectListener(ActivityUserHomeGuardBoxSettingCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onConnectComplete(ChannelSettings channel, int kind) {
        if (channel == null) {
            return;
        }
        // Dropping the controller here means the next failure goes down the retry path again. A
        // failure counts as final only while a finished controller is still held.
        camera.retryController = null;
        camera.dialog.dismissLoading();
        camera.channel = channel;
        camera.kind = kind;
        int code = NetServiceClient.getInstance().getStatusCode();
        if (code == 2 || code == 3) {
            // With loading false, getView fills names, checkboxes and frames again; onConnectFail
            // sets it back to true.
            camera.loading = false;
            // The store is built only once, so a later successful connect while it exists skips
            // all list setup.
            if (camera.store == null) {
                // kind selects the entry list: 2 uses serverEntries, 1 uses entries, 3 uses externalEntries.
                // kind is expected to be one of these here.
                if (camera.kind == 2) {
                    camera.store = new RecordStore(camera.channel.serverEntries);
                } else if (camera.kind == 1) {
                    camera.store = new RecordStore(camera.channel.entries);
                } else if (camera.kind == 3) {
                    camera.store = new RecordStore(camera.channel.externalEntries);
                }
                // Sets the typeEnabled flag at each index in SLOT_INDEXES before the list is taken
                // from getSelected.
                for (int ii = 0; ii < ActivityUserHomeGuardBoxSettingCamera.SLOT_INDEXES.length; ii++) {
                    camera.store.typeEnabled[ActivityUserHomeGuardBoxSettingCamera.SLOT_INDEXES[ii]] = true;
                }
                camera.adapter.items = camera.store.getSelected();
                // drop type-19 records whose status bits are not all masked
                if (camera.adapter.items != null && !camera.adapter.items.isEmpty()) {
                    ArrayList<Integer> dels = new ArrayList<Integer>();
                    // Indexes are gathered from the end, so the removals below run from highest to
                    // lowest. Each remove(int) then leaves the indexes still waiting to be removed
                    // unchanged.
                    for (int ii = camera.adapter.items.size() - 1; ii >= 0; ii--) {
                        DeviceRecord record = (DeviceRecord) camera.adapter.items.get(ii);
                        byte af = (byte) (record.authRequiredFlags & record.authGrantedFlags);
                        if (record.serialCode != 19) continue;
                        if ((record.authRequiredFlags ^ af) != 0x00)
                            dels.add(ii);
                    }
                    for (int ii : dels) {
                        camera.adapter.items.remove(ii);
                    }
                }
                // mark the cameras already linked to the device
                if (!camera.userChanged) {
                    // Records whose serialLow appears in device.cameraIds are checked, but only
                    // until the user has tapped a row, so a tap's choice is not overwritten.
                    for (int ii = 0; ii < camera.adapter.items.size(); ii++) {
                        DeviceRecord r2 = (DeviceRecord) camera.adapter.items.get(ii);
                        for (long lv : camera.device.cameraIds) {
                            if (r2.serialLow == lv) {
                                r2.checkState = 1;
                                break;
                            }
                        }
                    }
                }
                camera.adapter.notifyDataSetChanged();
                camera.updateViews();
            }
        } else {
            // Any other status code gets an alert whose positive button goes to retryListener.
            camera.dialog.setPositiveListener(camera.retryListener);
            camera.dialog.setNeutralListener(null);
            camera.dialog.showAlert(true, camera.getString(R.string.dialog_title_message),
                    camera.getString(R.string.dialog_content_errormode));
        }
    }

    @Override
    public void onLargeDataFail(String id, int code) {
    }

    @Override
    public void onConnectFail(int code, ChannelSettings channel, int kind) {
        // Failures for another channel (a different boxId) or another kind are ignored.
        if (channel == null || channel.boxId != camera.channel.boxId) {
            return;
        }
        if (camera.kind != kind) {
            return;
        }
        // With loading true, getView stops touching rows. Each stream is stopped and marked done
        // so its FrameGrabTask loop exits, and its thread is interrupted. The list is then
        // emptied, so getView later creates fresh streams.
        camera.loading = true;
        for (CameraStream stream : (ArrayList<CameraStream>) camera.streams) {
            if (stream.ffrtsp != null && stream.ffrtsp.isStart()) {
                stream.ffrtsp.stop();
            }
            stream.ffrtsp = null;
            stream.done = true;
            if (stream.thread != null && stream.thread.isAlive()) {
                stream.thread.interrupt();
            }
        }
        camera.streams.clear();
        //	Disconnect Message
        if (camera.retryController != null && !camera.retryController.isRunning()) {
            // A failure after a retry controller has finished is treated as final. Adding 10000
            // sends it to the message branch, and code - 10000 restores it, so 5 becomes 10005 and
            // shows message 5.
            code += 10000;
        }
        if (code >= 10000) {
            camera.dialog.dismissLoading();
            camera.dialog.setPositiveListener(camera.retryListener);
            camera.dialog.setNeutralListener(null);
            camera.dialog.showAlert(true, camera.getString(R.string.dialog_title_message),
                    DisconnectMessages.getDisconnectMessage(camera.getApplicationContext(), code - 10000));
        } else {
            //	啟動
            if (camera.retryController != null && camera.retryController.isRunning()) {
                // While a controller is still retrying, the failure is left to it and no second
                // controller is started.
                return;
            }
            if (!camera.dialog.isLoading()) {
                camera.dialog.show();
            }
            // The controller gets a single link, the device's serialLow, plus the listeners to use
            // after reconnecting.
            long[] linksA = new long[1];
            linksA[0] = camera.device.serialLow;
            camera.retryController = new ConnectRetryController(camera, code, camera.channel, camera.kind, linksA, camera.dataListener, camera.connectListener);
            camera.retryController.start();
        }
    }
}
