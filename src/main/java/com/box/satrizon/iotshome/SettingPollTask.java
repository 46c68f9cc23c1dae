/*
 * Background loop that ticks every 60 ms while setting.paused is false and sends a request frame
 * through the network client on one tick in 41. pollInterval picks the request: 0 sends a
 * GamePacket of length 1954 with sequence 0x1D, and 1 sends a Packet2 with id -1 and sequence
 * 0xB4. Any other value only sleeps. retryCount lives on setting and is shared by both branches.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.GamePacket;
import com.box.satrizon.netservice.Packet2;

class SettingPollTask implements Runnable {
    final ActivityUserHomeGuardBoxSetting setting;

    SettingPollTask(ActivityUserHomeGuardBoxSetting setting) {
        this.setting = setting;
    }

    @Override
    public void run() {
        // An interrupt that lands during the sleep is caught and ends the loop.
        while (!Thread.interrupted() && !setting.paused) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                break;
            }
            switch (setting.pollInterval) {
                case 0: {
                    // Checked again after the sleep, so a pause set during it stops the send; the
                    // loop then exits at its next test.
                    if (setting.paused) {
                        break;
                    }

                    // send the request only once every 41 rounds
                    if (setting.retryCount == 0) {
                        FrameBlock block = new FrameBlock();
                        block.sequence = (byte) 0x1D;
                        GamePacket packet = new GamePacket();
                        setting.device.writeTo(packet);
                        packet.length = 1954;
                        block.payload = packet.serialize();
                        block.subtype = -2;
                        NetServiceClient.getInstance().sendData(block.toBytes());
                    }

                    // retryCount runs from 0 to 40 and wraps. A request therefore goes out on
                    // ticks 0, 41, 82 and so on, about every 2.5 s at 60 ms per tick.
                    setting.retryCount++;
                    if (setting.retryCount > 40) {
                        setting.retryCount = 0;
                    }
                }
                break;
                case 1: {
                    if (setting.paused) {
                        break;
                    }

                    if (setting.retryCount == 0) {
                        FrameBlock block = new FrameBlock();
                        block.sequence = (byte) 0xB4;
                        Packet2 packet = new Packet2();
                        setting.device.writeTo(packet);
                        packet.id = -1;
                        block.payload = packet.toBytes();
                        block.subtype = -2;
                        NetServiceClient.getInstance().sendData(block.toBytes());
                    }

                    setting.retryCount++;
                    if (setting.retryCount > 40) {
                        setting.retryCount = 0;
                    }
                }
                break;
            }
        }
    }
}
