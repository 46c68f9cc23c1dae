package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * The server's box list (reply 115 to Get-BoxList): tag = the number of boxes, then 15 u64 box
 * ids (timesA) and 15 u64 device-type masks (timesB, 0 = every type allowed), 241 bytes.
 */
public class TimeTable {
    public byte tag;
    public long[] timesA = new long[15];
    public long[] timesB = new long[15];

    public void parse(byte[] data) {
        int cursor = 0;
        tag = data[cursor++];
        for (int i = 0; i < 15; i++, cursor += 8) timesA[i] = ByteUtils.readLongLE(data, cursor);
        for (int i = 0; i < 15; i++, cursor += 8) timesB[i] = ByteUtils.readLongLE(data, cursor);
    }
}
