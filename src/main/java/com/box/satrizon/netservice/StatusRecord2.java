package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Wire-format record - status record (tag 0x05, 5 bytes).
 * Layout: 0 byte, 1-2 short, 3 byte, 4 byte.
 */
public class StatusRecord2 {
    public final byte tag = (byte) 0x05;
    public byte codeByte;
    public short valueShort;
    public byte stateByte;
    public byte flagByte;

    public StatusRecord2() {
    }

    /** Write status record; returns offset after record, or off unchanged if the buffer is too short. */
    public int writeAt(byte[] dst, int off) {
        // All or nothing: 5 bytes (1+2+1+1) must remain, otherwise nothing is written and off
        // returns unchanged.
        if (dst.length >= off + 5) {
            dst[off++] = this.codeByte;
            off = ByteUtils.writeShortLE(valueShort, dst, off);
            dst[off++] = this.stateByte;
            dst[off++] = this.flagByte;
        }
        return off;
    }
}
