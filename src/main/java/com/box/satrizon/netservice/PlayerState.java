/*
 * Fills a player state from a byte buffer in one pass: the header first, then a fixed sequence of
 * little-endian shorts, one int, single bytes and three byte blocks. Each field's offset depends
 * on every field before it, so inserting, removing or resizing one shifts all later fields.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Player state data (typeCode 0x68).
 * Parsed from a byte buffer: header, 2-byte version, 10 single bytes,
 * 10-byte and 32-byte blocks, mixed scalars, a 13-byte block and trailing bytes.
 */
public class PlayerState {
    public PlayerState() {
        this.typeCode = (byte)0x68;
        this.header = new Header();
        this.nameBytes = new byte[10];
        this.dataBytes = new byte[32];
        this.shortName = new byte[13];
    }
    public void parse(byte[] data) {
        int pos = 0;
        // The header reader returns where the body starts; all later offsets build on it.
        pos = header.parse(data, pos);
        // After the header the method consumes 85 bytes: 2 + 10 + 10 + 32 + 2 + 1 + 4 + 1 + 2 + 1
        // + 13 + 2 + 5.
        version = ByteUtils.readShortLE(data, pos); pos += 2;
        kind = data[pos++];
        rank = data[pos++];
        phase = data[pos++];
        zone = data[pos++];
        level = data[pos++];
        group = data[pos++];
        step = data[pos++];
        stage = data[pos++];
        tier = data[pos++];
        slot = data[pos++];
        for (int i = 0; i < 10; i++) nameBytes[i] = data[pos++];
        for (int i = 0; i < 32; i++) dataBytes[i] = data[pos++];
        offset = ByteUtils.readShortLE(data, pos); pos += 2;
        code = data[pos++];
        // The count is the only 4-byte field, so the position moves by 4 here.
        count = ByteUtils.readIntLE(data, pos); pos += 4;
        status = data[pos++];
        weight = ByteUtils.readShortLE(data, pos); pos += 2;
        option = data[pos++];
        for (int i = 0; i < 13; i++) shortName[i] = data[pos++];
        limit = ByteUtils.readShortLE(data, pos); pos += 2;
        alpha = data[pos++];
        beta = data[pos++];
        gamma = data[pos++];
        flagA = data[pos++];
        flagB = data[pos++];
    }
    public short version;
    public byte kind;
    public byte rank;
    public byte phase;
    public byte zone;
    public byte level;
    public byte group;
    public byte step;
    public byte stage;
    public byte tier;
    public byte slot;
    public byte[] nameBytes;
    public byte[] dataBytes;
    public short offset;
    public byte code;
    public int count;
    public byte status;
    public short weight;
    public byte option;
    public byte[] shortName;
    public short limit;
    public byte alpha;
    public byte beta;
    public byte gamma;
    public byte flagA;
    public byte flagB;
    public final byte typeCode;
    public Header header;
}
