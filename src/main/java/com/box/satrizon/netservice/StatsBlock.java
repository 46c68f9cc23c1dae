package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Wire-format record - statistics block (tag 0xF5).
 * Layout: 0-3 int, 4 byte, 5-244 30 longs. Ends at offset 245.
 */
public class StatsBlock {
    public final byte tag = (byte) 0xF5;
    public int total;
    public byte modeByte;
    public long[] statValues = new long[30];

    public StatsBlock() {
    }

    /**
     * Reads from offset 0 with no Header. It needs at least 245 bytes (4+1+30x8), or it throws
     * partway.
     */
    public void parse(byte[] data) {
        int off = 0;
        total = ByteUtils.readIntLE(data, off); off += 4;
        modeByte = data[off++];
        for (int i = 0; i < 30; i++) {
            statValues[i] = ByteUtils.readLongLE(data, off); off += 8;
        }
    }
}
