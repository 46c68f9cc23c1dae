/*
 * Decodes a 49-byte little-endian record: the Header, then an 8-byte serial, kind, flags, width,
 * height and a 16-byte signature.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

public class Record {
    /**
     * 0x31 is 49, the byte count parse reads: 19 + 8 + 1 + 1 + 2 + 2 + 16.
     */
    final public byte typeCode = (byte) 0x31;
    public Header header = new Header();
    public long serial;
    public byte kind;
    public byte flags;
    public short width;
    public short height;
    public byte[] signature = new byte[16];

    public void parse(byte[] data) {
        int cursor = 0;
        cursor = header.parse(data, cursor);
        serial = ByteUtils.readLongLE(data, cursor);
        cursor += 8;
        kind = data[cursor++];
        flags = data[cursor++];
        width = ByteUtils.readShortLE(data, cursor);
        cursor += 2;
        height = ByteUtils.readShortLE(data, cursor);
        cursor += 2;
        for (byte i = 0; i < signature.length; i++) {
            signature[i] = data[cursor++];
        }
    }
}
