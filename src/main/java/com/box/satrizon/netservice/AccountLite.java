/*
 * Holds the 88-byte short form of Account's record: the same Header, code, single-byte fields,
 * label, payload, offset and serialNo, in the same order and widths, without the eight bytes from
 * total onward. parse, toBytes and copy each walk that order, so all three must change together.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;
import java.io.Serializable;

public class AccountLite implements Serializable {
    /**
     * 0x58 is 88, the byte count of this layout: 19 for Header plus 2, 10, 10, 32, 2 and 13.
     */
    final public byte typeCode = (byte) 0x58;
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

    /**
     * Needs at least 88 bytes from index 0. Any bytes past serialNo are ignored, so a 96-byte
     * Account buffer parses into its first 88 bytes.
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
        offset = ByteUtils.readShortLE(data, cursor);
        cursor += 2;
        for (int i=0;i<13;i++) {
            this.serialNo[i] = data[cursor++];
        }
    }

    public byte[] toBytes() {
        // Only bytes 0 to 87 are written; bytes 88 to 255 stay zero.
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
        return data;
    }

    /**
     * The new object's arrays are filled element by element and header comes from Header.copy, so
     * no array or Header is shared with this object.
     */
    public AccountLite copy() {
        AccountLite result = new AccountLite();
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
        return result;
    }
}
