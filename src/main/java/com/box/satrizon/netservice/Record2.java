/*
 * Header followed by a two-byte id and one value byte, 3 body bytes. readFrom parses them from
 * offset 0, and toBytes writes them in the same order into a fresh 256-byte buffer whose rest
 * stays zero.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;
import java.io.Serializable;

public class Record2 implements Serializable{
    public final byte typeId = 22;
    public Header header =new Header();
    public short id;
    public byte value;
    public Record2() {}
    public void readFrom(byte[] bs) {
        int readIndex = 0;
        readIndex=this.header.parse(bs,readIndex);
        this.id= ByteUtils.readShortLE(bs, readIndex);
        readIndex+=2;
        this.value=bs[readIndex];
        readIndex++;
    }
    public byte[] toBytes() {
        byte[] bs = new byte[256];
        int writeIndex = 0;
        writeIndex=this.header.writeTo(bs,writeIndex);
        writeIndex =ByteUtils.writeShortLE(this.id, bs, writeIndex);
        bs[writeIndex]=this.value;
        writeIndex++;
        return bs;
    }
}
