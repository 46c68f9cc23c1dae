/*
 * Handles incoming frames for the configuration screen after filtering by kind, by node for kinds
 * 1 and 3, and by byte 1 being 0x00; byte 2 selects the handler. Status frames refresh device,
 * deviceSnapshot and the views when they match the snapshot's serial and a known command code,
 * 0xC3 lists fill relayChannels or, when empty, stop the poll thread, 0x76 and 0x7E frames show
 * disconnect message 4, and 0xC6 triggers new schedule requests.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.CharacterDetailRecord;
import com.box.satrizon.netservice.EntryListRecord;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerDetailRecord;

class LcBoxRecvListener implements DataListener {
    final ActivityUserLCBoxConfig activity;
    LcBoxRecvListener(ActivityUserLCBoxConfig activity){ this.activity = activity; }

    @Override
    public void onRecv(byte[] data, ChannelSettings node, int kind) {
        if (kind != activity.kind) return;
        if (kind == 1 && node == null) return;
        if (kind == 3 && node == null) return;

        // The frame needs at least three bytes, since bytes 1 and 2 are read before any decoding.
        if (data[1] == (byte) 0x00) {
            if (data[2] == (byte) 0x1C || data[2] == (byte) 0x42) {
                FrameBlock oFB = new FrameBlock(data);
                PlayerDetailRecord dmd = new PlayerDetailRecord();
                dmd.decode(oFB.payload);

                // Serials are compared with deviceSnapshot, not device; a frame for another device
                // falls into the empty branch and is ignored.
                if (dmd.header.serialHigh != activity.deviceSnapshot.serialHigh
                    || dmd.header.serialLow != activity.deviceSnapshot.serialLow
                    || dmd.header.serialType != activity.deviceSnapshot.serialType) {
                } else {
                    boolean lbFind = false;
                    // The frame's serialCode must be one of commandCodes, or the frame is dropped.
                    for (int li = 0; li < ActivityUserLCBoxConfig.commandCodes.length; li++) {
                        if (dmd.header.serialCode == ActivityUserLCBoxConfig.commandCodes[li]) {
                            lbFind = true;
                            break;
                        }
                    }
                    if (lbFind) {
                        DeviceRecord deviceInfo = new DeviceRecord();
                        deviceInfo.loadFromPlayerDetail(dmd);

                        // The device is reloaded and the snapshot recopied only when matchesKind
                        // reports a difference from the snapshot, so the next frame is compared
                        // with what is now shown.
                        if (activity.deviceSnapshot != null && !deviceInfo.matchesKind(activity.deviceSnapshot, dmd.header.serialCode)) {
                            activity.device.loadFromPlayerDetail(dmd);
                            activity.deviceSnapshot = activity.device.copy();
                            activity.updateViews();
                            // Schedule icons are redrawn here too, unlike for character detail
                            // frames.
                            activity.updateScheduleIcons();
                        }
                    }
                }
            }
            else if (data[2] == (byte) 0xB3 || data[2] == (byte) 0xBA) {
                FrameBlock oFB = new FrameBlock(data);
                CharacterDetailRecord cmd = new CharacterDetailRecord();
                cmd.decode(oFB.payload);

                if (cmd.header.serialHigh != activity.deviceSnapshot.serialHigh
                    || cmd.header.serialLow != activity.deviceSnapshot.serialLow
                    || cmd.header.serialType != activity.deviceSnapshot.serialType) {
                } else {
                    boolean lbFind = false;
                    for (int li = 0; li < ActivityUserLCBoxConfig.commandCodes.length; li++) {
                        if (cmd.header.serialCode == ActivityUserLCBoxConfig.commandCodes[li]) {
                            lbFind = true;
                            break;
                        }
                    }
                    if (lbFind) {
                        // Character detail frames update device and snapshot together and redraw
                        // without any difference check.
                        activity.device.loadFromCharacterDetail(cmd);
                        activity.deviceSnapshot.loadFromCharacterDetail(cmd);
                        activity.updateViews();
                    }
                }
            }
            else if (data[2] == (byte)0xC3) {
                FrameBlock block = new FrameBlock(data);
                EntryListRecord list = new EntryListRecord();
                list.decode(block.payload);

                // serverTime must equal deviceAddress, the value KeepAliveRunnable puts in each
                // request's timestamp, so only lists carrying that same value are used.
                if ((list.header.serialHigh == activity.device.serialHigh)
                    && (list.header.serialLow == activity.device.serialLow)
                    && (list.header.serialType == activity.device.serialType)
                    && (list.serverTime == activity.deviceAddress)) {

                    // kindB 0 ends the transfer: pollCancelled is set before the interrupt because
                    // the poll loop swallows the interruption and exits on that flag.
                    if (list.kindB == 0) {
                        if (activity.pollThread != null) {
                            activity.pollCancelled = true;
                            if (activity.pollThread != null && activity.pollThread.isAlive()) {
                                activity.pollThread.interrupt();
                            }
                            activity.pollThread = null;
                        }

                        // Loading ends and icons refresh whether or not a poll thread existed.
                        activity.dialogHelper.dismissLoading();
                        activity.updateScheduleIcons();
                    } else {
                        // kindA picks the relay row 0–4 and kindB caps how many of the five
                        // entries are read; entries whose typeByte is outside 0–9 are skipped.
                        // E.g. kindA 2, kindB 3 with typeBytes 4, 12, 0 fills relayChannels[2][4]
                        // and [2][0] and skips 12.
                        if ((list.kindA>=0) && (list.kindA<5)) {
                            int loop = 0;
                            // loop rises on every pass, so the bound is simply the smaller of 5
                            // and kindB.
                            for (int i=0; (i<5) && (loop<list.kindB); i++) {
                                loop++;
                                if ((list.entries[i].typeByte >= 0) && (list.entries[i].typeByte < 10)) {
                                    activity.relayChannels[list.kindA][list.entries[i].typeByte].assignFrom(list.entries[i]);
                                }
                            }
                        }

                    }

                }
            }
            else if (data[2] == 0x76) {
                FrameBlock oFB = new FrameBlock(data);
                Flag oReadBlock = new Flag();
                oReadBlock.readFrom(oFB.payload);

                // Value 0 for this device shows disconnect message 4; serialType is not compared
                // here.
                if ((oReadBlock.value==0)
                        && (activity.device.serialHigh==oReadBlock.header.serialHigh)
                        && (activity.device.serialLow==oReadBlock.header.serialLow)) {
                    activity.dialogHelper.dismissLoading();
                    activity.dialogHelper.setPositiveListener(activity.dialogClickListener);
                    activity.dialogHelper.setNeutralListener(null);
                    activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
                }
            }
            else if (data[2] == 0x7E) {
                // Only relevant on kind 2, and only when the timestamp equals the node's boxId.
                if (activity.kind == 2) {
                    FrameBlock oFB = new FrameBlock(data);
                    BlockPacket oReadBlock = new BlockPacket();
                    oReadBlock.parse(oFB.payload);

                    if ((oReadBlock.kindB==1) && (oReadBlock.timestamp==activity.node.boxId)) {
                        activity.dialogHelper.dismissLoading();

                        activity.dialogHelper.setPositiveListener(activity.dialogClickListener);
                        activity.dialogHelper.setNeutralListener(null);
                        activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
                    }
                }
            }
            else if (data[2] == (byte) 0xC6) {
                // refreshPending is cleared only when no poll thread is alive, but schedule
                // requests are sent either way.
                if (activity.pollThread == null || !activity.pollThread.isAlive()) {
                    activity.refreshPending = false;
                }
                activity.sendScheduleRequests();
            }
        }
    }

    @Override
    public void onLargeDataRecv(String strSeq, int kind, byte[] data) {}
}
