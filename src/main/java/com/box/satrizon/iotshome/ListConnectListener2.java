/*
 * Receives connection results for the smart plug list and ignores any whose kind differs from the
 * screen's. The first success builds the record store from the node's entries, hands its selection
 * to the adapter and requests device status. Later successes merge the node's entries into that
 * store and refresh only when the store reports pending changes. A failure empties the shown list
 * and shows a disconnect message chosen by the failure code.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

/**
 * Fills the smart plug list once the connection is established.
 */
class ListConnectListener2 implements ConnectListener {

    final ActivityUserSmartplugList list;

    ListConnectListener2(ActivityUserSmartplugList p) {
        this.list = p;
    }

    @Override
    public void onConnectComplete(ChannelSettings node, int kind) {
        if (kind != list.kind)
            return;

        if (node == null)
            return;

        // list.node is set before anything else, because ListResponseListener drops device updates
        // while it is null.
        list.node = node;

        if ((list.kind == 2) && !list.node.compressed) {
            list.sendNodeId(list.node.boxId);
        }

        // On the first connection the store is built from the kind's entries: 1 → entries, 2 →
        // serverEntries, 3 → externalEntries. Only kinds 1, 2 and 3 get a store.
        if (list.deviceList == null) {
            if (list.kind == 2) {
                list.deviceList = new RecordStore(list.node.serverEntries);
            } else if (list.kind == 1) {
                list.deviceList = new RecordStore(list.node.entries);
            } else if (list.kind == 3) {
                list.deviceList = new RecordStore(list.node.externalEntries);
            }

            // Type slots 0x05, 0x08 and 0x09 are enabled before getSelected, so the first
            // selection already reflects them.
            list.deviceList.typeEnabled[0x05] = true;
            list.deviceList.typeEnabled[0x08] = true;
            list.deviceList.typeEnabled[0x09] = true;

            list.devices = list.deviceList
                    .getSelected();
            list.adapter.items = list.devices;
            list.adapter.notifyDataSetChanged();

            list.requestStatus();
        } else {
            // update list contents (retaining records).

            ArrayList<DeviceRecord> initList = null;
            // After the first check, kind equals list.kind, so this picks the same entry list the
            // store was built from.
            if (kind == 1) {
                initList = list.node.entries;
            } else if (kind == 3) {
                initList = list.node.externalEntries;
            } else if (kind == 2) {
                initList = list.node.serverEntries;
            }

            if (initList != null) {
                // Records are merged one by one through add. hasPending then tells whether the
                // shown selection must be rebuilt, and the pending mark is cleared once the
                // adapter has it.
                for (DeviceRecord d3 : initList) {
                    list.deviceList.add(d3);
                }

                if (list.deviceList.hasPending()) {
                    list.deviceList.clearPending();
                    list.devices = list.deviceList
                            .getSelected();
                    list.adapter.items = list.devices;
                    list.adapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void onConnectFail(int kind2, ChannelSettings node, int kind) {
        if (kind != list.kind)
            return;

        // The shown list is emptied in place. The adapter is rebound only if it exists.
        list.devices.clear();
        if (list.adapter != null) {
            list.adapter.items = list.devices;
            list.adapter.notifyDataSetChanged();
        }

        // kind2 is the failure code passed to DisconnectMessages. kind only decides whether this
        // screen reacts.
        list.dialogHelper
                .showAlert(true,
                        list.getString(R.string.dialog_title_message),
                        DisconnectMessages.getDisconnectMessage(list.getApplicationContext(), kind2));

    }

    @Override
    public void onLargeDataFail(String uuid, int code) {
    }

}
