package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Two long values followed by the first 24 bytes of the payload,
 * written into a 256-byte buffer.
 */
public class PairRecord {
    public PairRecord() {
        this.typeCode = (byte)40;
        this.payload = new byte[40];
    }
    public byte[] toBytes() {
        // Uses 8+8+24 = 40 bytes. Payload bytes 24..39 are never written, and buffer bytes 40..255
        // stay zero.
        byte[] data = new byte[256];
        int pos = 0;
        pos = ByteUtils.writeLongLE(first, data, pos);
        pos = ByteUtils.writeLongLE(second, data, pos);
        for (int i = 0; i < 24; i++) data[pos++] = payload[i];
        return data;
    }
    public long first;
    public long second;
    public byte[] payload;
    public final byte typeCode;
}
