package com.box.satrizon.iotshome.hicamplay;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

/**
 * Drops data whose connection type differs from the screen's current one. Only frames with 0x00 in
 * their second byte are looked at.
 */
class LiveScreenDataListener implements DataListener {

    final ActivityUserHicameraUseLiveScreen screen;

    LiveScreenDataListener(ActivityUserHicameraUseLiveScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onRecv(byte[] data, ChannelSettings channelSettings, int connectionType) {
        if (connectionType != screen.connectionType) return;

        // connection types 1 and 3 only handle data that comes with channel settings
        if (connectionType == 1 && channelSettings == null) return;
        if (connectionType == 3 && channelSettings == null) return;

        // data must hold at least three bytes. Shorter input throws
        // ArrayIndexOutOfBoundsException.
        switch (data[1]) {
            case 0x00:
                if (data[2] == (byte) 126) {

                    if (screen.connectionType == 2) {
                        // The payload is parsed as a BlockPacket only when the screen's connection
                        // type is 2.
                        FrameBlock block = new FrameBlock(data);
                        BlockPacket packet = new BlockPacket();
                        packet.parse(block.payload);
                        if (packet.kindB == 1) {
                            long packetTime = packet.timestamp;
                            long currentTime = screen.currentBlock.timestamp;
                        }
                    }

                    break;
                }

                if (data[2] == (byte) 118) {
                    FrameBlock block = new FrameBlock(data);
                    Flag flag = new Flag();
                    flag.readFrom(block.payload);

                    // Only a zero flag whose header id matches screen.currentHeader gets past
                    // these checks.
                    if (flag.value != 0) break;
                    if (screen.currentHeader.id != flag.header.id) break;
                    long currentTime = screen.currentHeader.time;
                    long receivedTime = flag.header.time;
                }
                break;
        }
    }

    @Override
    public void onLargeDataRecv(String s, int channelId, byte[] data) {

    }
}
