/*
 * Runs a polling loop that wakes every 50 ms and sends one framed request for the activity's
 * device whenever the shared pendingCount is zero, stopping when interrupted or when pollCancelled
 * is set.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Ticket;

class KeepAliveRunnable implements Runnable {
    final ActivityUserLCBoxConfig activity;
    KeepAliveRunnable(ActivityUserLCBoxConfig activity){ this.activity = activity; }

    @Override
    public void run() {
        while (!Thread.interrupted()) {
            if (activity.pollCancelled) break;

            int nSec = 50;
            // The caught exception clears the interrupt flag, so an interrupt during the sleep
            // ends the loop only through the pollCancelled checks.
            try { Thread.sleep(nSec); } catch (InterruptedException e) { }

            if (activity.pollCancelled) break;

            if (activity.pendingCount==0) {
                FrameBlock fbSend = new FrameBlock();
                fbSend.channel = 0x00;
                fbSend.sequence = (byte)0xC2;

                Ticket oData = new Ticket();
                activity.device.copyHeaderTo(oData.header);
                oData.timestamp = activity.deviceAddress;

                fbSend.payload = oData.toBytes();
                fbSend.subtype = 0x1C;
                NetServiceClient.getInstance().sendData(fbSend.toBytes());

                activity.pendingCount++;
            } else {
                activity.pendingCount++;

                // Sending leaves the count at 1; later ticks raise it to 31, which resets it to 0,
                // so a send repeats every 31 ticks unless another thread resets the count.
                if (activity.pendingCount>30) activity.pendingCount = 0;
            }
        }
    }
}
