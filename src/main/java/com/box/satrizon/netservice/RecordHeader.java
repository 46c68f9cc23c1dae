package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

import java.util.Arrays;

/**
 * The payload of a media Frame: a 51-byte header (mode u8: 0/1 H.264 video, 101 and 200-202
 * audio; channels u16 = video width; depth u16 = video height; u32 data length; the rest zero),
 * then the data.
 */
public class RecordHeader {
    public static final int SIZE = 51;
    public byte mode;
    public int channels;
    public int depth;
    public int dataLength;
    public byte[] data = new byte[0];

    public byte[] toBytes() {
        byte[] result = new byte[SIZE + dataLength];
        result[0] = mode;
        ByteUtils.writeShortLE((short) channels, result, 1);
        ByteUtils.writeShortLE((short) depth, result, 3);
        ByteUtils.writeIntLE(dataLength, result, 5);
        System.arraycopy(data, 0, result, SIZE, Math.min(data.length, dataLength));
        return result;
    }

    /** A data length past the end of the bytes is cut to what is there. */
    public void parse(byte[] bytes) {
        mode = bytes[0];
        channels = ByteUtils.readShortLE(bytes, 1) & 0xFFFF;
        depth = ByteUtils.readShortLE(bytes, 3) & 0xFFFF;
        dataLength = Math.max(0, Math.min(ByteUtils.readIntLE(bytes, 5), bytes.length - SIZE));
        data = Arrays.copyOfRange(bytes, SIZE, SIZE + dataLength);
    }
}
