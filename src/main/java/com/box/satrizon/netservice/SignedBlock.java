package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Data block (typeCode 0xE9).
 * Serialized to a 256-byte buffer: 48-byte key + 180-byte payload
 * + 2 flags + 2-byte size + 1 flag = 233 bytes used.
 */
public class SignedBlock {
    public SignedBlock() {
        this.typeCode = (byte)0xE9;
        this.headerKey = new byte[48];
        this.payload = new byte[180];
    }
    public byte[] toBytes() {
        // Writes 48+180+1+1+2+1 = 233 bytes, and bytes 233..255 stay zero. There is no session ID
        // in front, so headerKey starts at offset 0.
        byte[] data = new byte[256];
        int pos = 0;
        for (int i = 0; i < 48; i++) data[pos++] = headerKey[i];
        for (int i = 0; i < 180; i++) data[pos++] = payload[i];
        data[pos++] = flagA;
        data[pos++] = flagB;
        pos = ByteUtils.writeShortLE(size, data, pos);
        data[pos++] = flagC;
        return data;
    }
    public byte[] headerKey;
    public byte[] payload;
    public byte flagA;
    public byte flagB;
    public short size;
    public byte flagC;
    public final byte typeCode;
}
