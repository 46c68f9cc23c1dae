/*
 * Packs an 8-byte little-endian session ID and three key arrays into a new 256-byte buffer in
 * fixed order.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Data block (typeCode 0xF8).
 * Serialized to 256 bytes: 8-byte ID + 48 + 128 + 64 bytes of key data.
 */
public class KeyBlockB {
    public KeyBlockB() {
        this.typeCode = (byte)0xF8;
        this.keyA = new byte[48];
        this.keyB = new byte[128];
        this.keyC = new byte[64];
    }
    public byte[] toBytes() {
        // 8 + 48 + 128 + 64 makes 248 bytes, so the last 8 stay zero; only the first 48, 128 and
        // 64 bytes of each array are copied.
        byte[] data = new byte[256];
        int pos = ByteUtils.writeLongLE(sessionId, data, 0);
        for (int i = 0; i < 48; i++) data[pos++] = keyA[i];
        for (int i = 0; i < 128; i++) data[pos++] = keyB[i];
        for (int i = 0; i < 64; i++) data[pos++] = keyC[i];
        return data;
    }
    public long sessionId;
    public byte[] keyA;
    public byte[] keyB;
    public byte[] keyC;
    public final byte typeCode;
}
