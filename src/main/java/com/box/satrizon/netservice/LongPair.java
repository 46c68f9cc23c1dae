/*
 * Two 8-byte longs with no header, read through ByteUtils from offsets 0 and 8; the array needs at
 * least 16 bytes.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

public class LongPair {
    public final byte typeId = 16;
    public long startTime;
    public long endTime;
    public LongPair() {}
    public void readFrom(byte[] bs) {
        int readIndex = 0;
        this.startTime= ByteUtils.readLongLE(bs, readIndex);
        readIndex+=8;
        this.endTime= ByteUtils.readLongLE(bs, readIndex);
        readIndex+=8;
    }
}
