package com.box.satrizon.netservice;

import java.io.Serializable;

/**
 * Wire-format record - item/equipment-slot entry (tag 0x27, 39 bytes).
 * Layout: 0-6 7 bytes, 7-38 32 bytes. Type and index default to -1.
 */
public class ItemSlot implements Serializable {
    public final byte tag = (byte) 0x27;
    /**
     * A fresh slot's first two bytes are -1 (0xFF on the wire), and the other fields start at
     * zero.
     */
    public byte typeByte = -1;
    public byte indexByte = -1;
    public byte gradeByte;
    public byte enchantByte;
    public byte durabilityByte;
    public byte socketByte;
    public byte flagsByte;
    public byte[] optionBytes = new byte[32];
    public ItemSlot() {
    }

    /** Write item slot; returns offset after record, or off unchanged if the buffer is too short. */
    public int writeAt(byte[] dst, int off) {
        // All or nothing: 39 bytes (7+32) must remain, otherwise nothing is written and off
        // returns unchanged.
        if (dst.length >= off + 39) {
            dst[off++] = this.typeByte;
            dst[off++] = this.indexByte;
            dst[off++] = this.gradeByte;
            dst[off++] = this.enchantByte;
            dst[off++] = this.durabilityByte;
            dst[off++] = this.socketByte;
            dst[off++] = this.flagsByte;
            for (int i = 0; i < 32; i++) {
                dst[off++] = this.optionBytes[i];
            }
        }
        return off;
    }

    /** Copy fields from another ItemSlot; null is ignored. */
    public void assignFrom(ItemSlot b) {
        // Null leaves this slot as it was.
        if (b == null) {
            return;
        }
        this.typeByte = b.typeByte;
        this.indexByte = b.indexByte;
        this.gradeByte = b.gradeByte;
        this.enchantByte = b.enchantByte;
        this.durabilityByte = b.durabilityByte;
        this.socketByte = b.socketByte;
        this.flagsByte = b.flagsByte;
        // Copies contents, so the two slots never share an option array. b.optionBytes needs at
        // least 32 entries.
        for (int i = 0; i < 32; i++) {
            this.optionBytes[i] = b.optionBytes[i];
        }
    }

    /** Parse item slot from bytes; returns offset after record, or off unchanged if the buffer is too short. */
    public int readAt(byte[] src, int off) {
        // Same 39-byte all-or-nothing check as writeAt. On a short buffer the previous values
        // stay.
        if (src.length >= off + 39) {
            this.typeByte = src[off++];
            this.indexByte = src[off++];
            this.gradeByte = src[off++];
            this.enchantByte = src[off++];
            this.durabilityByte = src[off++];
            this.socketByte = src[off++];
            this.flagsByte = src[off++];
            for (int i = 0; i < 32; i++) {
                this.optionBytes[i] = src[off++];
            }
        }
        return off;
    }
}
