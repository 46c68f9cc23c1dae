/*
 * Applies frames from the plug to the config screen. Frames for another kind, and for kinds 1 or 3
 * without a node, are dropped; the third byte then picks the handler. Status reports update device
 * and its snapshot device2, and 0x57 loads the extra position or skill block. 0x7E and 0x76 stop
 * polling and show a disconnect alert, and 0x1E returns device to the caller.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.netservice.PositionRecord;
import com.box.satrizon.netservice.SkillInfo;

/**
 * Keeps the config screen's device in step with reports from the plug. device2 is the snapshot
 * that incoming reports are compared against.
 */
class SmartplugConfigReceiver implements DataListener {
    final ActivityUserSmartplugConfig activity;

    SmartplugConfigReceiver(ActivityUserSmartplugConfig activity) {
        this.activity = activity;
    }

    @Override
    public void onLargeDataRecv(String hash, int tempFilesCount, byte[] fileTypesBitMask) {
    }

    @Override
    public void onRecv(byte[] data, ChannelSettings node, int kind) {
        // Only frames for the activity's current kind are handled. SmartplugConnectListener sets
        // that kind on each successful connect.
        if(kind != activity.kind)
            return;

        if(kind == 1 && node == null) {
            return;
        }
        if(kind == 3 && node == null) {
            return;
        }

        // Only second byte 0 is handled, and data must hold at least three bytes.
        switch(data[1]) {
            case 0x00:
                switch(data[2]) {
                    // 0x1C and 0x42 carry a PlayerRecord. It is used only when serialHigh,
                    // serialLow and serialType match device2 and serialCode is 5, 8, 9 or 304.
                    case 0x1C:
                    case 0x42: {
                        FrameBlock frame = new FrameBlock(data);
                        PlayerRecord record = new PlayerRecord();
                        record.decode(frame.payload);

                        if(record.header.serialHigh == activity.device2.serialHigh &&
                                record.header.serialLow == activity.device2.serialLow &&
                                record.header.serialType == activity.device2.serialType &&
                                (record.header.serialCode == 5 || record.header.serialCode == 8 || record.header.serialCode == 9 || record.header.serialCode == 304)) {
                            // data1 is a scratch record built only for the comparison. device
                            // stays untouched unless a difference is found.
                            DeviceRecord data1 = new DeviceRecord();
                            data1.loadFromPlayerRecord(record);

                            boolean differs = false;
                            // Codes 5, 9 and 304 count as changed when defaults or any of switchOn,
                            // speed, distance differ. Code 8 checks only defaults and switchOn.
                            if(data1.serialCode == 5 || data1.serialCode == 9 || data1.serialCode == 304) {
                                // switchOn, speed and distance are compared against device, while
                                // defaults are checked against device2.
                                if(!data1.matchesDefault(activity.device2) ||
                                        data1.switchOn != activity.device.switchOn ||
                                        data1.speed != activity.device.speed ||
                                        data1.distance != activity.device.distance)
                                    differs = true;
                            }
                            else if(data1.serialCode == 8) {
                                // For example, a code 8 report whose speed differs but whose
                                // defaults and switchOn match leaves differs false, so device
                                // keeps its old speed.
                                if(!data1.matchesDefault(activity.device2) ||
                                        data1.switchOn != activity.device.switchOn)
                                    differs = true;
                            }
                            // On a change the record is loaded into device first. The cached
                            // positionRecord (deviceType 2) or skillInfo (deviceType 1) is then
                            // loaded on top, and device2 is retaken so the next report compares
                            // against this state.
                            if(differs) {
                                activity.device.loadFromPlayerRecord(record);
                                // A null cache, as before any accepted 0x57 frame, skips the
                                // reload.
                                if(activity.deviceType == 2) {
                                    if(activity.positionRecord != null) {
                                        activity.device.loadFromPosition(activity.positionRecord);
                                    }
                                }
                                else if(activity.deviceType == 1) {
                                    if(activity.skillInfo != null) {
                                        activity.device.loadFromSkillInfo(activity.skillInfo);
                                    }
                                }
                                activity.device2 = activity.device.copy();
                            }
                            // The view is redrawn for every matching report, changed or not.
                            activity.refreshView();
                        }
                        break;
                    }
                    case 0x57: {
                        // modified is set for every 0x57 frame before any check, so
                        // SmartplugConnectListener skips its 15000 progress on later connects.
                        activity.modified = true;
                        FrameBlock frameBlock = new FrameBlock(data);
                        ExtraData extraData = new ExtraData();
                        extraData.parse(frameBlock.payload);

                        boolean differs = false;
                        // The payload is used only when the header matches device2, serialCode
                        // is 5, 8, 9 or 304, and kindByte is 6. Anything else leaves device
                        // untouched and the progress showing.
                        if(extraData.header.serialHigh == activity.device2.serialHigh &&
                                extraData.header.serialLow == activity.device2.serialLow &&
                                extraData.header.serialType == activity.device2.serialType &&
                                (extraData.header.serialCode == 5 || extraData.header.serialCode == 8 || extraData.header.serialCode == 9 || extraData.header.serialCode == 304)) {
                            // Here differs true means the frame does not belong to this device.
                            differs = false;
                        }
                        else {
                            differs = true;
                        }

                        if(!differs) {
                            // A kindByte other than 6 rejects the payload even when the header
                            // matches.
                            differs = (extraData.kindByte != 6);
                        }
                        if(!differs) {
                            // deviceType 2 reads the payload as a PositionRecord and type 1 as a
                            // SkillInfo, both from offset 0. Any other type only redraws and
                            // dismisses.
                            if (activity.deviceType == 2) {
                                // A fresh record replaces the cached one, which later status
                                // reports and reconnects load on top of device again.
                                activity.positionRecord = new PositionRecord();
                                activity.positionRecord.readAt( extraData.payloadBytes, 0 );
                                // Both device and device2 take the block, so the snapshot stays
                                // equal to device for these fields.
                                activity.device.loadFromPosition( activity.positionRecord );
                                activity.device2.loadFromPosition(activity.positionRecord);  // 與裝置資料同步
                            }
                            else if(activity.deviceType == 1) {
                                activity.skillInfo = new SkillInfo();
                                activity.skillInfo.parseAt( extraData.payloadBytes, 0 );
                                activity.device.loadFromSkillInfo( activity.skillInfo );
                                activity.device2.loadFromSkillInfo(activity.skillInfo);  // 與裝置資料同步
                            }
                            activity.refreshView();

                            activity.confirmDialog.dismissLoading();
                        }

                        break;
                    }
                    case 0x7E:
                        // Acts only for kind 2, kindB 1 and a timestamp equal to node.boxId.
                        // Then paused is set before the poll thread is interrupted, and
                        // DisconnectMessages code 4 is shown.
                        if(activity.kind == 2) {
                            FrameBlock frameBlock = new FrameBlock( data );
                            BlockPacket block = new BlockPacket();
                            block.parse(frameBlock.payload);

                            if(block.kindB == 1) {
                                // activity.node must be set here, since its boxId is read.
                                if(block.timestamp == activity.node.boxId) {
                                    activity.confirmDialog.dismissLoading();
                                    activity.paused = true;
                                    if(activity.pollThread != null && activity.pollThread.isAlive()) {
                                        activity.pollThread.interrupt();
                                    }
                                    // Only the positive button gets neutralListener. The neutral
                                    // button is cleared, and the negative button is left as it was
                                    // set before.
                                    activity.confirmDialog.setPositiveListener( activity.neutralListener );
                                    activity.confirmDialog.setNeutralListener( null );
                                    activity.confirmDialog.showAlert(
                                            true,
                                            activity.getString(R.string.dialog_title_message),
                                            DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4)
                                    );
                                }
                            }
                        }
                        break;
                    case 0x76:
                        // 0x76 carries a Flag. A value of 0 whose serialHigh and serialLow match
                        // device (not device2, and ignoring serialType) ends the session the same
                        // way as 0x7E.
                        FrameBlock frameBlock = new FrameBlock( data );
                        Flag flag = new Flag();
                        flag.readFrom(frameBlock.payload);

                        boolean forceBreak = false;
                        // For example, value 0 with another plug's serials, or value 1 for this
                        // plug, leaves forceBreak false and does nothing.
                        if(flag.value == 0) {
                            if(activity.device.serialHigh == flag.header.serialHigh &&
                                    activity.device.serialLow == flag.header.serialLow
                                    ) {
                                forceBreak = true;
                            }
                        }
                        if(forceBreak) {
                            activity.confirmDialog.dismissLoading();
                            activity.paused = true;
                            // Unlike 0x7E, this path runs for any kind.
                            if(activity.pollThread != null && activity.pollThread.isAlive()) {
                                activity.pollThread.interrupt();
                            }
                            activity.confirmDialog.setPositiveListener( activity.neutralListener );
                            activity.confirmDialog.setNeutralListener( null );
                            activity.confirmDialog.showAlert(
                                    true,
                                    activity.getString(R.string.dialog_title_message),
                                    DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4)
                            );
                        }
                        break;
                    case 0x1E: {
                        // 0x1E returns only once initialized is set.
                        if(activity.initialized) {
                            activity.confirmDialog.dismissLoading();
                            Intent intent = new Intent();
                            // The intent carries the edited device, including any rename made on
                            // this screen.
                            intent.putExtra("DEVICE", activity.device);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                        break;
                    }
                }
        }
    }
}
