/*
 * Keeps the local video-source list in step with packets on the live connection, using frames
 * whose second byte is 0. A Flag (118) with value 0 removes the matching record from recordStore;
 * any other value only refreshes. A removal block (126, kind 2 only) removes a record by id and
 * shows disconnect message 4. A device record (28 or 66) whose serialHigh fits the channel is
 * added or updated. After each change, items are rebuilt from getSelected, serialCode 19 records
 * lacking granted flags are dropped, and the saved camera is reselected.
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

/**
 *   監聽Socket傳過來的Data
 */
class OverheaddoorRecvListener implements DataListener {
    final ActivityUserOverheaddoor2VSrcLocal activity;

    OverheaddoorRecvListener(ActivityUserOverheaddoor2VSrcLocal activity) {
        this.activity = activity;
    }

    // implement DataListener
    public void onLargeDataRecv(String deviceName, int kindP, byte[] buffer) {
    }

    // implement DataListener
    public void onRecv(byte[] buffer, ChannelSettings chl, int kindP) {
        // Only packets for the current kind are handled. Kinds 1 and 3 also need a channel object.
        if(kindP!=activity.kind) return;
        if(kindP==1 && chl==null) return;
        if(kindP==3 && chl==null) return;

        // Only frames with 0 in the second byte are examined; any other value does nothing.
        switch(buffer[1]) {
            case 0:
                FrameBlock blk;
                Flag flg;

                if (buffer[2] == 118) {
                    blk = new FrameBlock(buffer);
                    flg = new Flag();
                    flg.readFrom(blk.payload);

                    // Nothing happens before the connect listener builds recordStore, or after a
                    // failure has nulled it.
                    if (activity.recordStore == null) return;

                    if (flg.value == 0) {
                        // A record is matched on serialHigh and serialLow, and only the first
                        // match is removed. An unknown device leaves the list unchanged.
                        int removeIndex = -1;
                        for (int i = 0; i < activity.recordStore.records.size(); i+=1) {
                            DeviceRecord item = (DeviceRecord) activity.recordStore.records.get(i);
                            if (item.serialHigh != flg.header.serialHigh) continue;
                            if (item.serialLow != flg.header.serialLow) continue;

                            removeIndex = i;
                            break;
                        }
                        if (removeIndex < 0) return;

                        activity.recordStore.records.remove(removeIndex);

                        // The adapter list is read again from the store after the removal, so it
                        // matches the store before filtering.
                        activity.adapter.items = activity.recordStore.getSelected();
                        if (activity.adapter.items != null && !activity.adapter.items.isEmpty()) {
                            ArrayList<Integer> removes = new ArrayList<Integer>();
                            // Collecting indices backwards keeps each removal from shifting the
                            // indices still to be removed.
                            for (int i = activity.adapter.items.size()-1; i >= 0; i-=1) {
                                DeviceRecord item = (DeviceRecord) activity.adapter.items.get(i);
                                // Only records with serialCode 19 are filtered. They are dropped
                                // when authRequiredFlags has bits outside authGrantedFlags. For example, bits 0x06
                                // with mask 0x02 give masked 0x02, and 0x06 ^ 0x02 = 0x04, which
                                // is not 0, so the record is dropped.
                                byte maskedFlags = (byte)(item.authRequiredFlags & item.authGrantedFlags);
                                if (item.serialCode != 19) continue;
                                if ((item.authRequiredFlags ^ maskedFlags) == 0) continue;

                                removes.add(i);
                            }
                            for (int index : removes) {
                                activity.adapter.items.remove(index);
                            }
                        }

                        // The saved device is selected again only while the user has not tapped a
                        // row and videoSource is 1. If it is not in the list, selectedIndex keeps
                        // its old value, even if that row has moved or gone.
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
                    }
                    else {
                        // A nonzero flag value leaves the records unchanged and only calls
                        // activity.refresh.
                        activity.refresh();
                    }
                    return;
                }
                if (buffer[2] == 126) {
                    // Removal blocks matter only on kind 2; on other kinds the frame is ignored.
                    if (activity.kind == 2) {
                        blk = new FrameBlock(buffer);

                        BlockPacket packet = new BlockPacket();
                        packet.parse(blk.payload);

                        if (packet.kindB == 1) {
                            if (activity.recordStore == null) return;
                            // packet.timestamp is used as the record id. When nothing is removed,
                            // the list and the dialog are left as they are.
                            boolean removed = activity.recordStore.removeById(packet.timestamp);
                            if (removed) {
                                activity.adapter.items = activity.recordStore.getSelected();
                                if (activity.adapter.items != null && !activity.adapter.items.isEmpty()) {
                                    ArrayList<Integer> removes = new ArrayList<Integer>();
                                    // This is the same serialCode 19 filter as in the Flag branch,
                                    // applied to the rebuilt list.
                                    for (int i = activity.adapter.items.size()-1; i >= 0; i-=1) {
                                        DeviceRecord item = (DeviceRecord) activity.adapter.items.get(i);
                                        byte maskedFlags = (byte)(item.authRequiredFlags & item.authGrantedFlags);
                                        if (item.serialCode != 19) continue;
                                        if ((item.authRequiredFlags ^ maskedFlags) == 0) continue;

                                        removes.add(i);
                                    }
                                    for (int index : removes) {
                                        activity.adapter.items.remove(index);
                                    }
                                }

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

                                activity.recordStore.clearPending();
                                activity.foregroundHelper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
                            }
                        }
                    }
                    return;
                }
                if ((buffer[2] == 28) || (buffer[2] == 66)) {
                    blk = new FrameBlock(buffer);
                    DeviceRecord devRec = new DeviceRecord();
                    // The record is decoded from the whole frame block. The configuration screen
                    // instead decodes a PlayerRecord from the payload.
                    devRec.loadFromMessage(blk);

                    if (activity.recordStore == null) return;
                    if (devRec == null) return;
                    if (activity.channel == null) return;
                    // An update needs a store, a channel and a nonzero kind.
                    if (activity.kind == 0) return;
                    // A serialHigh of 0 is accepted on any channel. Any other value must equal the
                    // channel's boxId.
                    if ((devRec.serialHigh != 0L) && (devRec.serialHigh != activity.channel.boxId)) return; // mismatched

                    // The second argument is true for type 28 and false for 66. addOrUpdate
                    // reports whether the store changed, and the list is rebuilt only then.
                    boolean dataChanged = activity.recordStore.addOrUpdate(devRec, buffer[2] == 28);
                    if (dataChanged) {
                        activity.adapter.items = activity.recordStore.getSelected();
                        if (activity.adapter.items != null && !activity.adapter.items.isEmpty()) {
                            ArrayList<Integer> removes = new ArrayList<Integer>();
                            // This is the same backwards serialCode 19 filter used by the other
                            // branches.
                            for (int i = activity.adapter.items.size()-1; i >= 0; i-=1) {
                                DeviceRecord item = (DeviceRecord) activity.adapter.items.get(i);
                                byte maskedFlags = (byte)(item.authRequiredFlags & item.authGrantedFlags);
                                if (item.serialCode != 19) continue;
                                if ((item.authRequiredFlags ^ maskedFlags) == 0) continue;

                                removes.add(i);
                            }
                            for (int index : removes) {
                                activity.adapter.items.remove(index);
                            }
                        }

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
                    }

                    // clearPending runs for every accepted record, whether or not the store
                    // changed.
                    activity.recordStore.clearPending();
                    return;
                }
                return;
        }
    }
}
