/*
 * Wraps each captured frame from the FrameListener callback in a type 2, sequence 1 Frame and
 * sends it to the handler registered under activity.requestCode. The Frame's payload is a mode 0
 * RecordHeader that carries audioPlayer's preview width and height in its channels and depth
 * fields.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.Frame;
import com.box.satrizon.netservice.RecordHeader;
import com.box.satrizon.utility.FrameListener;

import java.util.Arrays;

class AudioFrameSender implements FrameListener {
    final ActivityUserJuPadMedia activity;

    AudioFrameSender(ActivityUserJuPadMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onFrame(byte[] data, int length, int flags) {
        // Null data or a length of zero or less sends nothing.
        if(data != null && length > 0) {
            if(data.length != length) {
                // The buffer is cut so header.data holds exactly length bytes; for example, a
                // 4096-byte buffer with length 1500 becomes 1500 bytes.
                data = Arrays.copyOf(data, length);
            }

            Frame frame = new Frame();
            frame.type = 2;
            frame.sequence = 1;
            RecordHeader header = new RecordHeader();
            header.mode = 0;
            header.channels = this.activity.audioPlayer.getPreviewWidth();
            header.depth = this.activity.audioPlayer.getPreviewHeight();
            header.dataLength = length;
            header.data = data;
            frame.payload = header.toBytes();
            // payloadLength is the data length plus 51, so 1500 bytes of data gives 1551.
            frame.payloadLength = length + 51;
            frame.computeChecksum();
            NetServiceClient.getInstance().sendToHandler(this.activity.requestCode, frame.toBytes());
        }

    }
}
