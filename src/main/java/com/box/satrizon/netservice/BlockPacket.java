/*
 * Decodes and encodes a fixed 251-byte block: an 8-byte little-endian timestamp, three kind bytes
 * and a 240-byte body. parse and toBytes use the same field order, so a parsed packet writes back
 * in the same layout.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Block packet data (typeCode 0xFB).
 * Layout: 8-byte timestamp + 3 kind bytes + 240-byte body = 251 bytes
 */
public class BlockPacket {
    public BlockPacket() {
        this.typeCode = (byte)0xFB;
        this.body = new byte[240];
    }
    public void parse(byte[] data) {
        int pos = 0;
        this.timestamp = ByteUtils.readLongLE(data, pos); pos += 8;
        this.kindA = data[pos++];
        this.kindB = data[pos++];
        this.kindC = data[pos++];
        for (int i = 0; i < 240; i++) body[i] = data[pos++];
    }
    public byte[] toBytes() {
        // The buffer is 256 bytes but only 251 are written, so bytes 251 to 255 stay zero.
        byte[] buf = new byte[256];
        int pos = 0;
        pos = ByteUtils.writeLongLE(timestamp, buf, pos);
        buf[pos++] = kindA;
        buf[pos++] = kindB;
        buf[pos++] = kindC;
        for (int i = 0; i < 240; i++) buf[pos++] = body[i];
        return buf;
    }
    public long timestamp;
    public byte kindA;
    public byte kindB;
    public byte kindC;
    public byte[] body;
    public final byte typeCode;
}
