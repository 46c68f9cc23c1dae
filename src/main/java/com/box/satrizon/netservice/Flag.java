/*
 * Header followed by a single value byte, parsed from offset 0; no write method exists.
 */
package com.box.satrizon.netservice;

public class Flag {
    public final byte typeId = 20;
    public Header header =new Header();
    public byte value;
    public Flag() {}
    public void readFrom(byte[] bs) {
        int readIndex = 0;
        readIndex=this.header.parse(bs,readIndex);
        this.value=bs[readIndex];
        readIndex++;
    }
}
