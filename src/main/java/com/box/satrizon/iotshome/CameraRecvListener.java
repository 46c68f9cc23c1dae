/*
 * Applies device-record messages from the network to the camera settings list. Each packet for the
 * current kind is dispatched on its third byte. The three cases remove a record by its serial
 * pair, remove one by id, or add or update one. After any change the list is rebuilt from the
 * store and stripped of type-19 records lacking granted flags. It is pre-checked from the device's
 * cameraIds unless the user has already changed the selection, then redrawn. Nothing is applied
 * until onConnectComplete has created the store.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

import java.util.ArrayList;

class CameraRecvListener implements DataListener {
    final ActivityUserHomeGuardBoxSettingCamera camera;

    CameraRecvListener(ActivityUserHomeGuardBoxSettingCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onRecv(byte[] packetData, ChannelSettings channel, int kind) {
        // Packets for another kind are dropped, as are kind 1 and kind 3 packets without a
        // channel; kind 2 passes even with a null channel.
        if (kind != camera.kind || (kind == 1 && channel == null) || (kind == 3 && channel == null)) {
            return;
        }
        // Only packets whose second byte is 0 are handled, and the third byte then picks 0x76,
        // 0x7E, or 0x1C/0x42.
        switch (packetData[1]) {
            case 0: {
                // For 0x76 the payload is read as a Flag. Value 0 removes the matching record; any
                // other value only refreshes the views.
                if (packetData[2] == 0x76) {
                    FrameBlock block = new FrameBlock(packetData);
                    Flag flag = new Flag();
                    flag.readFrom(block.payload);
                    if (camera.store != null) {
                        if (flag.value == 0) {
                            int index = -1;
                            // A record matches only when both serialHigh and serialLow equal the
                            // flag header's, and only the first match is removed.
                            for (int ii = 0; ii < camera.store.records.size(); ii++) {
                                if (((DeviceRecord) camera.store.records.get(ii)).serialHigh == flag.header.serialHigh &&
                                        ((DeviceRecord) camera.store.records.get(ii)).serialLow == flag.header.serialLow) {
                                    index = ii;
                                    break;
                                }
                            }

                            // When no record matches, the store, the list and the adapter are left
                            // as they are.
                            if (index >= 0) {
                                camera.store.records.remove(index);
                                // Because the list is rebuilt from the store, the type-19 filter
                                // and the pre-check used on connect are repeated on the new list.
                                camera.adapter.items = camera.store.getSelected();
                                // drop type-19 records whose status bits are not all masked
                                if (camera.adapter.items != null && !camera.adapter.items.isEmpty()) {
                                    ArrayList<Integer> list = new ArrayList<Integer>();
                                    // Descending indexes keep each later remove(int) on the
                                    // intended record; for example, indexes 5 and 2 are removed in
                                    // that order.
                                    for (int ii = camera.adapter.items.size() - 1; ii >= 0; ii--) {
                                        DeviceRecord r = (DeviceRecord) camera.adapter.items.get(ii);
                                        // af keeps only the masked bits, so the XOR is nonzero
                                        // when any authRequiredFlags bit lies outside authGrantedFlags. For example, bits
                                        // 0x05 with mask 0x01 give af 0x01, leaving 0x04, so the
                                        // record is dropped.
                                        byte af = (byte) (r.authRequiredFlags & r.authGrantedFlags);
                                        // af is computed for every record, but only records with
                                        // serialCode 19 can be removed.
                                        if (r.serialCode != 19) continue;
                                        if ((r.authRequiredFlags ^ af) != 0x00)
                                            list.add(ii);
                                    }
                                    for (int ii : list) {
                                        camera.adapter.items.remove(ii);
                                    }
                                }
                                // mark the cameras already linked to the device
                                if (!camera.userChanged) {
                                    for (int ii = 0; ii < camera.adapter.items.size(); ii++) {
                                        DeviceRecord record = (DeviceRecord) camera.adapter.items.get(ii);
                                        for (long lv : camera.device.cameraIds) {
                                            if (record.serialLow == lv) {
                                                record.checkState = 1;
                                                break;
                                            }
                                        }
                                    }
                                }
                                camera.adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A nonzero flag leaves the store untouched and only calls
                            // updateViews.
                            camera.updateViews();
                        }
                    }
                } else if (packetData[2] == 0x7E) {
                    // 0x7E is handled only for kind 2 with a store present.
                    if (camera.kind == 2 && camera.store != null) {
                        FrameBlock block = new FrameBlock(packetData);
                        BlockPacket packet = new BlockPacket();
                        // Only kindB 0x01 acts: the record whose id equals packet.timestamp is
                        // removed, and other kindB values are ignored.
                        packet.parse(block.payload);
                        if (packet.kindB == 0x01) {
                            // On a false result nothing below runs: no rebuild, no clearPending
                            // and no alert.
                            if (camera.store.removeById(packet.timestamp)) {
                                camera.adapter.items = camera.store.getSelected();
                                if (camera.adapter.items != null && !camera.adapter.items.isEmpty()) {
                                    ArrayList<Integer> list = new ArrayList<Integer>();
                                    for (int ii = camera.adapter.items.size() - 1; ii >= 0; ii--) {
                                        DeviceRecord r = (DeviceRecord) camera.adapter.items.get(ii);
                                        byte af = (byte) (r.authRequiredFlags & r.authGrantedFlags);
                                        if (r.serialCode != 19) continue;
                                        if ((r.authRequiredFlags ^ af) != 0x00)
                                            list.add(ii);
                                    }
                                    for (int ii : list) {
                                        camera.adapter.items.remove(ii);
                                    }
                                }
                                if (!camera.userChanged) {
                                    for (int ii = 0; ii < camera.adapter.items.size(); ii++) {
                                        DeviceRecord record = (DeviceRecord) camera.adapter.items.get(ii);
                                        for (long lv : camera.device.cameraIds) {
                                            if (record.serialLow == lv) {
                                                record.checkState = 1;
                                                break;
                                            }
                                        }
                                    }
                                }
                                camera.adapter.notifyDataSetChanged();
                                // After a removal by id, the shared dialog shows disconnect
                                // message 4.
                                camera.store.clearPending();
                                //	dialog
                                camera.dialog.showAlert(true, camera.getString(R.string.dialog_title_message),
                                        DisconnectMessages.getDisconnectMessage(camera.getApplicationContext(), 4));
                            }
                        }
                    }
                }
                else if (packetData[2] == 0x1C || packetData[2] == 0x42) {
                    // Both 0x1C and 0x42 carry a DeviceRecord, and addOrUpdate receives true only
                    // for 0x1C.
                    FrameBlock block = new FrameBlock(packetData);
                    DeviceRecord record = new DeviceRecord();
                    record.loadFromMessage(block);
                    if (camera.store != null && record != null) {
                        // A record is taken only with a channel and a nonzero kind, and only when
                        // its serialHigh is 0 or the channel's boxId, so records for another box
                        // are ignored.
                        if (camera.channel != null && camera.kind != 0) {
                            //	新增或更新
                            if (record.serialHigh == 0 || record.serialHigh == camera.channel.boxId) {
                                // The list is rebuilt, filtered and redrawn only when addOrUpdate
                                // returns true.
                                if (camera.store.addOrUpdate(record, packetData[2] == 0x1C)) {
                                    camera.adapter.items = camera.store.getSelected();
                                    if (camera.adapter.items != null && !camera.adapter.items.isEmpty()) {
                                        ArrayList<Integer> list = new ArrayList<Integer>();
                                        for (int ii = camera.adapter.items.size() - 1; ii >= 0; ii--) {
                                            DeviceRecord r = (DeviceRecord) camera.adapter.items.get(ii);
                                            byte af = (byte) (r.authRequiredFlags & r.authGrantedFlags);
                                            if (r.serialCode != 19) continue;
                                            if ((r.authRequiredFlags ^ af) != 0x00)
                                                list.add(ii);
                                        }
                                        for (int ii : list) {
                                            camera.adapter.items.remove(ii);
                                        }
                                    }
                                    // This is the same pre-check as on connect, skipped once the
                                    // user has tapped a row.
                                    if (!camera.userChanged) {
                                        for (int ii = 0; ii < camera.adapter.items.size(); ii++) {
                                            DeviceRecord r = (DeviceRecord) camera.adapter.items.get(ii);
                                            for (long lv : camera.device.cameraIds) {
                                                if (r.serialLow == lv) {
                                                    r.checkState = 1;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    camera.adapter.notifyDataSetChanged();
                                }
                                // clearPending runs for every accepted record, whether or not
                                // addOrUpdate reported a change.
                                camera.store.clearPending();
                            }
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Large data arrives here without any effect.
     */
    @Override
    public void onLargeDataRecv(String id, int length, byte[] packetData) {
    }
}
