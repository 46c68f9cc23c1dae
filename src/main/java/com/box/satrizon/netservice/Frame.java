package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * One media frame on a large-data port: '$', type, sequence, checksum, u32 payload length
 * (little-endian), then the payload (a RecordHeader and its data). FrameAssembler cuts a byte
 * stream back into frames.
 */
public class Frame {
    public static final int HEADER_SIZE = 8;
    public byte type;
    public byte sequence;
    public byte checksum;
    public int payloadLength;
    public byte[] payload = new byte[0];

    /** The low 8 bits of the sum of the payload's first payloadLength bytes. */
    public void computeChecksum() {
        int sum = 0;
        for (int i = 0; i < payloadLength && i < payload.length; i++) sum += payload[i];
        checksum = (byte) sum;
    }

    /** The header and payloadLength bytes of payload, zero-padded when payload is shorter. */
    public byte[] toBytes() {
        byte[] result = new byte[HEADER_SIZE + payloadLength];
        result[0] = 0x24;
        result[1] = type;
        result[2] = sequence;
        result[3] = checksum;
        ByteUtils.writeIntLE(payloadLength, result, 4);
        System.arraycopy(payload, 0, result, HEADER_SIZE, Math.min(payload.length, payloadLength));
        return result;
    }
}
