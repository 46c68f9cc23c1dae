/*
 * Write-only record: the header, then the 8-byte timestamp through ByteUtils, then one value byte.
 * These go into a fresh 256-byte buffer, which is returned whole.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

public class Ticket {
    public final byte typeId = 28;
    public Header header =new Header();
    public long timestamp;
    public byte value;
    public Ticket() {}
    public byte[] toBytes() {
        byte[] bs = new byte[256];
        int writeIndex = 0;
        writeIndex=this.header.writeTo(bs,writeIndex);
            writeIndex =ByteUtils.writeLongLE(this.timestamp, bs, writeIndex);
            bs[writeIndex]=this.value;
            writeIndex++;
        return bs;
    }
}
