package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * 7-byte record (typeCode 0x07).
 * Write: 7 bytes — 2-byte code + 5 data bytes
 * Read: 7 bytes — 2-byte code + 5 data bytes
 */
public class ArrayRecord {
    public ArrayRecord() {
        this.typeCode = (byte)0x07;
        this.data = new byte[5];
    }
    // Returns new position (pos+7, or pos unchanged if the buffer is too short).
    public int write(byte[] buf, int pos) {
        // Needs room for 2+5 = 7 bytes, otherwise buf is untouched and pos is unchanged. next
        // tracks the write position, so pos moves by exactly 7.
        if (buf.length >= pos + 7) {
            int next = ByteUtils.writeShortLE(code, buf, pos);
            for (int i = 0; i < 5; i++) buf[next++] = data[i];
            pos += 7;
        }
        return pos;
    }
    // Returns new position (pos+7, or pos unchanged if the buffer is too short).
    public int read(byte[] buf, int pos) {
        if (buf.length >= pos + 7) {
            // On a short buffer, code and data keep their previous values. data is refilled in
            // place.
            code = ByteUtils.readShortLE(buf, pos);
            pos += 2;
            for (int i = 0; i < 5; i++) data[i] = buf[pos++];
        }
        return pos;
    }
    public short code;
    public byte[] data;
    public final byte typeCode;
}
