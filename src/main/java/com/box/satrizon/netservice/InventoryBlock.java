package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Wire-format record - inventory container of 133 bytes (tag byte (byte) 0x85).
 * Layout: 0-1 short, 2-8 7 bytes, then 31 key/count short pairs.
 */
public class InventoryBlock {
    public final byte tag = (byte) 0x85;
    public short sizeShort;
    public byte ownerByte;
    public byte pageByte;
    public byte flagByte;
    public byte lockByte;
    public byte sortByte;
    public byte filterByte;
    public byte extraByte;
    public InventoryEntry[] entries = new InventoryEntry[31];

    /**
     * Each entry is created with this block as owner. The read and write loops assume no entry is
     * null.
     */
    public InventoryBlock() {
        for (int i = 0; i < 31; ++i) {
            entries[i] = new InventoryEntry(this);
        }
    }

    /** Write inventory block; returns offset after record, or off unchanged if the buffer is too short. */
    public int writeAt(byte[] dst, int off) {
        // 133 is 2+7+31x4. All or nothing: when less remains, nothing is written and off returns
        // unchanged.
        if (dst.length >= off + 133) {
            off = ByteUtils.writeShortLE(this.sizeShort, dst, off);
            dst[off++] = this.ownerByte;
            dst[off++] = this.pageByte;
            dst[off++] = this.flagByte;
            dst[off++] = this.lockByte;
            dst[off++] = this.sortByte;
            dst[off++] = this.filterByte;
            dst[off++] = this.extraByte;
            // Key and count alternate per entry (key0, count0, key1, ...), not all keys then all
            // counts. sizeShort does not limit the loop, and all 31 entries are always written.
            for (int i = 0; i < 31; ++i) {
                off = ByteUtils.writeShortLE(entries[i].itemKey, dst, off);
                off = ByteUtils.writeShortLE(entries[i].itemCount, dst, off);
            }
        }
        return off;
    }

    /** Parse inventory container from bytes; returns offset after record, or off unchanged if the buffer is too short. */
    public int readAt(byte[] src, int off) {
        // Same 133-byte all-or-nothing check as writeAt. The field order must match writeAt
        // exactly.
        if (src.length >= off + 133) {
            this.sizeShort = ByteUtils.readShortLE(src, off); off += 2;
            this.ownerByte = src[off++];
            this.pageByte = src[off++];
            this.flagByte = src[off++];
            this.lockByte = src[off++];
            this.sortByte = src[off++];
            this.filterByte = src[off++];
            this.extraByte = src[off++];
            for (int i = 0; i < 31; ++i) {
                this.entries[i].itemKey = ByteUtils.readShortLE(src, off); off += 2;
                this.entries[i].itemCount = ByteUtils.readShortLE(src, off); off += 2;
            }
        }
        return off;
    }
}
