package com.box.satrizon.netservice;

/**
 * Wire-format record - equipment set container of 196 bytes (tag byte (byte) 0xC4).
 * Layout: 0 byte, then 5 ItemSlot records.
 */
public class EquipmentSet {
    public final byte tag = (byte) 0xC4;
    public byte countByte;
    public ItemSlot[] slots = new ItemSlot[5];

    /**
     * All five slots are created here, and writeAt and readAt call them without null checks.
     */
    public EquipmentSet() {
        slots[0] = new ItemSlot();
        slots[1] = new ItemSlot();
        slots[2] = new ItemSlot();
        slots[3] = new ItemSlot();
        slots[4] = new ItemSlot();
    }

    /** Write equipment container; returns offset after record, or off unchanged if the buffer is too short. */
    public int writeAt(byte[] dst, int off) {
        // 196 is 1 + 5x39, so once this check passes every slot's own 39-byte check passes too,
        // and no slot is skipped partway.
        if (dst.length >= off + 196) {
            dst[off++] = this.countByte;
            off = slots[0].writeAt(dst, off);
            off = slots[1].writeAt(dst, off);
            off = slots[2].writeAt(dst, off);
            off = slots[3].writeAt(dst, off);
            off = slots[4].writeAt(dst, off);
        }
        return off;
    }

    /** Parse equipment container from bytes; returns offset after record, or off unchanged if the buffer is too short. */
    public int readAt(byte[] src, int off) {
        if (src.length >= off + 196) {
            // countByte does not limit the reads, and all five slots are always read.
            this.countByte = src[off++];
            off = slots[0].readAt(src, off);
            off = slots[1].readAt(src, off);
            off = slots[2].readAt(src, off);
            off = slots[3].readAt(src, off);
            off = slots[4].readAt(src, off);
        }
        return off;
    }
}
