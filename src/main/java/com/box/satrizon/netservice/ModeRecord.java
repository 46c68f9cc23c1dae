package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Mode record (typeCode 0x19).
 * Builds a 256-byte buffer: header + 2 mode bytes + 4-byte counter.
 */
public class ModeRecord {
    public ModeRecord() {
        this.typeCode = (byte)0x19;
        this.header = new Header();
    }
    /**
     * After the header come 2 mode bytes and a 4-byte counter. The counter's end position is not
     * kept because nothing follows it, and the rest of the buffer stays zero.
     */
    public byte[] toBytes() {
        byte[] buf = new byte[256];
        int pos = 0;
        pos = header.writeTo(buf, pos);
        buf[pos++] = modeA;
        buf[pos++] = modeB;
        // counter directly after the two mode bytes
        ByteUtils.writeIntLE(counter, buf, pos);
        return buf;
    }
    public byte modeA;
    public byte modeB;
    public int counter;
    public final byte typeCode;
    public Header header;
}
