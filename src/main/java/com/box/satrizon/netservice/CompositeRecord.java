package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;
import java.io.Serializable;

/**
 * 17-byte composite record (typeCode 0x11).
 * Write: kind(1) + size(2) + two Frame2 blocks = 17 bytes
 * Read: same layout
 */
public class CompositeRecord implements Serializable {
    public CompositeRecord() {
        this.typeCode = (byte)0x11;
        this.first = new Frame2();
        this.second = new Frame2();
    }
    // Returns new position (pos+17, or pos unchanged if the buffer is too short).
    public int write(byte[] buf, int pos) {
        // The 17-byte check covers kind(1), size(2) and the two Frame2 blocks, so those blocks
        // must together take 14 bytes. pos advances by a fixed 17 whatever writeTo returns.
        if (buf.length >= pos + 17) {
            buf[pos] = kind;
            int next = ByteUtils.writeShortLE(size, buf, pos + 1);
            next = first.writeTo(buf, next);
            second.writeTo(buf, next);
            pos += 17;
        }
        return pos;
    }
    // Deep copy — returns a new CompositeRecord with the same values.
    public CompositeRecord copy() {
        // typeCode is final, so the copy gets it from its own constructor. Whether first and
        // second are independent depends on Frame2.copy.
        CompositeRecord c = new CompositeRecord();
        c.kind = kind;
        c.size = size;
        c.first = first.copy();
        c.second = second.copy();
        return c;
    }
    // Returns new position (pos+17, or pos unchanged if the buffer is too short).
    public int read(byte[] buf, int pos) {
        if (buf.length >= pos + 17) {
            kind = buf[pos];
            size = ByteUtils.readShortLE(buf, pos + 1);
            int next = first.readFrom(buf, pos + 3);
            second.readFrom(buf, next);
            pos += 17;
        }
        return pos;
    }
    public byte kind;
    public short size;
    public final byte typeCode;
    public Frame2 first;
    public Frame2 second;
}
