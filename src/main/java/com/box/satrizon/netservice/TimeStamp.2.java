package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

/**
 * Wire-format record - one 8-byte value (tag 0x08). Standalone; no Header.
 */
public class TimeStamp {
    public final byte tag = (byte) 0x08;
    public long time;

    public TimeStamp() {
    }

    /**
     * Only the first 8 bytes are read, and any longer input is ignored.
     */
    public void parse(byte[] data) {
        time = ByteUtils.readLongLE(data, 0);
    }
}
