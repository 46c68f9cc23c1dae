package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Setting record of device types 0x14-0x16, 113 bytes (the frame's subtype): header, the request
 * code sessionId, ten single bytes (typeA..typeF and four spare), nameBytes[10], secret[32],
 * countA, tokenBytes[13] (the date), countB..countE, hashBytes[16] and checksum. The same order
 * as AccountLite up to tokenBytes.
 */
public class ConfigRecord {
    public Header header = new Header();
    public short sessionId;
    public byte typeA;
    public byte typeB;
    public byte typeC;
    public byte typeD;
    public byte typeE;
    public byte typeF;
    public byte[] nameBytes = new byte[10];
    public byte[] secret = new byte[32];
    public short countA;
    public byte[] tokenBytes = new byte[13];
    public short countB;
    public short countC;
    public short countD;
    public short countE;
    public byte[] hashBytes = new byte[16];
    public byte checksum;

    /**
     * There is no length check; fewer than 113 bytes throws an array index exception.
     */
    public void parse(byte[] data) {
        int cursor = header.parse(data, 0);
        sessionId = ByteUtils.readShortLE(data, cursor);
        cursor += 2;
        typeA = data[cursor++];
        typeB = data[cursor++];
        typeC = data[cursor++];
        typeD = data[cursor++];
        typeE = data[cursor++];
        typeF = data[cursor++];
        cursor += 4;
        for (int i = 0; i < 10; i++) nameBytes[i] = data[cursor++];
        for (int i = 0; i < 32; i++) secret[i] = data[cursor++];
        countA = ByteUtils.readShortLE(data, cursor);
        cursor += 2;
        for (int i = 0; i < 13; i++) tokenBytes[i] = data[cursor++];
        countB = ByteUtils.readShortLE(data, cursor);
        countC = ByteUtils.readShortLE(data, cursor + 2);
        countD = ByteUtils.readShortLE(data, cursor + 4);
        countE = ByteUtils.readShortLE(data, cursor + 6);
        cursor += 8;
        for (int i = 0; i < 16; i++) hashBytes[i] = data[cursor++];
        checksum = data[cursor];
    }

    /**
     * The 256-byte frame payload; the spare bytes and bytes 113-255 stay zero.
     */
    public byte[] toBytes() {
        byte[] data = new byte[256];
        int cursor = header.writeTo(data, 0);
        cursor = ByteUtils.writeShortLE(sessionId, data, cursor);
        data[cursor++] = typeA;
        data[cursor++] = typeB;
        data[cursor++] = typeC;
        data[cursor++] = typeD;
        data[cursor++] = typeE;
        data[cursor++] = typeF;
        cursor += 4;
        for (int i = 0; i < 10; i++) data[cursor++] = nameBytes[i];
        for (int i = 0; i < 32; i++) data[cursor++] = secret[i];
        cursor = ByteUtils.writeShortLE(countA, data, cursor);
        for (int i = 0; i < 13; i++) data[cursor++] = tokenBytes[i];
        cursor = ByteUtils.writeShortLE(countB, data, cursor);
        cursor = ByteUtils.writeShortLE(countC, data, cursor);
        cursor = ByteUtils.writeShortLE(countD, data, cursor);
        cursor = ByteUtils.writeShortLE(countE, data, cursor);
        for (int i = 0; i < 16; i++) data[cursor++] = hashBytes[i];
        data[cursor] = checksum;
        return data;
    }
}
