/*
 * Packs a one-byte kind and a two-byte value into three bytes of a shared buffer and returns the
 * next offset, so enclosing records can chain calls.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Kind+Value 记录 (3 bytes)
 * Kind(1) + Value(2)
 */
public class KindValueRecord {
    public final byte typeCode = 0x03;
    public byte kind;
    public short value;

    // 序列化: 写入 buf[off..off+2]
    public int encodeInto(byte[] buf, int off) {
        if (buf.length >= off + 3) {
            buf[off++] = kind;
            ByteUtils.writeShortLE(value, buf, off);
            off += 2;
        }
        return off;
    }

    public int decodeFrom(byte[] buf, int off) {
        // With fewer than 3 bytes left, the fields keep their old values and off comes back
        // unchanged.
        if (buf.length >= off + 3) {
            kind = buf[off++];
            value = ByteUtils.readShortLE(buf, off);
            off += 2;
        }
        return off;
    }
}
