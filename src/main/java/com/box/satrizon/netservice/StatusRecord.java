package com.box.satrizon.netservice;

/**
 * 10-byte status record (typeCode 0x01).
 * Write: 10 bytes (value + 9 zeros)
 * Read:  10 bytes (only first byte is loaded, then advances 10)
 */
public class StatusRecord {
    public StatusRecord() {
        this.typeCode = (byte)0x01;
    }
    /**
     * Writes nothing unless all 10 bytes fit. For example, pos 250 in a 256-byte buffer returns
     * 250 and leaves the buffer untouched. Otherwise bytes 1..9 are zeroed.
     */
    public int write(byte[] buf, int pos) {
        if (buf.length >= pos + 10) {
            buf[pos] = value;
            for (int i = 1; i < 10; i++) buf[pos + i] = 0;
            pos += 10;
        }
        return pos;
    }
    // Returns new position (pos+10, or pos unchanged if the buffer is too short).
    public int read(byte[] buf, int pos) {
        if (buf.length >= pos + 10) {
            // Bytes pos+1..pos+9 are skipped and never looked at.
            value = buf[pos];
            pos += 10;
        }
        return pos;
    }
    public byte value;
    public final byte typeCode;
}
