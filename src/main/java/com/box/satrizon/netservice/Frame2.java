/*
 * Seven-byte record with no header: a two-byte sequence written through ByteUtils, then five code
 * bytes. writeTo and readFrom place it at an offset the caller gives and return the next offset.
 * toBytes puts it at the start of a fresh 256-byte buffer, and copy duplicates every field.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;
import java.io.Serializable;

public class Frame2 implements Serializable{
    public final byte typeId = 7;
    public short sequence;
    public byte code1;
    public byte code2;
    public byte code3;
    public byte code4;
    public byte code5;
    public Frame2() {}
    /**
     * Writes only if all 7 bytes fit; otherwise the buffer is untouched and writeIndex comes back
     * unchanged, so a caller can detect the skip by comparing indexes. Example: a 10-byte array
     * with writeIndex 4 fails the check because 10 < 11.
     */
    public int writeTo(byte[] bs,int writeIndex) {
        if(bs.length>=writeIndex+7) {
            int index =ByteUtils.writeShortLE(this.sequence, bs, writeIndex);
            bs[index]=this.code1;
            index++;
            bs[index]=this.code2;
            index++;
            bs[index]=this.code3;
            index++;
            bs[index]=this.code4;
            index++;
            bs[index]=this.code5;
            // index stops at writeIndex+6 after the last code byte is stored, so the return value
            // is taken from the start position plus 7.
            writeIndex+=7;
        }
        return writeIndex;
    }
    public byte[] toBytes() {
        byte[] bs = new byte[256];
        int writeIndex = 0;
            writeIndex =ByteUtils.writeShortLE(this.sequence, bs, writeIndex);
            bs[writeIndex]=this.code1;
            writeIndex++;
            bs[writeIndex]=this.code2;
            writeIndex++;
            bs[writeIndex]=this.code3;
            writeIndex++;
            bs[writeIndex]=this.code4;
            writeIndex++;
            bs[writeIndex]=this.code5;
            writeIndex++;
        return bs;
    }
    public int readFrom(byte[] bs,int readIndex) {
        // Same all-or-nothing rule as writeTo: if 7 bytes are not available the fields keep their
        // old values and readIndex is returned as given.
        if(bs.length>=readIndex+7) {
            this.sequence= ByteUtils.readShortLE(bs, readIndex);
            readIndex+=2;
            this.code1=bs[readIndex];
            readIndex++;
            this.code2=bs[readIndex];
            readIndex++;
            this.code3=bs[readIndex];
            readIndex++;
            this.code4=bs[readIndex];
            readIndex++;
            this.code5=bs[readIndex];
            readIndex++;
        }
        return readIndex;
    }
    public Frame2 copy() {
        Frame2 frame=new Frame2();
        frame.sequence=this.sequence;
        frame.code1=this.code1;
        frame.code2=this.code2;
        frame.code3=this.code3;
        frame.code4=this.code4;
        frame.code5=this.code5;
        return frame;
    }
}
