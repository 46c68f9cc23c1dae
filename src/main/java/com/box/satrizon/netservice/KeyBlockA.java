package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Data block (typeCode 0xB8).
 * Serialized to 256 bytes: 8-byte ID + 48-byte key + 128-byte data, rest left zero.
 */
public class KeyBlockA {
    public KeyBlockA() {
        this.typeCode = (byte)0xB8;
        this.keyA = new byte[48];
        this.keyB = new byte[128];
    }
    public byte[] toBytes() {
        // Uses 8+48+128 = 184 bytes, and bytes 184..255 keep Java's zero default. The return of
        // writeLongLE is taken as the next free position.
        byte[] data = new byte[256];
        int pos = ByteUtils.writeLongLE(sessionId, data, 0);
        for (int i = 0; i < 48; i++) data[pos++] = keyA[i];
        for (int i = 0; i < 128; i++) data[pos++] = keyB[i];
        return data;
    }
    public long sessionId;
    public byte[] keyA;
    public byte[] keyB;
    public final byte typeCode;
}
