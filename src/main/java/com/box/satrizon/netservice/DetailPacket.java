/*
 * Converts between a byte buffer and a packet made of a header followed by version, length and
 * total as little-endian shorts, two flag bytes, three 32-byte keys, a 16-byte IV and a 100-byte
 * body. parse and toBytes walk the same field order, so each field sits at the offset the other
 * expects.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;
import java.io.Serializable;

/**
 * 256-byte packet with detailed fields (typeCode 0xEF).
 * Layout: header + version(2) + keyA(32) + length(2) + flags(2) + keyB(32) + keyC(32)
 *       + iv(16) + total(2) + body(100)
 */
public class DetailPacket implements Serializable {
    public DetailPacket() {
        this.typeCode = (byte)0xEF;
        this.header = new Header();
        this.keyA = new byte[32];
        this.keyB = new byte[32];
        this.keyC = new byte[32];
        this.iv = new byte[16];
        this.body = new byte[100];
    }
    public void parse(byte[] data) {
        int pos = 0;
        pos = header.parse(data, pos);
        // Short reads do not advance the position, so each one is followed by an explicit step of
        // 2.
        version = ByteUtils.readShortLE(data, pos); pos += 2;
        for (int i = 0; i < 32; i++) keyA[i] = data[pos++];
        length = ByteUtils.readShortLE(data, pos); pos += 2;
        flagA = data[pos++];
        flagB = data[pos++];
        for (int i = 0; i < 32; i++) keyB[i] = data[pos++];
        for (int i = 0; i < 32; i++) keyC[i] = data[pos++];
        for (int i = 0; i < 16; i++) iv[i] = data[pos++];
        total = ByteUtils.readShortLE(data, pos); pos += 2;
        for (int i = 0; i < 100; i++) body[i] = data[pos++];
    }
    public byte[] toBytes() {
        // The fields after the header take 220 bytes; whatever is left of the 256-byte buffer
        // after them stays zero.
        byte[] buf = new byte[256];
        int pos = 0;
        pos = header.writeTo(buf, pos);
        // Unlike the reads, the writer's return value is used as the next position.
        pos = ByteUtils.writeShortLE(version, buf, pos);
        for (int i = 0; i < 32; i++) buf[pos++] = keyA[i];
        pos = ByteUtils.writeShortLE(length, buf, pos);
        buf[pos++] = flagA;
        buf[pos++] = flagB;
        for (int i = 0; i < 32; i++) buf[pos++] = keyB[i];
        for (int i = 0; i < 32; i++) buf[pos++] = keyC[i];
        for (int i = 0; i < 16; i++) buf[pos++] = iv[i];
        pos = ByteUtils.writeShortLE(total, buf, pos);
        for (int i = 0; i < 100; i++) buf[pos++] = body[i];
        return buf;
    }
    public short version;
    public byte[] keyA;
    public short length;
    public byte flagA;
    public byte flagB;
    public byte[] keyB;
    public byte[] keyC;
    public byte[] iv;
    public short total;
    public byte[] body;
    public final byte typeCode;
    public Header header;
}
