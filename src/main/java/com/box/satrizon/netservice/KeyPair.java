/*
 * Header followed by two 16-byte keys, 32 body bytes. readFrom parses them from offset 0, and
 * toBytes writes them in the same order into a fresh 256-byte buffer whose rest stays zero.
 */
package com.box.satrizon.netservice;

public class KeyPair {
    public final byte typeId = 51;
    public Header header =new Header();
    public byte[] keyA = new byte[16];
    public byte[] keyB = new byte[16];
    public KeyPair() {}
    public void readFrom(byte[] bs) {
        int readIndex = 0;
        readIndex=this.header.parse(bs,readIndex);
        // Bytes are copied into the existing arrays, so bs must hold at least the header plus 32
        // bytes.
        for(int i=0;i<16;i++) {
            this.keyA[i]=bs[readIndex];
            readIndex++;
        }
        for(int i=0;i<16;i++) {
            this.keyB[i]=bs[readIndex];
            readIndex++;
        }
    }
    public byte[] toBytes() {
        byte[] bs = new byte[256];
        int writeIndex = 0;
        writeIndex=this.header.writeTo(bs,writeIndex);
        for(int i=0;i<16;i++) {
            bs[writeIndex]=this.keyA[i];
            writeIndex++;
        }
        for(int i=0;i<16;i++) {
            bs[writeIndex]=this.keyB[i];
            writeIndex++;
        }
        return bs;
    }
}
