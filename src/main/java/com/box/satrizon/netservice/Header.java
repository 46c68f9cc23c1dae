/*
 * Reads and writes the 19-byte header that Account, AccountLite, Profile and Record each begin
 * with. writeTo and parse return the index just past it, which those classes use as the cursor for
 * their next field.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;
import java.io.Serializable;

/**
 * 19 bytes (size 0x13): serialHigh (box id) and serialLow (device id) as little-endian 8-byte
 * values, serialType (index), then a little-endian serialCode (device type) at offset 17. It is Serializable because Account and AccountLite hold one.
 */
public class Header implements Serializable {
    final public byte size = 0x13;
    public long serialHigh = 0;
    public long serialLow = 0;
    public byte serialType = 0x00;
    public short serialCode = 0;

    public int writeTo(byte[] data, int offset) {
        int result = offset;
        // If data has fewer than offset + 19 bytes, nothing is written and offset comes back
        // unchanged.
        if (data.length < (offset + size)) return result;
        int cursor = offset;
        cursor = ByteUtils.writeLongLE(serialHigh, data, cursor);
        cursor = ByteUtils.writeLongLE(serialLow, data, cursor);
        data[cursor] = serialType;
        cursor += 1;
        // The returned cursor is not kept, because result is computed as offset + size, which is
        // the same index.
        ByteUtils.writeShortLE(serialCode, data, cursor);
        result = offset + size;
        return result;
    }
    public byte[] toBytes() {
        // Only the first 19 bytes are set; the rest of the 256-byte array stays zero.
        byte[] data = new byte[256];
        int cursor = 0;
        cursor = ByteUtils.writeLongLE(serialHigh, data, cursor);
        cursor = ByteUtils.writeLongLE(serialLow, data, cursor);
        data[cursor] = serialType;
        cursor += 1;
        cursor = ByteUtils.writeShortLE(serialCode, data, cursor);
        return data;
    }
    public int parse(byte[] data, int offset) {
        int result = offset;
        // If data has fewer than offset + 19 bytes, the fields keep their old values and offset
        // comes back unchanged.
        if (data.length < (offset + size)) return result;
        int cursor = offset;
        serialHigh = ByteUtils.readLongLE(data, cursor);
        cursor += 8;
        serialLow = ByteUtils.readLongLE(data, cursor);
        cursor += 8;
        serialType = data[cursor];
        cursor += 1;
        serialCode = ByteUtils.readShortLE(data, cursor);
        cursor += 2;
        result = cursor;
        return result;
    }

    public Header copy() {
        Header result = new Header();
        result.serialHigh = serialHigh;
        result.serialLow = serialLow;
        result.serialType = serialType;
        result.serialCode = serialCode;
        return result;
    }
}
