package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

import java.util.Arrays;

/**
 * Collects the bytes of a large-data port (TCP pieces or UDP datagrams) and hands them back as
 * whole Frames. Bytes before a '$' and frames whose checksum fails are dropped. append and poll may
 * run on different threads.
 */
public class FrameAssembler {
    static final int MAX_PAYLOAD = 1 << 20;
    private byte[] buffer = new byte[0];
    private int size;

    public synchronized void append(byte[] data, int length) {
        if (data == null || length <= 0) return;
        if (size + length > buffer.length) buffer = Arrays.copyOf(buffer, Math.max(2 * buffer.length, size + length));
        System.arraycopy(data, 0, buffer, size, length);
        size += length;
    }

    /** The next whole frame, or null until one has arrived. */
    public synchronized Frame poll() {
        while (true) {
            int start = 0;
            while (start < size && buffer[start] != 0x24) start++;
            drop(start);
            if (size < Frame.HEADER_SIZE) return null;
            int length = ByteUtils.readIntLE(buffer, 4);
            if (length < 0 || length > MAX_PAYLOAD) {
                drop(1);
                continue;
            }
            if (size < Frame.HEADER_SIZE + length) return null;
            Frame frame = new Frame();
            frame.type = buffer[1];
            frame.sequence = buffer[2];
            frame.payloadLength = length;
            frame.payload = Arrays.copyOfRange(buffer, Frame.HEADER_SIZE, Frame.HEADER_SIZE + length);
            frame.computeChecksum();
            if (frame.checksum != buffer[3]) {
                drop(1);
                continue;
            }
            drop(Frame.HEADER_SIZE + length);
            return frame;
        }
    }

    public synchronized void clear() {
        size = 0;
    }

    private void drop(int count) {
        System.arraycopy(buffer, count, buffer, 0, size - count);
        size -= count;
    }
}
