/*
 * Reacts to incoming packets on the overhead-door configuration screen, but only for frames whose
 * second byte is 0. A device record (third byte 28 or 66) for the edited device with serialCode
 * 0x0C is decoded. Unless matchesDefault finds it equal to deviceOrigin, it is applied to device
 * and deviceOrigin and the view is refreshed. A removal block (0x7E, kind 2 only) or a Flag (0x76)
 * with value 0 for this device dismisses loading. Either one then shows disconnect message 4,
 * whose button runs the activity's dialogListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;

class ConfigRecvListener2 implements DataListener {
    final ActivityUserOverheaddoorConfig activity;

    ConfigRecvListener2(ActivityUserOverheaddoorConfig activity) {
        this.activity = activity;
    }

    public void onLargeDataRecv(String deviceName, int kindP, byte[] buffer) {
    }

    public void onRecv(byte[] buffer, ChannelSettings chl, int kindP) {
        // Packets for another connection kind are dropped. Kinds 1 and 3 also need a channel
        // object, while kind 2 accepts a null channel.
        if (kindP != this.activity.kind) return;
        if (kindP == 1 && chl == null) return;
        if (kindP == 3 && chl == null) return;

        switch (buffer[1]) {
            case 0:
                if ((buffer[2] == 28) || (buffer[2] == 66)) {
                    FrameBlock blk = new FrameBlock(buffer);
                    PlayerRecord agData = new PlayerRecord();
                    agData.decode(blk.payload);

                    // All three serial fields must match deviceOrigin and serialCode must be 0x0C,
                    // so records for other devices are ignored.
                    if(agData.header.serialHigh != this.activity.deviceOrigin.serialHigh) break;
                    if(agData.header.serialLow != this.activity.deviceOrigin.serialLow) break;
                    if(agData.header.serialType != this.activity.deviceOrigin.serialType) break;
                    if(!(agData.header.serialCode == (byte) 0x0C)) break;

                    DeviceRecord dev = new DeviceRecord();
                    dev.loadFromPlayerRecord(agData);

                    // 與目前的設定相同時 就不更新
                    if(dev.matchesDefault(this.activity.deviceOrigin)) break;

                    // 將收到的資料 更新到device物件內
                    this.activity.device.loadFromPlayerRecord(agData);

                    // deviceOrigin takes device.copy() after the update, so the next incoming
                    // record is compared with the state just applied.
                    this.activity.deviceOrigin = this.activity.device.copy();

                    // 依照目前的資料 更新畫面
                    this.activity.refreshView();
                    break;
                }
                if (buffer[2] == (byte) 0x7E) {

                    // The removal block is parsed only for kind 2; on other kinds a 0x7E frame is
                    // ignored.
                    if (this.activity.kind == 2) {
                        FrameBlock blk = new FrameBlock(buffer);
                        BlockPacket packet = new BlockPacket();
                        packet.parse(blk.payload);

                        if (packet.kindB == 1) {
                            // Only a removal whose timestamp equals this channel's boxId ends
                            // the screen with disconnect message 4.
                            if (packet.timestamp == this.activity.node.boxId) {
                                this.activity.foregroundHelper.dismissLoading();
                                this.activity.foregroundHelper.setPositiveListener(activity.dialogListener);
                                this.activity.foregroundHelper.setNegativeListener(null);
                                this.activity.foregroundHelper.showAlert(true, this.activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(this.activity.getApplicationContext(), 4));
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                if (buffer[2] == (byte) 0x76) {
                    FrameBlock blk = new FrameBlock(buffer);
                    Flag flg = new Flag();
                    flg.readFrom(blk.payload);

                    // Only a Flag value of 0 whose serialHigh and serialLow both equal the edited
                    // device ends the screen. Other flags are ignored.
                    if (flg.value == 0 && (activity.device.serialHigh == flg.header.serialHigh) && (activity.device.serialLow == flg.header.serialLow)) {
                        activity.foregroundHelper.dismissLoading();
                        activity.foregroundHelper.setPositiveListener(activity.dialogListener);
                        activity.foregroundHelper.setNegativeListener(null);
                        activity.foregroundHelper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
