/*
 * Watches packets received while the weekday selection screen is open and shows a disconnect alert
 * when the link or the target device is reported down. Packets for another connect kind are
 * dropped, and kinds 1 and 3 also need a known node. Only packets with 0 in byte 1 are examined,
 * and byte 2 picks between a connection-problem report and a target-status report; both alerts end
 * with reason 4 and use the activity's dialogListener for the positive button.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

// Receive packet listener
class WeekReceiveListener implements DataListener
{
    final ActivityUserLCBoxSchedule2SelectWeek activity;
    
    WeekReceiveListener(ActivityUserLCBoxSchedule2SelectWeek parent) { activity = parent; }
    
    @Override
    public void onRecv(byte[] data, ChannelSettings node, int connectKind)
    {
        if (connectKind == activity.kind)
        {
            // Other kinds, such as 2, are processed even with a null node.
            if (((connectKind == 1) && (node == null)) ||
                    ((connectKind == 3) && (node == null)))
            {
                // Ignore unknown node
            }
            else
            {
                switch (data[1])
                {
                case 0:
                    if (data[2] == ((byte)0x7E))    // Connection problem
                    {
                        // Connection-problem packets are acted on only when the activity's kind is
                        // 2; for other kinds they are ignored.
                        if (activity.kind == 2)
                        {
                            int reason;
                            FrameBlock frame = new FrameBlock(data);
                            BlockPacket problem = new BlockPacket();
                            problem.parse(frame.payload);

                            reason = 4;
                            // Only kindB 1 for the current node's boxId shows the disconnect
                            // dialog with reason 4.
                            if (((problem.kindB == 1) && (problem.timestamp == activity.node.boxId)))
                            {
                                activity.dialogHelper.dismissLoading();
                                activity.dialogHelper.setPositiveListener(activity.dialogListener);
                                // Clearing the negative listener leaves the positive button as the
                                // alert's only handler.
                                activity.dialogHelper.setNegativeListener(null);
                                activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
                                        activity.getString(R.string.dialog_content_disconnect) + "(" + reason + ")");
                            }
                        }
                    }
                    else if (data[2] == ((byte)0x76))    // Target offline
                    {
                        FrameBlock frame = new FrameBlock(data);
                        Flag health = new Flag();
                        health.readFrom(frame.payload);
                        // Only a value of 0 raises the alert, and the device is matched on
                        // serialCode and serialHigh alone, so serialLow and serialType are not
                        // compared.
                        if (health.value == 0)
                        {
                            if ((activity.device.serialCode == health.header.serialCode) && (activity.device.serialHigh == health.header.serialHigh))
                            {
                                // Target offline
                                activity.dialogHelper.dismissLoading();
                                activity.dialogHelper.setPositiveListener(activity.dialogListener);
                                activity.dialogHelper.setNegativeListener(null);
                                activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
                                        activity.getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
                            }
                        }
                    }
                    break;
                }
            }
        }
    }    

    @Override
    public void onLargeDataRecv(String address, int remaining, byte[] data) { /* Not used */ }
}
