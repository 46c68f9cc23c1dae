/*
 * Filters incoming packets for the ONVIF settings screen and acts on three message types in
 * category 0. Types 28 and 66 carry a DetailPacket. When its serial fields match the current
 * device and its serialCode is in CMD_TYPES, it is loaded into activity.device. Types 126 and 118
 * replace the loading dialog with a disconnect alert whose button runs dialogListener. Packets of
 * another kind, and kind 1 or 3 packets with no node, are dropped before any parsing.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.DetailPacket;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.iotshome.utility.DisconnectMessages;

class OnvifSettingDataReceiver implements DataListener
{
    private final ActivityUserOnvifCamSetting activity;

    OnvifSettingDataReceiver (ActivityUserOnvifCamSetting activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRecv (byte[] packet, ChannelSettings node, int kind)
    {
        // Only kinds 1 and 3 need a node. Any other kind that equals activity.kind gets through
        // even when node is null.
        if (kind != activity.kind || (kind == 1 && node == null)
                || (kind == 3 && node == null))
        {
            return;
        }
        
        // packet[1]: category, packet[2]: message type
        switch (packet[1])
        {
            case 0:
                switch (packet[2])
                {
                    case 28:
                    case 66:
                        {
                            FrameBlock frame = new FrameBlock(packet);
                            DetailPacket detail = new DetailPacket();
                            detail.parse(frame.payload);
                            // If device is null the serial comparison is skipped. A mismatch in
                            // serialHigh, serialLow or serialType ends handling of the packet.
                            if (activity.device != null)
                            {
                                if (detail.header.serialHigh != activity.device.serialHigh
                                    || detail.header.serialLow != activity.device.serialLow
                                    || detail.header.serialType != activity.device.serialType)
                                {
                                    // This break leaves the packet[2] switch, so the CMD_TYPES
                                    // check and the load are skipped too.
                                    break;
                                }
                            }
                            
                            boolean match = false;
                            // Linear scan of CMD_TYPES. A serialCode equal to any entry sets
                            // match, and the first hit ends the scan.
                            for (int i = 0; i < ActivityUserOnvifCamSetting.CMD_TYPES.length; i++)
                            {
                                if (detail.header.serialCode == ActivityUserOnvifCamSetting.CMD_TYPES[i])
                                {
                                    match = true;
                                    break;
                                }
                            }

                            if (match)
                            {
                                activity.device.loadFromDetailPacket(detail);
                            }
                        }
                        break;
                    case 126:
                        // Type 126 matters only for kind 2, and only when its timestamp equals
                        // node.boxId, so a reply from an older connection is ignored.
                        if (activity.kind == 2)
                        {
                            FrameBlock frame = new FrameBlock(packet);
                            BlockPacket block = new BlockPacket();
                            block.parse(frame.payload);
                            // kindB must also be 1. Both this case and type 118 show disconnect
                            // message 4.
                            if (block.kindB == 1 && block.timestamp == activity.node.boxId)
                            {
                                activity.progressDialog.dismissLoading();
                                activity.progressDialog.setPositiveListener(activity.dialogListener);
                                activity.progressDialog.setNeutralListener(null);
                                activity.progressDialog.showAlert(true, activity.getString(R.string.dialog_title_message),
                                        DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
                            }
                        }
                        break;
                    case 118:
                        {
                            FrameBlock frame = new FrameBlock(packet);
                            Flag flag = new Flag();
                            flag.readFrom(frame.payload);
                            // The flag must have value 0 and match the device's serialHigh and
                            // serialLow. Unlike types 28 and 66, serialType is not compared here.
                            if (flag.value == 0 && activity.device.serialHigh == flag.header.serialHigh
                                    && activity.device.serialLow == flag.header.serialLow)
                            {
                                activity.progressDialog.dismissLoading();
                                activity.progressDialog.setPositiveListener(activity.dialogListener);
                                activity.progressDialog.setNeutralListener(null);
                                activity.progressDialog.showAlert(true, activity.getString(R.string.dialog_title_message),
                                        DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onLargeDataRecv(String controlId, int port, byte[] fullData)
    {
        
    }
}
