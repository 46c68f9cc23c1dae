package com.box.satrizon.netservice;

/**
 * Flag record (typeCode 0x01).
 * Write: 10 bytes (value + 9 zeros)
 * Read: 10 bytes (only first byte loaded)
 */
public class FlagRecord {
    public FlagRecord() {
        this.typeCode = (byte)0x01;
    }
    /**
     * Same 10-byte layout and the same typeCode 0x01 as StatusRecord. read keeps only the first
     * byte and skips the other nine.
     */
    public int write(byte[] buf, int pos) {
        if (buf.length >= pos + 10) {
            buf[pos] = value;
            for (int i = 1; i < 10; i++) buf[pos + i] = 0;
            pos += 10;
        }
        return pos;
    }
    public int read(byte[] buf, int pos) {
        if (buf.length >= pos + 10) {
            value = buf[pos];
            pos += 10;
        }
        return pos;
    }
    public byte value;
    public final byte typeCode;
}
