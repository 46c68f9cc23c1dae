/*
 * Loads a server profile from a byte buffer by reading a header and then a fixed run of fields in
 * order: five little-endian shorts, seventeen single bytes and six byte blocks. The blocks are
 * copied into arrays made in the constructor, so one instance can be parsed again and is
 * overwritten field by field.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;
import java.io.Serializable;

/**
 * Server profile record (typeCode 0xBE), parsed from a byte buffer:
 * header, scalar fields and fixed-size byte blocks.
 */
public class ServerProfile implements Serializable {
    public ServerProfile() {
        this.typeCode = (byte)0xBE;
        this.header = new Header();
        this.keyData = new byte[32];
        this.nameBytes = new byte[13];
        this.secretA = new byte[32];
        this.secretB = new byte[32];
        this.secretC = new byte[32];
        this.extra = new byte[3];
    }
    // Parse bytes from position 0, starting with the header.
    public void parse(byte[] data) {
        // Past the header the reads use 171 bytes: 2 + 10 + 32 + 2 + 2 + 7 + 2 + 13 + 96 + 2 + 3.
        // A shorter buffer throws ArrayIndexOutOfBoundsException with earlier fields already
        // updated.
        int pos = 0;
        pos = header.parse(data, pos);
        // Short reads leave the position unchanged, hence the explicit step of 2 after each.
        serial = ByteUtils.readShortLE(data, pos); pos += 2;
        flags = data[pos++];
        mode = data[pos++];
        level = data[pos++];
        slot = data[pos++];
        kind = data[pos++];
        group = data[pos++];
        rank = data[pos++];
        stage = data[pos++];
        zone = data[pos++];
        region = data[pos++];
        // The key bytes are copied one by one, so later changes to the input array do not reach
        // this field.
        for (int i = 0; i < 32; i++) keyData[i] = data[pos++];
        width = ByteUtils.readShortLE(data, pos); pos += 2;
        height = ByteUtils.readShortLE(data, pos); pos += 2;
        tier = data[pos++];
        phase = data[pos++];
        mask = data[pos++];
        span = data[pos++];
        cursor = data[pos++];
        limit = data[pos++];
        reserve = data[pos++];
        total = ByteUtils.readShortLE(data, pos); pos += 2;
        for (int i = 0; i < 13; i++) nameBytes[i] = data[pos++];
        for (int i = 0; i < 32; i++) secretA[i] = data[pos++];
        for (int i = 0; i < 32; i++) secretB[i] = data[pos++];
        for (int i = 0; i < 32; i++) secretC[i] = data[pos++];
        // The checksum is only stored; parse does not compare it with anything.
        checksum = ByteUtils.readShortLE(data, pos); pos += 2;
        for (int i = 0; i < 3; i++) extra[i] = data[pos++];
    }
    public short checksum;
    public short serial;
    public byte flags;
    public byte mode;
    public byte level;
    public byte slot;
    public byte kind;
    public byte group;
    public byte rank;
    public byte stage;
    public byte zone;
    public byte region;
    public short width;
    public short height;
    public byte tier;
    public byte phase;
    public byte mask;
    public byte span;
    public byte cursor;
    public byte limit;
    public byte reserve;
    public short total;
    public byte[] keyData;
    public byte[] nameBytes;
    public byte[] secretA;
    public byte[] secretB;
    public byte[] secretC;
    public byte[] extra;
    public final byte typeCode;
    public Header header;
}
