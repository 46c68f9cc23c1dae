/*
 * Seven-byte element with no header, a two-byte id then five data bytes. writeTo and readFrom
 * place it at an offset the caller gives and return the next offset.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

public class Segment {
    public final byte typeId = 7;
    public short id;
    public byte[] data = new byte[5];
    public Segment() {}
    public int writeTo(byte[] bs,int writeIndex) {
        // Acts only if all 7 bytes fit in bs; otherwise nothing is written and writeIndex is
        // returned unchanged, as readFrom does for reads.
        if(bs.length>=writeIndex+7) {
            int index =ByteUtils.writeShortLE(this.id, bs, writeIndex);
            for(int i=0;i<5;i++) {
                bs[index]=this.data[i];
                index++;
            }
            writeIndex+=7;
        }
        return writeIndex;
    }
    public int readFrom(byte[] bs,int readIndex) {
        if(bs.length>=readIndex+7) {
            this.id= ByteUtils.readShortLE(bs, readIndex);
            readIndex+=2;
            for(int i=0;i<5;i++) {
                this.data[i]=bs[readIndex];
                readIndex++;
            }
        }
        return readIndex;
    }
}
