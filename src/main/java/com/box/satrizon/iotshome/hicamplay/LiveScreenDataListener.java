/*
 * Filters data that the connection layer delivers to the live screen. Only data whose connection
 * type equals the screen's kind is looked at, and types 1 and 3 also need channel settings. Frames
 * with 0x00 in the second byte are then split on the third byte. For 126 on a kind-2 screen, the
 * payload is parsed as a BlockPacket and its timestamp is read when kindB is 1. For 118, the
 * payload is read into a Flag.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

class LiveScreenDataListener implements DataListener {

    final ActivityUserHicameraUseLiveScreen screen;

    LiveScreenDataListener(ActivityUserHicameraUseLiveScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onRecv(byte[] data, ChannelSettings channelSettings, int connectionType) {
        if (connectionType != screen.kind) return;

        // connection types 1 and 3 only handle data that comes with channel settings
        if (connectionType == 1 && channelSettings == null) return;
        if (connectionType == 3 && channelSettings == null) return;

        // data[1] and data[2] are read without a length check, so every frame that reaches here
        // must be at least three bytes long.
        switch (data[1]) {
            case 0x00:
                if (data[2] == (byte) 126) {

                    if (screen.kind == 2) {
                        FrameBlock block = new FrameBlock(data);
                        BlockPacket packet = new BlockPacket();
                        packet.parse(block.payload);
                        if (packet.kindB == 1) {
                            long packetTime = packet.timestamp;
                        }
                    }

                    break;
                }

                if (data[2] == (byte) 118) {
                    FrameBlock block = new FrameBlock(data);
                    Flag flag = new Flag();
                    flag.readFrom(block.payload);

                    if (flag.value != 0) break;
                }
                break;
        }
    }

    @Override
    public void onLargeDataRecv(String s, int channelId, byte[] data) {

    }
}
