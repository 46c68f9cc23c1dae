package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Timestamp-based data record (typeCode 0x08).
 * Holds a single 8-byte long value at offset 0.
 */
public class Timestamp {
    public Timestamp() {
        this.typeCode = (byte)0x08;
    }
    public void parse(byte[] data) {
        this.timestamp = ByteUtils.readLongLE(data, 0);
    }
    public byte[] toBytes() {
        // Only the first 8 bytes hold the value and the other 248 stay zero. parse likewise reads
        // only from offset 0.
        byte[] data = new byte[256];
        ByteUtils.writeLongLE(timestamp, data, 0);
        return data;
    }
    public long timestamp;
    public final byte typeCode;
}
