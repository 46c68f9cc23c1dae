/*
 * Packs a two-byte index and five data bytes into seven consecutive bytes of a shared buffer and
 * returns the offset after them, so enclosing records can chain calls.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * 索引数据记录 (7 bytes)
 * Index(2) + Data(5)
 */
public class IndexedDataRecord {
    public final byte typeCode = 0x07;
    public short index;
    public byte[] data;

    public IndexedDataRecord() {
        data = new byte[5];
    }

    // 序列化: 写入 buf[off..off+6]
    public int encodeInto(byte[] buf, int off) {
        // When fewer than 7 bytes remain, nothing is written and off comes back unchanged; off
        // advances by a fixed 7 rather than by pos.
        if (buf.length >= off + 7) {
            int pos = ByteUtils.writeShortLE(index, buf, off);
            for (int i = 0; i < 5; i++) {
                buf[pos++] = data[i];
            }
            off += 7;
        }
        return off;
    }

    public int decodeFrom(byte[] buf, int off) {
        if (buf.length >= off + 7) {
            index = ByteUtils.readShortLE(buf, off);
            off += 2;
            for (int i = 0; i < 5; i++) {
                data[i] = buf[off++];
            }
        }
        return off;
    }
}
