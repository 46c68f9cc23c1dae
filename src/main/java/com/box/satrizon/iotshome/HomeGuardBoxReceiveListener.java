/*
 * Parses packets arriving for the home guard box screen and applies those meant for its device. A
 * packet is used only when its port equals the activity's kind. The second byte selects the group
 * and the third the packet type, and each type is wrapped in a FrameBlock whose payload a matching
 * class parses. Device state packets update device and deviceCopy and redraw the views, while a
 * zero flag or a matching block packet ends in a disconnect alert.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.GamePacket;
import com.box.satrizon.netservice.Packet2;

class HomeGuardBoxReceiveListener implements DataListener {
    final ActivityUserHomeGuardBoxConfig activity;

    HomeGuardBoxReceiveListener(ActivityUserHomeGuardBoxConfig activity) {
        this.activity = activity;
    }

    public void onLargeDataRecv(String key, int ext, byte[] data) {
    }

    public void onRecv(byte[] data, ChannelSettings tunnel, int port) {
        FrameBlock frame;
        GamePacket gamePacket;
        Packet2 packet2;
        BlockPacket blockPacket;
        Flag flag;
        int i;
        boolean code_flag;

        if (port != activity.kind) {
            return;
        }
        // Kinds 1 and 3 also need a tunnel, while kind 2 accepts a null one.
        if (port == 1 && tunnel == null) {
            return;
        }
        if (port == 3 && tunnel == null) {
            return;
        }

        // data needs at least three bytes. data[2] is a signed byte, which is why two of the cases
        // are negative numbers.
        switch (data[1]) {
        case 0:
            switch (data[2]) {
            case 126:
                // Only for kind 2. The timestamp must equal node.boxId so that frames from an
                // earlier session are ignored.
                if (activity.kind == 2) {
                    frame = new FrameBlock(data);
                    blockPacket = new BlockPacket();
                    blockPacket.parse(frame.payload);

                    if (blockPacket.kindB == 1 && blockPacket.timestamp == activity.node.boxId) {
                        activity.helper.dismissLoading();

                        activity.helper.setPositiveListener(activity.dialogListener);
                        activity.helper.setNeutralListener((DialogInterface.OnClickListener)null);
                        activity.helper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
                    }
                }
                break;
            case -77:
            case -70:
                frame = new FrameBlock(data);
                packet2 = new Packet2();
                packet2.readFrom(frame.payload);

                // A packet applies only when serialHigh, serialLow and serialType all match
                // deviceCopy and its serialCode appears in commandCodes. A code outside that list
                // is dropped even when the packet is for this device.
                if (packet2.header.serialHigh == activity.deviceCopy.serialHigh && packet2.header.serialLow == activity.deviceCopy.serialLow && packet2.header.serialType == activity.deviceCopy.serialType) {
                    code_flag = false;
                    for (i = 0; i < ActivityUserHomeGuardBoxConfig.commandCodes.length; i++) {
                        if (packet2.header.serialCode == ActivityUserHomeGuardBoxConfig.commandCodes[i]) {
                            code_flag = true;
                            break;
                        }
                    }


                    if (code_flag) {
                        // Both objects load the same packet in place, which keeps the working
                        // device and its snapshot in step.
                        activity.device.loadFromPacket2(packet2);
                        activity.deviceCopy.loadFromPacket2(packet2);

                        activity.refreshViews();
                    }
                }
                break;
            case 118:
                //檢查設備目前值
                frame = new FrameBlock(data);
                flag = new Flag();
                flag.readFrom(frame.payload );

                // This check compares serialHigh and serialLow against device rather than
                // deviceCopy and ignores serialType. A nonzero value does nothing.
                if (flag.value == 0 && activity.device.serialHigh == flag.header.serialHigh && activity.device.serialLow == flag.header.serialLow) {
                    activity.helper.dismissLoading();

                    activity.helper.setPositiveListener(activity.dialogListener);
                    activity.helper.setNeutralListener((DialogInterface.OnClickListener)null);
                    activity.helper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
                }
                break;

            case 28:
            case 66:
                frame = new FrameBlock(data);
                gamePacket = new GamePacket();
                gamePacket.parse(frame.payload);

                if (gamePacket.header.serialHigh == activity.deviceCopy.serialHigh && gamePacket.header.serialLow == activity.deviceCopy.serialLow && gamePacket.header.serialType == activity.deviceCopy.serialType) {
                    code_flag = false;
                    for (i = 0; i < ActivityUserHomeGuardBoxConfig.commandCodes.length; i++) {
                        if (gamePacket.header.serialCode == ActivityUserHomeGuardBoxConfig.commandCodes[i]) {
                            code_flag = true;
                            break;
                        }
                    }


                    if (code_flag) {
                        // The packet is first loaded into a scratch record and compared against
                        // deviceCopy for this serialCode. device is changed only after that
                        // comparison.
                        DeviceRecord record = new DeviceRecord();
                        record.loadFromGamePacket(gamePacket);

                        if (activity.deviceCopy != null) {
                            if (!record.matchesKind(activity.deviceCopy, gamePacket.header.serialCode)) {
                                //收到的值和目前的不一樣時才更新
                                activity.device.loadFromGamePacket(gamePacket);

                                // Unlike the -77 and -70 case, deviceCopy here is replaced by a
                                // new snapshot of device instead of being loaded in place.
                                activity.deviceCopy = activity.device.copy();
                                activity.refreshViews();
                            }
                            else {
                                // This break only leaves the inner switch, which has the same
                                // outcome as reaching its end.
                                break;
                            }
                        }
                    }
                }
                break;
            }
            break;
        // Group 1 is accepted but has no handling, and any other group is ignored.
        case 1:
            break;
        }
    }
}
