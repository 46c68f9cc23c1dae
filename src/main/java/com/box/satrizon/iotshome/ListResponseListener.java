/*
 * Handles packets for the smart plug list whose kind matches the screen, dispatching on byte 2
 * when byte 1 is 0. Device update packets (0x1C, 0x42) are parsed into records and filtered by box
 * id. They are merged with any pending local switch change left by DeviceToggleListener, then
 * stored. Packet 0x76 either removes a device or requests fresh status. Packet 0x7E, on kind 2
 * only, removes the record matching its timestamp field and alerts the user. Whenever the store's
 * contents change, the adapter gets a new selection and is redrawn.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Flag;

import java.util.ArrayList;

/**
 * Handles packets received for the smart plug list.
 */
class ListResponseListener implements DataListener {

    final ActivityUserSmartplugList list;

    ListResponseListener(ActivityUserSmartplugList p) {
        this.list = p;
    }


    @Override
    public void onLargeDataRecv(String string, int kind, byte[] jarr) {
    }

    @Override
    public void onRecv(byte[] json, ChannelSettings node, int kind) {
        // Packets for another kind are dropped first.
        if (kind != list.kind)
            return;

        // Kinds 1 and 3 need a node here. For kind 2 a null node passes this check, but device
        // updates still stop below while list.node is null.
        if ((kind == 1) && (node == null))
            return;
        else if ((kind == 3) && (node == null))
            return;

        // json must hold at least 3 bytes, since bytes 1 and 2 are read unchecked. Only a byte 1
        // of 0 is handled.
        switch (json[0x01]) {
            case 0x0:
                if (json[0x02] == 0x1C || json[0x02] == 0x42) {
                    FrameBlock fb = new FrameBlock(json);
                    DeviceRecord dev = new DeviceRecord();
                    dev.loadFromMessage(fb);

                    // Updates that arrive before the first connection has built the store are
                    // dropped.
                    if (list.deviceList == null)
                        return;

                    if ((dev == null) || (list.node == null))
                        return;

                    if (list.kind == 0x0)
                        return;

                    // A serialHigh of 0 always passes. Any other value must equal node.boxId or
                    // the packet is dropped.
                    if ((dev.serialHigh != 0) && (dev.serialHigh != list.node.boxId))
                        return;

                    // Example: a pending entry for (7, 3) with switchOn true meets a 0x1C update
                    // for (7, 3) that reports off, so the record is stored as on and the entry is
                    // removed. A 0x42 update for the same device keeps the reported state but
                    // still removes the entry.
                    if (list.pendingUpdates.size() > 0) {
                        // a pending local switch change is consumed by the matching update;
                        // on 0x1C its icon and switch state take precedence.

                        int ix1 = -1;
                        for (int i1 = 0; i1 < list.pendingUpdates.size(); i1++) {
                            DeviceState entry = (DeviceState) list.pendingUpdates.get(i1);

                            if ((entry.deviceId == dev.serialHigh) &&
                                    (entry.subId == dev.serialLow)) {
                                ix1 = i1;
                                if (json[0x02] == 0x1C) {
                                    dev.iconIndex = entry.iconIndex;
                                    dev.switchOn = entry.switchOn;
                                }
                                break;
                            }
                        }

                        if (ix1 >= 0) {
                            list.pendingUpdates.remove(ix1);
                        }

                    }

                    // The second argument is true only for 0x1C. A true result means the store
                    // changed, so the adapter gets a fresh selection.
                    if (list.deviceList.addOrUpdate(dev, ((json[0x02] == 0x1C))))
                    {
                        list.devices = list.deviceList
                                .getSelected();
                        list.adapter.items = list.devices;
                        list.adapter.notifyDataSetChanged();
                    }

                    // The pending mark is cleared after every update, whether or not the list was
                    // redrawn.
                    list.deviceList.clearPending();
                } else if (json[0x02] == 0x76) {
                    FrameBlock fb = new FrameBlock(json);
                    Flag disconn = new Flag();
                    disconn.readFrom(fb.payload);

                    if (list.deviceList != null) {
                        // A flag value of 0 removes the record whose serial pair matches the
                        // packet header. Any other value calls requestStatus instead.
                        if (disconn.value == 0) {
                            int deviceIndex = -1;

                            ArrayList<DeviceRecord> deviceList = list.deviceList.records;
                            for (int j = 0; j < deviceList.size(); j++) {
                                DeviceRecord dev = deviceList.get(j);
                                if ((dev.serialHigh == disconn.header.serialHigh) &&
                                        (dev.serialLow == disconn.header.serialLow)) {
                                    deviceIndex = j;
                                    break;
                                }
                            }

                            if (deviceIndex >= 0) {
                                // The record is removed straight from records, so getSelected runs
                                // afterwards to rebuild what the adapter shows. Nothing is redrawn
                                // when no record matched.
                                list.deviceList.records.remove(deviceIndex);

                                list.devices = list.deviceList
                                        .getSelected();
                                list.adapter.items = list.devices;
                                list.adapter.notifyDataSetChanged();
                            }
                        } else {
                            list.requestStatus();
                        }
                    }
                } else if (json[0x02] == 0x7E) {
                    if ((list.deviceList != null) && (list.kind == 2)) {
                        // disconnect notification.

                        FrameBlock fb2 = new FrameBlock(json);
                        BlockPacket bp = new BlockPacket();
                        bp.parse(fb2.payload);

                        // Only kindB 1 is acted on; other values are ignored.
                        if (bp.kindB == 0x1) {
                            // remove from list.

                            boolean b3 = list.deviceList.removeById(bp.timestamp);
                            // The list refresh and the alert happen only when removeById actually
                            // found a record. The alert text is the disconnect string with "(4)"
                            // appended.
                            if (b3) {
                                list.devices = list.deviceList
                                        .getSelected();
                                list.adapter.items = list.devices;
                                list.adapter.notifyDataSetChanged();

                                list.deviceList.clearPending();

                                list.dialogHelper
                                        .showAlert(
                                                true,
                                                list.getString(R.string.dialog_title_message),
                                                list.getString(R.string.dialog_content_disconnect)
                                                        + "(" + 4 + ")");

                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
