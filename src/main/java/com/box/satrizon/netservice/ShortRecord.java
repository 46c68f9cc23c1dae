package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * 3-byte short value record (typeCode 0x03).
 * Write: 3 bytes — 1-byte kind + 2-byte LE value
 * Read: 3 bytes — 1-byte kind + 2-byte LE value
 */
public class ShortRecord {
    public ShortRecord() {
        this.typeCode = (byte)0x03;
    }
    // Returns new position (pos+3, or pos unchanged if the buffer is too short).
    public int write(byte[] buf, int pos) {
        // Nothing is written unless all 3 bytes fit, so a record is never split. The return of
        // writeShortLE is ignored because pos advances by a fixed 3.
        if (buf.length >= pos + 3) {
            buf[pos] = kind;
            ByteUtils.writeShortLE(value, buf, pos + 1);
            pos += 3;
        }
        return pos;
    }
    // Returns new position (pos+3, or pos unchanged if the buffer is too short).
    public int read(byte[] buf, int pos) {
        if (buf.length >= pos + 3) {
            // With fewer than 3 bytes left, kind and value keep their previous values.
            kind = buf[pos++];
            value = ByteUtils.readShortLE(buf, pos);
            pos += 2;
        }
        return pos;
    }
    public byte kind;
    public short value;
    public final byte typeCode;
}
