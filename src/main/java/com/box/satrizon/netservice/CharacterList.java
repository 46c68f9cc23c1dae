/*
 * Decodes and encodes a character list bundle: parse walks a byte array from offset 0 in a fixed
 * field order, and toBytes writes the same fields in the same order into a new 256-byte buffer.
 * The header and the twelve sub-records each read or write their own bytes and return the offset
 * that the next step starts from, so both methods must keep identical field order for a round trip
 * to reproduce the bytes. The tag field is neither read nor written.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Wire-format record - character list bundle (tag 0x93), serialised to a 256-byte buffer.
 * Layout: Header, short, 2 bytes, 2x 32 bytes, then 12 sub-records.
 */
public class CharacterList {
    public final byte tag = (byte) 0x93;
    public Header header = new Header();
    public short countShort;
    public byte pageByte;
    public byte sortByte;
    public byte[] nameBytes = new byte[32];
    public byte[] guildBytes = new byte[32];
    public ShortRecord[] primarySlots = new ShortRecord[3];
    public ArrayRecord[] primaryItems = new ArrayRecord[3];
    public ShortRecord[] secondarySlots = new ShortRecord[3];
    public ArrayRecord[] secondaryItems = new ArrayRecord[3];

    /**
     * Fills all four arrays up front, each slot with its own instance, so parse and toBytes can
     * call read and write on every slot without a null check.
     */
    public CharacterList() {
        primarySlots[0] = new ShortRecord();
        primarySlots[1] = new ShortRecord();
        primarySlots[2] = new ShortRecord();
        primaryItems[0] = new ArrayRecord();
        primaryItems[1] = new ArrayRecord();
        primaryItems[2] = new ArrayRecord();
        secondarySlots[0] = new ShortRecord();
        secondarySlots[1] = new ShortRecord();
        secondarySlots[2] = new ShortRecord();
        secondaryItems[0] = new ArrayRecord();
        secondaryItems[1] = new ArrayRecord();
        secondaryItems[2] = new ArrayRecord();
    }

    /**
     * There is no length check, so a direct byte read past the end throws
     * ArrayIndexOutOfBoundsException midway, leaving earlier fields already overwritten.
     */
    public void parse(byte[] data) {
        int off = 0;
        off = header.parse(data, off);
        countShort = ByteUtils.readShortLE(data, off); off += 2;
        pageByte = data[off++];
        sortByte = data[off++];
        // Name and guild are copied as raw 32-byte blocks; together with count, page and sort they
        // end 68 bytes past the header's end.
        for (int i = 0; i < 32; i++) {
            nameBytes[i] = data[off++];
        }
        for (int i = 0; i < 32; i++) {
            guildBytes[i] = data[off++];
        }
        off = primarySlots[0].read(data, off);
        off = primarySlots[1].read(data, off);
        off = primarySlots[2].read(data, off);
        off = primaryItems[0].read(data, off);
        off = primaryItems[1].read(data, off);
        off = primaryItems[2].read(data, off);
        off = secondarySlots[0].read(data, off);
        off = secondarySlots[1].read(data, off);
        off = secondarySlots[2].read(data, off);
        off = secondaryItems[0].read(data, off);
        off = secondaryItems[1].read(data, off);
        // The offset returned by the last read has no further use, so it is dropped.
        secondaryItems[2].read(data, off);
    }

    public byte[] toBytes() {
        // Bytes after the last written field stay zero, because a new Java array starts zeroed.
        byte[] data = new byte[256];
        int off = 0;
        off = header.writeTo(data, off);
        off = ByteUtils.writeShortLE(countShort, data, off);
        data[off++] = this.pageByte;
        data[off++] = this.sortByte;
        for (int i = 0; i < 32; i++) {
            data[off++] = this.nameBytes[i];
        }
        for (int i = 0; i < 32; i++) {
            data[off++] = this.guildBytes[i];
        }
        off = primarySlots[0].write(data, off);
        off = primarySlots[1].write(data, off);
        off = primarySlots[2].write(data, off);
        off = primaryItems[0].write(data, off);
        off = primaryItems[1].write(data, off);
        off = primaryItems[2].write(data, off);
        off = secondarySlots[0].write(data, off);
        off = secondarySlots[1].write(data, off);
        off = secondarySlots[2].write(data, off);
        off = secondaryItems[0].write(data, off);
        off = secondaryItems[1].write(data, off);
        secondaryItems[2].write(data, off);
        return data;
    }
}
