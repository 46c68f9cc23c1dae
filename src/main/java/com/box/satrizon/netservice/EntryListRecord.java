/*
 * Holds a list entry made of a Header, two kind bytes, five ItemSlot entries and a server time.
 * These are read and written in that order with one running offset, which header.parse, readAt and
 * writeAt each advance and return.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * 条目列表记录
 */
public class EntryListRecord {
    public final byte typeCode = (byte) 0xE0;
    public Header header;
    public byte kindA;
    public byte kindB;
    public ItemSlot[] entries;            // 5 条
    public long serverTime;

    public EntryListRecord() {
        header = new Header();
        entries = new ItemSlot[5];
        for (int i = 0; i < 5; i++) {
            entries[i] = new ItemSlot();
        }
    }

    public void decode(byte[] data) {
        int off = 0;
        off = header.parse(data, off);

        kindA = data[off++];
        kindB = data[off++];

        for (int i = 0; i < 5; i++) {
            off = entries[i].readAt(data, off);
        }

        // serverTime follows the header, the two kind bytes and the five slots, so its position
        // depends on the offset each ItemSlot returns.
        serverTime = ByteUtils.readLongLE(data, off); off += 8;
    }

    public byte[] encode() {
        byte[] data = new byte[256];
        int off = 0;
        off = header.writeTo(data, off);

        data[off++] = kindA;
        data[off++] = kindB;

        for (int i = 0; i < 5; i++) {
            off = entries[i].writeAt(data, off);
        }

        ByteUtils.writeLongLE(serverTime, data, off);
        return data;
    }
}
