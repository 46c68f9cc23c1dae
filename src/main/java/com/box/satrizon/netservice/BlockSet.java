/*
 * Parses a header, an 8-byte little-endian timestamp, one flag byte and three channel entries in
 * sequence, each reader returning where the next one starts.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Block set (typeCode 0xF7): header + timestamp(8) + flag(1) + 3 channel sets.
 */
public class BlockSet {
    public BlockSet() {
        this.typeCode = (byte)0xF7;
        this.header = new Header();
        this.entries = new ChannelInfo[3];
        this.entries[0] = new ChannelInfo();
        this.entries[1] = new ChannelInfo();
        this.entries[2] = new ChannelInfo();
    }
    public void parse(byte[] data) {
        int pos = 0;
        pos = header.parse(data, pos);
        timestamp = ByteUtils.readLongLE(data, pos); pos += 8;
        flag = data[pos++];
        for (int i = 0; i < 3; i++) {
            // The entries are the objects made in the constructor and are filled in place, so a
            // second parse overwrites them.
            pos = entries[i].parseAt(data, pos);
        }
    }
    public long timestamp;
    public byte flag;
    public final byte typeCode;
    public Header header;
    public ChannelInfo[] entries;
}
