/*
 * Handles incoming frames for the schedule list of one relay, with the same kind, node and byte
 * filters as the configuration screen. Status frames for this device update it in place, 0xC3
 * lists for this device, host id and relay are merged into the adapter's items by typeByte, 0xC5
 * acknowledgements record pollCount in errorCount and, when pollCount is negative and polling is
 * alive, close the screen returning DEVICE and RELAY_INDEX, and 0x7E or 0x76 frames pause polling
 * and show disconnect message 4.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.CharacterDetailRecord;
import com.box.satrizon.netservice.EntryListRecord;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.ItemSlot;
import com.box.satrizon.netservice.PlayerDetailRecord;
import com.box.satrizon.utility.Logger;

class ScheduleListRecvListener implements DataListener {
    final ActivityUserLCBoxSchedule2List activity;
    ScheduleListRecvListener(ActivityUserLCBoxSchedule2List activity){ this.activity = activity; }

    @Override
    public void onRecv(byte[] data, ChannelSettings node, int kind) {
        if (kind != activity.kind) return;
        if (kind == 1 && node == null) return;
        if (kind == 3 && node == null) return;

        if (data[1] == 0x00) {
            if (data[2]==(byte)0x1C || data[2]==(byte)0x42) {
                FrameBlock oFB = new FrameBlock(data);
                PlayerDetailRecord dmd = new PlayerDetailRecord();
                dmd.decode(oFB.payload);

                // The frame is decoded before these checks; without a node, with kind 0 or for
                // another device it is dropped.
                if (activity.node==null) return;
                if (activity.kind==0) return;
                if (dmd.header.serialHigh!=activity.device.serialHigh || dmd.header.serialLow!=activity.device.serialLow || dmd.header.serialType!=activity.device.serialType) return;

                // Unlike the configuration screen, no command-code check or view refresh happens
                // here.
                activity.device.loadFromPlayerDetail(dmd);

            } else if (data[2] == (byte) 0xB3 || data[2] == (byte) 0xBA) {
                FrameBlock oFB = new FrameBlock(data);
                CharacterDetailRecord cmd = new CharacterDetailRecord();
                cmd.decode(oFB.payload);

                if ((cmd.header.serialHigh != activity.device.serialHigh)
                        || (cmd.header.serialLow != activity.device.serialLow)
                        || (cmd.header.serialType != activity.device.serialType)) return;

                activity.device.loadFromCharacterDetail(cmd);
            } else if (data[2] == (byte) 0xC3) {
                FrameBlock block = new FrameBlock(data);
                EntryListRecord list = new EntryListRecord();
                list.decode(block.payload);

                // Beyond the serial fields, serverTime must equal hostId and kindA must equal
                // relayIndex, so lists for the other relays are ignored.
                if ((list.header.serialHigh != activity.device.serialHigh)
                    || (list.header.serialLow != activity.device.serialLow)
                    || (list.header.serialType != activity.device.serialType)
                    || (list.serverTime != activity.hostId)
                    || (list.kindA != activity.relayIndex)
                ) {
                } else {
                    // An empty list leaves the items as they are and only ends loading.
                    if (list.kindB==0) {
                        activity.dialogHelper.dismissLoading();
                    } else {
                        int loop = 0;
                        for (int i=0; (i<5) && (loop<list.kindB); i++) {
                            loop++;
                            // Only entries with typeByte 0–9 and indexByte 0 or 1 are merged; up
                            // to min(5, kindB) entries are examined.
                            if ((list.entries[i].typeByte < 0) || (list.entries[i].typeByte >= 10)) continue;
                            if ((list.entries[i].indexByte<0) || (list.entries[i].indexByte>1)) continue;

                            boolean flag = true;
                            // Items are keyed by typeByte: the first item with the same typeByte
                            // is overwritten, otherwise a new one is appended. E.g. items [0, 3]
                            // with incoming 3 and 5 become [0, 3, 5], item 3 updated in place.
                            for (int j=0; j<activity.adapter.items.size(); j++) {
                                ItemSlot temp = activity.adapter.items.get(j);
                                if (temp.typeByte == list.entries[i].typeByte) {
                                    temp.assignFrom(list.entries[i]);
                                    flag = false;
                                    break;
                                }
                            }

                            if (flag) {
                                ItemSlot temp = new ItemSlot();
                                temp.assignFrom(list.entries[i]);
                                activity.adapter.items.add(temp);
                            }
                        }

                        // The adapter is notified once after the merge, not per entry.
                        activity.adapter.notifyDataSetChanged();

                        activity.dialogHelper.dismissLoading();
                    }
                }
            } else if (data[2] == (byte) 0xC5) {
                FrameBlock oFB = new FrameBlock(data);
                BlockPacket oReadAck = new BlockPacket();
                oReadAck.parse(oFB.payload);

                Logger.log("ActivityUserLCBoxSchedule2List", "Recv Set Schedule Ack:" + activity.pollCount + " res:" + oReadAck.kindB);

                // A positive kindB copies pollCount into errorCount; a negative pollCount then
                // ends the screen, while any other value resets sequence to 0. A kindB of 0
                // changes nothing.
                if (oReadAck.kindB>0) {
                    activity.errorCount = activity.pollCount;
                    if (activity.pollCount<0) {
                        // The result is set and the screen finished only while the poll thread is
                        // alive; otherwise the screen stays open with loading dismissed.
                        if (activity.pollThread != null && activity.pollThread.isAlive()) {
                            activity.pollThread.interrupt();
                            activity.paused = true;

                            Intent intent = new Intent();
                            intent.putExtra("DEVICE", activity.device);
                            intent.putExtra("RELAY_INDEX", activity.relayIndex);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }

                        activity.dialogHelper.dismissLoading();
                    } else {
                        activity.sequence = 0;
                    }
                }
            } else if (data[2] == 0x7E) {
                // Only relevant on kind 2. A matching boxId pauses and interrupts polling
                // before showing disconnect message 4.
                if (activity.kind == 2) {
                    FrameBlock oFB = new FrameBlock(data);
                    BlockPacket oReadBlock = new BlockPacket();
                    oReadBlock.parse(oFB.payload);

                    if ((oReadBlock.kindB==1) && (oReadBlock.timestamp==activity.node.boxId)) {
                        activity.dialogHelper.dismissLoading();
                        activity.paused = true;
                        if (activity.pollThread != null && activity.pollThread.isAlive())
                            activity.pollThread.interrupt();

                        // This screen routes the alert's positive button to mainDialogListener.
                        activity.dialogHelper.setPositiveListener(activity.mainDialogListener);
                        activity.dialogHelper.setNeutralListener(null);
                        activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
                    }
                }
            } else if (data[2] == 0x76) {
                FrameBlock oFB = new FrameBlock(data);
                Flag oReadBlock = new Flag();
                oReadBlock.readFrom(oFB.payload);

                // Same check as on the configuration screen, but polling is also paused and
                // interrupted before the alert.
                if ((oReadBlock.value==0)
                        && (activity.device.serialHigh==oReadBlock.header.serialHigh)
                        && (activity.device.serialLow==oReadBlock.header.serialLow)) {
                    activity.dialogHelper.dismissLoading();
                    activity.paused = true;
                    if (activity.pollThread != null && activity.pollThread.isAlive())
                        activity.pollThread.interrupt();

                    activity.dialogHelper.setPositiveListener(activity.mainDialogListener);
                    activity.dialogHelper.setNeutralListener(null);
                    activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
                }
            }
        }
    }

    @Override
    public void onLargeDataRecv(String sequence, int kind, byte[] data) {}
}
