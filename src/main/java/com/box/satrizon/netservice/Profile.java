/*
 * Holds a 104-byte little-endian record as public fields. It is written by writeTo at any offset
 * or by toBytes at 0, and read by parse from 0. The layout matches Account up to offset at bytes
 * 73-74, then reserved, a 4-byte total, status, a 2-byte count and spare come before serialNo. All
 * three methods walk one fixed order and must change together. Envelope relies on writeTo filling
 * exactly 104 bytes before its tag.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

public class Profile {
    /**
     * 0x68 is 104, the byte count that writeTo checks for and returns past.
     */
    final public byte typeCode = (byte)0x68;
    public Header header = new Header();
    public short code;
    public byte kind;
    public byte level;
    public byte mode;
    public byte flagA;
    public byte flagB;
    public byte slot;
    public byte altSlot;
    public byte extraA;
    public byte extraB;
    public byte extraC;
    public byte[] label = new byte[10];
    public byte[] payload = new byte[32];

    public short offset;
    public byte reserved;
    public int total;
    public byte status;
    public short count;
    public byte spare;
    public byte[] serialNo = new byte[13];
    public short size;
    public byte tailX;
    public byte tailY;
    public byte tailZ;
    public byte trailerA;
    public byte trailerB;

    /**
     * Returns offset + 104 after writing. If data has fewer than offset + 104 bytes, it writes
     * nothing and returns offset unchanged.
     */
    public int writeTo(byte[] data, int offset) {
        int result = offset;
        if (data.length < (offset + 104)) return result;
        int cursor = offset;
        cursor = header.writeTo(data, cursor);
        cursor = ByteUtils.writeShortLE(code, data, cursor);
        data[cursor ++] = kind;
        data[cursor ++] = level;
        data[cursor ++] = mode;
        data[cursor ++] = flagA;
        data[cursor ++] = flagB;
        data[cursor ++] = slot;
        data[cursor ++] = altSlot;
        data[cursor ++] = extraA;
        data[cursor ++] = extraB;
        data[cursor ++] = extraC;
        for (int i=0;i<10;i++) {
            data[cursor++] = this.label[i];
        }
        for (int i=0;i<32;i++) {
            data[cursor++] = this.payload[i];
        }
        // The parameter offset shadows the field here, so this.offset is needed to write the
        // field's value instead of the buffer position.
        cursor = ByteUtils.writeShortLE(this.offset, data, cursor);
        // From the record's start: offset 73-74, reserved 75, total 76-79, status 80, count 81-82,
        // spare 83, serialNo 84-96, size 97-98 and the five tail bytes 99-103.
        data[cursor++] = reserved;
        cursor = ByteUtils.writeIntLE(total, data, cursor);
        data[cursor++] = status;
        cursor = ByteUtils.writeShortLE(count, data, cursor);
        data[cursor++] = spare;
        for (int i=0;i<13;i++) {
            data[cursor++] = this.serialNo[i];
        }
        cursor = ByteUtils.writeShortLE(size, data, cursor);
        data[cursor++] = tailX;
        data[cursor++] = tailY;
        data[cursor++] = tailZ;
        data[cursor++] = trailerA;
        data[cursor++] = trailerB;
        result = offset + 104;
        return result;
    }

    /**
     * Reads from index 0 with no length check of its own, so data needs at least 104 bytes laid
     * out as writeTo produces them.
     */
    public void parse(byte[] data) {
        int cursor = 0;
        cursor = header.parse(data, cursor);
        // readShortLE and readIntLE return the value, not a new cursor, so each multi-byte read
        // needs its own cursor advance of 2 or 4.
        code = ByteUtils.readShortLE(data, cursor);
        cursor += 2;
        kind = data[cursor ++];
        level = data[cursor ++];
        mode = data[cursor ++];
        flagA = data[cursor ++];
        flagB = data[cursor ++];
        slot = data[cursor ++];
        altSlot = data[cursor ++];
        extraA = data[cursor ++];
        extraB = data[cursor ++];
        extraC = data[cursor ++];
        for (int i=0;i<10;i++) {
            this.label[i] = data[cursor++];
        }
        for (int i=0;i<32;i++) {
            this.payload[i] = data[cursor++];
        }
        offset = ByteUtils.readShortLE(data, cursor);
        cursor += 2;
        reserved = data[cursor++];
        total = ByteUtils.readIntLE(data, cursor);
        cursor += 4;
        status = data[cursor++];
        count = ByteUtils.readShortLE(data, cursor);
        cursor += 2;
        spare = data[cursor++];
        for (int i=0;i<13;i++) {
            this.serialNo[i] = data[cursor++];
        }
        size = ByteUtils.readShortLE(data, cursor);
        cursor += 2;
        tailX = data[cursor++];
        tailY = data[cursor++];
        tailZ = data[cursor++];
        trailerA = data[cursor++];
        trailerB = data[cursor++];
    }

    /**
     * Follows the same sequence as writeTo at offset 0 but without the length check; here offset
     * means the field, since no parameter shadows it. Bytes 104 to 255 stay zero.
     */
    public byte[] toBytes() {
        byte[] data = new byte[256];
        int cursor = 0;
        cursor = header.writeTo(data, cursor);
        cursor = ByteUtils.writeShortLE(code, data, cursor);
        data[cursor ++] = kind;
        data[cursor ++] = level;
        data[cursor ++] = mode;
        data[cursor ++] = flagA;
        data[cursor ++] = flagB;
        data[cursor ++] = slot;
        data[cursor ++] = altSlot;
        data[cursor ++] = extraA;
        data[cursor ++] = extraB;
        data[cursor ++] = extraC;
        for (int i=0;i<10;i++) {
            data[cursor++] = this.label[i];
        }
        for (int i=0;i<32;i++) {
            data[cursor++] = this.payload[i];
        }
        cursor = ByteUtils.writeShortLE(offset, data, cursor);
        data[cursor++] = reserved;
        cursor = ByteUtils.writeIntLE(total, data, cursor);
        data[cursor++] = status;
        cursor = ByteUtils.writeShortLE(count, data, cursor);
        data[cursor++] = spare;
        for (int i=0;i<13;i++) {
            data[cursor++] = this.serialNo[i];
        }
        cursor = ByteUtils.writeShortLE(size, data, cursor);
        data[cursor++] = tailX;
        data[cursor++] = tailY;
        data[cursor++] = tailZ;
        data[cursor++] = trailerA;
        data[cursor++] = trailerB;
        return data;
    }
}
