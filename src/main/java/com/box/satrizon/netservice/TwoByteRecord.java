/*
 * Reads two consecutive bytes and returns the position after them.
 */
package com.box.satrizon.netservice;

/**
 * Two-byte flag record (typeCode 0x02).
 * Read: 2 bytes
 */
public class TwoByteRecord {
    public TwoByteRecord() {
        this.typeCode = (byte)0x02;
    }
    public int read(byte[] buf, int pos) {
        // Buffer length 5, pos 4: the check fails, 4 returns, fields unchanged.
        if (buf.length >= pos + 2) {
            first = buf[pos++];
            second = buf[pos++];
        }
        return pos;
    }
    public byte first;
    public byte second;
    public final byte typeCode;
}
