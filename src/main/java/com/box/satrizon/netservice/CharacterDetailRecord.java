/*
 * Holds a character entry: a Header, a two-byte record id, five 24-byte name fields, five
 * single-byte values and four groups of three nested slot records. decode and encode pass one
 * running offset through header.parse or header.writeTo, then the fixed fields, then each slot's
 * decodeFrom or encodeInto, taking back the advanced position each time. The slot records are
 * created once in the constructor and filled in place.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * 角色详情记录
 * Header + RecordID + 5 个名称串 + 属性 + 槽位
 */
public class CharacterDetailRecord {
    public final byte typeCode = (byte) 0xCE;
    public Header header;
    public short recordId;
    public byte[] nameA;                  // 24 bytes
    public byte[] nameB;                  // 24 bytes
    public byte[] nameC;                  // 24 bytes
    public byte[] nameD;                  // 24 bytes
    public byte[] nameE;                  // 24 bytes
    public byte mode;
    public byte grade;
    public byte tier;
    public byte phase;
    public byte count;
    /**
     * The groups alternate KindValueRecord (3 bytes) and IndexedDataRecord (7 bytes), and must
     * stay in A, B, C, D order for decode and encode to agree.
     */
    public KindValueRecord[] slotsA;      // 3 条
    public IndexedDataRecord[] slotsB;    // 3 条
    public KindValueRecord[] slotsC;      // 3 条
    public IndexedDataRecord[] slotsD;    // 3 条

    public CharacterDetailRecord() {
        header = new Header();
        nameA = new byte[24];
        nameB = new byte[24];
        nameC = new byte[24];
        nameD = new byte[24];
        nameE = new byte[24];
        slotsA = new KindValueRecord[3];
        for (int i = 0; i < 3; i++) slotsA[i] = new KindValueRecord();
        slotsB = new IndexedDataRecord[3];
        for (int i = 0; i < 3; i++) slotsB[i] = new IndexedDataRecord();
        slotsC = new KindValueRecord[3];
        for (int i = 0; i < 3; i++) slotsC[i] = new KindValueRecord();
        slotsD = new IndexedDataRecord[3];
        for (int i = 0; i < 3; i++) slotsD[i] = new IndexedDataRecord();
    }

    /**
     * Names and single bytes throw ArrayIndexOutOfBoundsException if data runs short, but a slot
     * without room is skipped by decodeFrom, which keeps its old values and returns the same
     * offset.
     */
    public void decode(byte[] data) {
        int off = 0;
        off = header.parse(data, off);

        recordId = ByteUtils.readShortLE(data, off); off += 2;

        for (int i = 0; i < 24; i++) nameA[i] = data[off++];
        for (int i = 0; i < 24; i++) nameB[i] = data[off++];
        for (int i = 0; i < 24; i++) nameC[i] = data[off++];
        for (int i = 0; i < 24; i++) nameD[i] = data[off++];
        for (int i = 0; i < 24; i++) nameE[i] = data[off++];

        mode = data[off++];
        grade = data[off++];
        tier = data[off++];
        phase = data[off++];
        count = data[off++];

        // With a header of h bytes, slotsA starts at h+127, slotsB at h+136, slotsC at h+157 and
        // slotsD at h+166, and the last slot ends at h+187.
        for (int i = 0; i < 3; i++) off = slotsA[i].decodeFrom(data, off);
        for (int i = 0; i < 3; i++) off = slotsB[i].decodeFrom(data, off);
        for (int i = 0; i < 3; i++) off = slotsC[i].decodeFrom(data, off);
        for (int i = 0; i < 3; i++) off = slotsD[i].decodeFrom(data, off);
    }

    public byte[] encode() {
        byte[] data = new byte[256];
        int off = 0;
        off = header.writeTo(data, off);

        off = ByteUtils.writeShortLE(recordId, data, off);

        for (int i = 0; i < 24; i++) data[off++] = nameA[i];
        for (int i = 0; i < 24; i++) data[off++] = nameB[i];
        for (int i = 0; i < 24; i++) data[off++] = nameC[i];
        for (int i = 0; i < 24; i++) data[off++] = nameD[i];
        for (int i = 0; i < 24; i++) data[off++] = nameE[i];

        data[off++] = mode;
        data[off++] = grade;
        data[off++] = tier;
        data[off++] = phase;
        data[off++] = count;

        // A slot that would end past index 255 is not written by encodeInto, and the bytes after
        // h+187 stay zero.
        for (int i = 0; i < 3; i++) off = slotsA[i].encodeInto(data, off);
        for (int i = 0; i < 3; i++) off = slotsB[i].encodeInto(data, off);
        for (int i = 0; i < 3; i++) off = slotsC[i].encodeInto(data, off);
        for (int i = 0; i < 3; i++) off = slotsD[i].encodeInto(data, off);
        return data;
    }
}
