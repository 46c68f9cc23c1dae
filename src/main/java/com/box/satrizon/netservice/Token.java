/*
 * Write-only record: the header, a kind byte, the 24 data bytes and a tail byte, 26 body bytes in
 * all, written into a fresh 256-byte buffer. data must hold at least 24 bytes.
 */
package com.box.satrizon.netservice;

public class Token {
    public final byte typeId = 45;
    public Header header =new Header();
    public byte kind;
    public byte[] data = new byte[24];
    public byte tail;
    public Token() {}
    public byte[] toBytes() {
        byte[] bs = new byte[256];
        int writeIndex = 0;
        writeIndex=this.header.writeTo(bs,writeIndex);
            bs[writeIndex]=this.kind;
            writeIndex++;
            for(int i=0;i<24;i++) {
            bs[writeIndex]=this.data[i];
            writeIndex++;
            }
            bs[writeIndex]=this.tail;
            writeIndex++;
        return bs;
    }
}
