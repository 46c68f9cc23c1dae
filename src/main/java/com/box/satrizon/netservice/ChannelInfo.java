package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Wire-format record - one channel/server entry, 74 bytes.
 * Layout: 0-1 short, 2-6 5 bytes, 7-8 short, 9-40 32 bytes, 41 byte, 42-73 32 bytes.
 */
public class ChannelInfo {
    public final byte tag = (byte) 0x4A;
    public short versionShort;
    public byte flagByte;
    public byte loadByte;
    public byte levelByte;
    public byte stateByte;
    public byte typeByte;
    public short portShort;
    public byte[] nameBytes = new byte[32];
    public byte extraByte;
    public byte[] addressBytes = new byte[32];

    public ChannelInfo() {
    }

    /** Parse channel entry; returns offset after record, or off unchanged if the buffer is too short. */
    public int parseAt(byte[] src, int off) {
        // All or nothing: when fewer than 74 bytes (2+5+2+32+1+32) remain, no field changes and
        // off comes back unchanged, so callers can spot a short buffer by comparing offsets.
        if (src.length >= off + 74) {
            versionShort = ByteUtils.readShortLE(src, off); off += 2;
            this.flagByte = src[off++];
            this.loadByte = src[off++];
            this.levelByte = src[off++];
            this.stateByte = src[off++];
            this.typeByte = src[off++];
            this.portShort = ByteUtils.readShortLE(src, off); off += 2;
            for (int i = 0; i < 32; i++) {
                this.nameBytes[i] = src[off++];
            }
            this.extraByte = src[off++];
            for (int i = 0; i < 32; i++) {
                this.addressBytes[i] = src[off++];
            }
        }
        return off;
    }
}
