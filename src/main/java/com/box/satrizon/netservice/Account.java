/*
 * Holds one 96-byte little-endian record as public fields. parse fills the fields from a byte
 * array, toBytes lays them back out into a 256-byte buffer, and copy clones them. Each of the
 * three starts with Header's 19 bytes and then walks the remaining fields in one fixed order, so a
 * field that is added, moved or resized must change in all three together. The first 88 bytes
 * match AccountLite's layout.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;
import java.io.Serializable;

public class Account implements Serializable {
    /**
     * 0x60 is 96, the number of bytes that parse and toBytes cover.
     */
    final public byte typeCode = (byte) 0x60;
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
    public byte[] serialNo = new byte[13];
    public short total;
    public byte flag;
    public byte status;
    public byte count;
    public byte spare;
    public byte parity;
    public byte checkA;

    /**
     * Reads from index 0 and does no length check of its own beyond Header.parse, so data needs at
     * least 96 bytes. The label, payload and serialNo arrays are filled in place, not replaced.
     */
    public void parse(byte[] data) {
        int cursor = 0;
        cursor = header.parse(data, cursor);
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
        // Offsets so far are Header 0-18, code 19-20, the ten single bytes 21-30, label 31-40 and
        // payload 41-72. That puts offset at 73-74 and serialNo at 75-87.
        offset = ByteUtils.readShortLE(data, cursor);
        cursor += 2;
        for (int i=0;i<13;i++) {
            this.serialNo[i] = data[cursor++];
        }
        // total sits at 88-89, and the six trailing bytes at 90-95 end the record at 96 bytes.
        total = ByteUtils.readShortLE(data, cursor);
        cursor += 2;
        flag = data[cursor++];
        status = data[cursor++];
        count = data[cursor++];
        spare = data[cursor++];
        parity = data[cursor++];
        checkA = data[cursor++];
    }

    public byte[] toBytes() {
        // Bytes 96 to 255 stay zero, and callers get the whole 256-byte buffer.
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
        for (int i=0;i<13;i++) {
            data[cursor++] = this.serialNo[i];
        }
        cursor = ByteUtils.writeShortLE(total, data, cursor);
        data[cursor++] = flag;
        data[cursor++] = status;
        data[cursor++] = count;
        data[cursor++] = spare;
        data[cursor++] = parity;
        data[cursor++] = checkA;
        return data;
    }

    /**
     * The new Account brings its own arrays, which are filled element by element, and header is
     * cloned through Header.copy. Changing the copy's arrays or header therefore leaves this
     * object untouched.
     */
    public Account copy() {
        Account result = new Account();
        result.header = header.copy();
        result.code = code;
        result.kind = kind;
        result.level = level;
        result.mode = mode;
        result.flagA = flagA;
        result.flagB = flagB;
        result.slot = slot;
        result.altSlot = altSlot;
        result.extraA = extraA;
        result.extraB = extraB;
        result.extraC = extraC;
        for (int i=0;i<10;i++) {
            result.label[i] = label[i];
        }
        for (int i=0;i<32;i++) {
            result.payload[i] = payload[i];
        }
        result.offset = offset;
        for (int i=0;i<13;i++) {
            result.serialNo[i] = serialNo[i];
        }
        result.total = total;
        result.flag = flag;
        result.status = status;
        result.count = count;
        result.spare = spare;
        result.parity = parity;
        result.checkA = checkA;
        return result;
    }

}
