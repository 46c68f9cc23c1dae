package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Wire-format record - one skill entry of 202 bytes (tag byte (byte) 0xCA).
 * Layout: 0 byte, 1-2 short, 3-6 4 bytes, 7-8 short, 9 byte, 10-33 24 bytes, 34-201 168 bytes.
 */
public class SkillInfo {
    public final byte tag = (byte) 0xCA;
    public byte skillByte;
    public short skillIdShort;     // wire offset 1
    public byte rankByte;          // wire offset 3
    public byte cooldownByte;      // wire offset 4
    public byte castByte;          // wire offset 5
    public byte rangeByte;         // wire offset 6
    public short costShort;     // wire offset 7
    public byte linkByte;         // wire offset 9
    public byte[] nameBytes = new byte[24];     // wire offset 10
    public byte[] effectBytes = new byte[168];  // wire offset 34
    public SkillInfo() {
    }

    /** Parse skill entry; returns offset after record, or off unchanged if the buffer is too short. */
    public int parseAt(byte[] src, int off) {
        // All or nothing: 202 bytes (1+2+4+2+1+24+168) must remain, otherwise no field changes and
        // off is returned unchanged.
        if (src.length >= off + 202) {
            this.skillByte = src[off++];
            // Each short takes two bytes and shifts every later offset by two, so the wire-offset
            // comments on the fields must move with any change here.
            this.skillIdShort = ByteUtils.readShortLE(src, off); off += 2;
            this.rankByte = src[off++];
            this.cooldownByte = src[off++];
            this.castByte = src[off++];
            this.rangeByte = src[off++];
            this.costShort = ByteUtils.readShortLE(src, off); off += 2;
            this.linkByte = src[off++];
            for (int i = 0; i < 24; i++) {
                this.nameBytes[i] = src[off++];
            }
            for (int i = 0; i < 168; i++) {
                this.effectBytes[i] = src[off++];
            }
        }
        return off;
    }
}
