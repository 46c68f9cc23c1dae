/*
 * Wraps each chunk from the AudioDataListener callback in a type 2, sequence 1 Frame with a mode
 * 101 RecordHeader and sends it to the requestCode port. It sends only while running is set and no
 * stop is requested. Mode 101 is one of the modes that DecodeLoopRunnable hands to videoCodec.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.Frame;
import com.box.satrizon.netservice.RecordHeader;
import com.box.satrizon.utility.AudioDataListener;

class VideoFrameSender implements AudioDataListener {
    final ActivityUserJuPadMedia activity;

    VideoFrameSender(ActivityUserJuPadMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioData(byte[] data, int length) {
        if(this.activity.running && !this.activity.stopRequested) {
            Frame frame = new Frame();
            frame.type = 2;
            frame.sequence = 1;
            RecordHeader header = new RecordHeader();
            header.mode = 101;
            header.dataLength = length;
            header.data = data;
            frame.payload = header.toBytes();
            frame.payloadLength = length + 51;
            frame.computeChecksum();
            NetServiceClient.getInstance().sendToHandler(this.activity.requestCode, frame.toBytes());
        }

    }
}
