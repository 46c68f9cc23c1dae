package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Wire-format record - position block (tag 0x0A, 10 bytes).
 * Layout: 0 byte, 1-2 short, 3-6 4 bytes, 7-8 short, 9 byte.
 */
public class PositionRecord {
    public final byte tag = (byte) 0x0A;
    public byte mapByte;
    public short xShort;        // wire offset 1
    public byte zByte;
    public byte facingByte;
    public byte moveByte;
    public byte stateByte;
    public short heightShort;
    public byte stanceByte;

    public PositionRecord() {
    }

    /** Parse position record; returns offset after record, or off unchanged if the buffer is too short. */
    public int readAt(byte[] src, int off) {
        // All or nothing: 10 bytes (1+2+4+2+1) must remain. On a short buffer the fields keep
        // their values and off is returned unchanged.
        if (src.length >= off + 10) {
            this.mapByte = src[off++];
            this.xShort = ByteUtils.readShortLE(src, off); off += 2;
            // These four single bytes fill offsets 3-6, between the two shorts.
            this.zByte = src[off++];
            this.facingByte = src[off++];
            this.moveByte = src[off++];
            this.stateByte = src[off++];
            this.heightShort = ByteUtils.readShortLE(src, off); off += 2;
            this.stanceByte = src[off++];
        }
        return off;
    }
}
