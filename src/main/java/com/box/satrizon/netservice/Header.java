package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;
import java.io.Serializable;

/**
 * 19 bytes (size 0x13): created and modified as little-endian 8-byte values, flag, then a
 * little-endian crc at offset 17. It is Serializable because Account and AccountLite hold one.
 */
public class Header implements Serializable {
    final public byte size = 0x13;
    public long created = 0;
    public long modified = 0;
    public byte flag = 0x00;
    public short crc = 0;

    /**
     * Writes nothing when fewer than 19 bytes remain; the only sign of this is a result equal to
     * offset.
     */
    public int writeTo(byte[] data, int offset) {
        int result = offset;
        if (data.length < (offset + size)) return result;
        int cursor = offset;
        cursor = ByteUtils.writeLongLE(created, data, cursor);
        cursor = ByteUtils.writeLongLE(modified, data, cursor);
        data[cursor] = flag;
        cursor += 1;
        ByteUtils.writeShortLE(crc, data, cursor);
        result = offset + size;
        return result;
    }
    public byte[] toBytes() {
        byte[] data = new byte[256];
        int cursor = 0;
        cursor = ByteUtils.writeLongLE(created, data, cursor);
        cursor = ByteUtils.writeLongLE(modified, data, cursor);
        data[cursor] = flag;
        cursor += 1;
        cursor = ByteUtils.writeShortLE(crc, data, cursor);
        return data;
    }
    /**
     * Follows the same short-input rule as writeTo, and the fields keep their old values in that
     * case.
     */
    public int parse(byte[] data, int offset) {
        int result = offset;
        if (data.length < (offset + size)) return result;
        int cursor = offset;
        created = ByteUtils.readLongLE(data, cursor);
        cursor += 8;
        modified = ByteUtils.readLongLE(data, cursor);
        cursor += 8;
        flag = data[cursor];
        cursor += 1;
        crc = ByteUtils.readShortLE(data, cursor);
        cursor += 2;
        result = cursor;
        return result;
    }

    public Header copy() {
        Header result = new Header();
        result.created = created;
        result.modified = modified;
        result.flag = flag;
        result.crc = crc;
        return result;
    }
}
