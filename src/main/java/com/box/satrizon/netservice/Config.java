/*
 * Holds one fixed-layout record, a Header followed by a 157-byte body of shorts, single bytes and
 * fixed-length byte arrays, and converts it to and from a byte array. readFrom and toBytes walk
 * the fields in one shared order with a running index, so that order, not the declaration order,
 * defines the wire layout. A field that is added must go in at the same position in readFrom,
 * toBytes and copy. copy builds a new instance with its own arrays and a header from
 * header.copy().
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;
import java.io.Serializable;

public class Config implements Serializable{
    public final byte typeId = -80;
    public Header header =new Header();
    public short idA;
    public byte flagA;
    public byte flagB;
    public byte flagC;
    public byte flagD;
    public byte flagE;
    public byte flagF;
    public byte flagG;
    public byte flagH;
    public byte flagI;
    public byte flagJ;
    /**
     * Fixed at 32 bytes; readFrom, toBytes and copy index it up to a literal 32 without checking
     * its length, so a shorter replacement array makes them throw ArrayIndexOutOfBoundsException.
     */
    public byte[] keyA = new byte[32];
    public short idB;
    public short idC;
    public byte codeA;
    public byte codeB;
    public byte codeC;
    public byte codeD;
    public byte codeE;
    public short idD;
    public byte codeF;
    public byte codeG;
    public byte[] keyB = new byte[32];
    public short idE;
    public byte codeH;
    public byte codeI;
    /**
     * keyC and keyD hold 24 bytes and keyE 13; the literal loop bounds in all three methods must
     * match these lengths.
     */
    public byte[] keyC = new byte[24];
    public byte[] keyD = new byte[24];
    public byte[] keyE = new byte[13];
    public byte tailA;
    public byte tailB;
    public byte tailC;
    public Config() {}
    /**
     * Parses in place from offset 0: the header's parse returns the index where the body begins,
     * and each field then moves the index on by its size. bs must hold the header plus 157 body
     * bytes. A shorter array throws ArrayIndexOutOfBoundsException partway through, and the fields
     * read before that point are already overwritten. Extra trailing bytes are ignored.
     */
    public void readFrom(byte[] bs) {
        int readIndex = 0;
        readIndex=this.header.parse(bs,readIndex);
        // readShortLE takes the index but does not return the next one, so each short read is
        // followed by a manual advance of 2.
        this.idA= ByteUtils.readShortLE(bs, readIndex);
        readIndex+=2;
        this.flagA=bs[readIndex];
        readIndex++;
        this.flagB=bs[readIndex];
        readIndex++;
        this.flagC=bs[readIndex];
        readIndex++;
        this.flagD=bs[readIndex];
        readIndex++;
        this.flagE=bs[readIndex];
        readIndex++;
        this.flagF=bs[readIndex];
        readIndex++;
        this.flagG=bs[readIndex];
        readIndex++;
        this.flagH=bs[readIndex];
        readIndex++;
        this.flagI=bs[readIndex];
        readIndex++;
        this.flagJ=bs[readIndex];
        readIndex++;
        // Bytes are copied into the existing keyA array, so the array object is kept and only its
        // contents change.
        for(int i=0;i<32;i++) {
            this.keyA[i]=bs[readIndex];
            readIndex++;
        }
        this.idB= ByteUtils.readShortLE(bs, readIndex);
        readIndex+=2;
        this.idC= ByteUtils.readShortLE(bs, readIndex);
        readIndex+=2;
        this.codeA=bs[readIndex];
        readIndex++;
        this.codeB=bs[readIndex];
        readIndex++;
        this.codeC=bs[readIndex];
        readIndex++;
        this.codeD=bs[readIndex];
        readIndex++;
        this.codeE=bs[readIndex];
        readIndex++;
        this.idD= ByteUtils.readShortLE(bs, readIndex);
        readIndex+=2;
        this.codeF=bs[readIndex];
        readIndex++;
        this.codeG=bs[readIndex];
        readIndex++;
        for(int i=0;i<32;i++) {
            this.keyB[i]=bs[readIndex];
            readIndex++;
        }
        this.idE= ByteUtils.readShortLE(bs, readIndex);
        readIndex+=2;
        this.codeH=bs[readIndex];
        readIndex++;
        this.codeI=bs[readIndex];
        readIndex++;
        for(int i=0;i<24;i++) {
            this.keyC[i]=bs[readIndex];
            readIndex++;
        }
        for(int i=0;i<24;i++) {
            this.keyD[i]=bs[readIndex];
            readIndex++;
        }
        for(int i=0;i<13;i++) {
            this.keyE[i]=bs[readIndex];
            readIndex++;
        }
        // After the three tail bytes the index equals the header length plus 157, but it is not
        // returned, so callers cannot learn from here where the record ended.
        this.tailA=bs[readIndex];
        readIndex++;
        this.tailB=bs[readIndex];
        readIndex++;
        this.tailC=bs[readIndex];
        readIndex++;
    }
    /**
     * Serializes into a fresh 256-byte buffer at offset 0 and returns the whole buffer, not just
     * the used part; every byte after the header plus 157 stays zero. The header may therefore
     * take at most 99 bytes, or the last writes fall outside the buffer.
     */
    public byte[] toBytes() {
        byte[] bs = new byte[256];
        int writeIndex = 0;
        writeIndex=this.header.writeTo(bs,writeIndex);
        // Unlike the read side, writeShortLE returns the next index, so no manual += 2 follows.
        writeIndex =ByteUtils.writeShortLE(this.idA, bs, writeIndex);
        bs[writeIndex]=this.flagA;
        writeIndex++;
        bs[writeIndex]=this.flagB;
        writeIndex++;
        bs[writeIndex]=this.flagC;
        writeIndex++;
        bs[writeIndex]=this.flagD;
        writeIndex++;
        bs[writeIndex]=this.flagE;
        writeIndex++;
        bs[writeIndex]=this.flagF;
        writeIndex++;
        bs[writeIndex]=this.flagG;
        writeIndex++;
        bs[writeIndex]=this.flagH;
        writeIndex++;
        bs[writeIndex]=this.flagI;
        writeIndex++;
        bs[writeIndex]=this.flagJ;
        writeIndex++;
        for(int i=0;i<32;i++) {
            bs[writeIndex]=this.keyA[i];
            writeIndex++;
        }
        writeIndex =ByteUtils.writeShortLE(this.idB, bs, writeIndex);
        writeIndex =ByteUtils.writeShortLE(this.idC, bs, writeIndex);
        bs[writeIndex]=this.codeA;
        writeIndex++;
        bs[writeIndex]=this.codeB;
        writeIndex++;
        bs[writeIndex]=this.codeC;
        writeIndex++;
        bs[writeIndex]=this.codeD;
        writeIndex++;
        bs[writeIndex]=this.codeE;
        writeIndex++;
        writeIndex =ByteUtils.writeShortLE(this.idD, bs, writeIndex);
        bs[writeIndex]=this.codeF;
        writeIndex++;
        bs[writeIndex]=this.codeG;
        writeIndex++;
        for(int i=0;i<32;i++) {
            bs[writeIndex]=this.keyB[i];
            writeIndex++;
        }
        writeIndex =ByteUtils.writeShortLE(this.idE, bs, writeIndex);
        bs[writeIndex]=this.codeH;
        writeIndex++;
        bs[writeIndex]=this.codeI;
        writeIndex++;
        for(int i=0;i<24;i++) {
            bs[writeIndex]=this.keyC[i];
            writeIndex++;
        }
        for(int i=0;i<24;i++) {
            bs[writeIndex]=this.keyD[i];
            writeIndex++;
        }
        for(int i=0;i<13;i++) {
            bs[writeIndex]=this.keyE[i];
            writeIndex++;
        }
        bs[writeIndex]=this.tailA;
        writeIndex++;
        bs[writeIndex]=this.tailB;
        writeIndex++;
        bs[writeIndex]=this.tailC;
        writeIndex++;
        return bs;
    }
    /**
     * The copy's arrays are the ones its own constructor allocated, filled element by element, so
     * changing a key in one instance does not change the other.
     */
    public Config copy() {
        Config config=new Config();
        config.header =this.header.copy();
            config.idA=this.idA;
            config.flagA=this.flagA;
            config.flagB=this.flagB;
            config.flagC=this.flagC;
            config.flagD=this.flagD;
            config.flagE=this.flagE;
            config.flagF=this.flagF;
            config.flagG=this.flagG;
            config.flagH=this.flagH;
            config.flagI=this.flagI;
            config.flagJ=this.flagJ;
            for(int i=0;i<32;i++) config.keyA[i]=this.keyA[i];
            config.idB=this.idB;
            config.idC=this.idC;
            config.codeA=this.codeA;
            config.codeB=this.codeB;
            config.codeC=this.codeC;
            config.codeD=this.codeD;
            config.codeE=this.codeE;
            config.idD=this.idD;
            config.codeF=this.codeF;
            config.codeG=this.codeG;
            for(int i=0;i<32;i++) config.keyB[i]=this.keyB[i];
            config.idE=this.idE;
            config.codeH=this.codeH;
            config.codeI=this.codeI;
            for(int i=0;i<24;i++) config.keyC[i]=this.keyC[i];
            for(int i=0;i<24;i++) config.keyD[i]=this.keyD[i];
            for(int i=0;i<13;i++) config.keyE[i]=this.keyE[i];
            config.tailA=this.tailA;
            config.tailB=this.tailB;
            config.tailC=this.tailC;
            return config;

    }
}
