/*
 * Background loop for the config activity's poll thread that resends a settings request at a fixed
 * interval. It stops once the activity's paused flag is set, or when the thread sees an interrupt
 * at the top of a pass. It shares three fields with the activity: state counts passes since the
 * last send, version picks which request goes out, and paused is the stop signal.
 * ConfigRetryListener resets state and paused before it starts a new thread on this task.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;

/**
 * Resends the current request periodically until paused.
 */
class ConfigPollTask implements Runnable {

    final ActivityUserSmartplugConfig config;

    ConfigPollTask(ActivityUserSmartplugConfig cfg) {
        this.config = cfg;
    }

    @Override
    public void run() {

        do {
            if (Thread.interrupted())
                break;

            if (config.paused)
                break;

            try {
                // Each pass sleeps 65 ms. An interrupt during the sleep clears the thread's
                // interrupt flag, so the loop then ends only when it sees paused.
                Thread.sleep(0x41);
            } catch (InterruptedException ie) {
                // keep running until paused is set
            }

            if (config.paused)
                break;

            // A request is sent only while state is 0. Each later pass counts up, and state wraps
            // to 0 after 26, so one request goes out every 26 passes, about 1.7 s apart (26 × 65
            // ms).
            if (config.state == 0) {
                switch (config.version) {
                    // Version 0 sends an ExtraData packet built by buildPacket with argument 6.
                    // Version 1 sends the device record with session id 0x0C. Any other version
                    // sends nothing and leaves state at 0.
                    case 0:
                        // retrieve settings.

                        config.state += 1;

                        FrameBlock fb = new FrameBlock();
                        fb.sequence = 0x56;
                        ExtraData d2 = new ExtraData();
                        config.device
                                .buildPacket(
                                        d2,
                                        6);
                        fb.payload = d2.toBytes();
                        fb.subtype = -5;

                        NetServiceClient.getInstance().sendData(
                                fb.toBytes());

                        break;
                    case 0x1:
                        config.state += 1;
                        FrameBlock fb1 = new FrameBlock();
                        fb1.sequence = 0x1D;

                        PlayerRecord pRec = new PlayerRecord();
                        config.device.writeTo(pRec);
                        pRec.sessionId = 0x0C;
                        fb1.payload = pRec.encode();
                        fb1.subtype = 96;

                        NetServiceClient.getInstance().sendData(
                                fb1.toBytes());

                        break;
                }
            } else {
                config.state += 1;

                if (config.state > 0x19) {
                    config.state = 0;
                }
            }

        }
        while (true);
    }
}
