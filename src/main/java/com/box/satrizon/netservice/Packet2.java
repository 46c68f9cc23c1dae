/*
 * Holds a header, a short id, five 24-byte data arrays, five flag bytes, and two groups of three
 * TimedRecord2 blocks and three Segments. It reads or writes them in one fixed sequence from
 * offset 0. Nested elements go through their own read and write methods, which take and return the
 * running index, so each element's size is set by its own class. Wire order differs from
 * declaration order: the flags come before all element arrays, and the groups run blocks,
 * segments, blocks, segments.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

public class Packet2 {
    public final byte typeId = -2;
    public Header header =new Header();
    public short id;
    public byte[] dataA = new byte[24];
    public byte[] dataB = new byte[24];
    public byte[] dataC = new byte[24];
    public byte[] dataD = new byte[24];
    public byte[] dataE = new byte[24];
    public TimedRecord2[] blocksA = new TimedRecord2[3];
    public Segment[] segmentsA = new Segment[3];
    public TimedRecord2[] blocksB = new TimedRecord2[3];
    public Segment[] segmentsB = new Segment[3];
    public byte flagA;
    public byte flagB;
    public byte flagC;
    public byte flagD;
    public byte flagE;
    /**
     * Fills every slot of the four element arrays, so readFrom and toBytes can call into each one
     * without a null check; a slot set to null later would throw NullPointerException there.
     */
    public Packet2() {
        for(int i=0;i<3;i++) {
            this.blocksA[i]=new TimedRecord2();
        }
        for(int i=0;i<3;i++) {
            this.segmentsA[i]=new Segment();
        }
        for(int i=0;i<3;i++) {
            this.blocksB[i]=new TimedRecord2();
        }
        for(int i=0;i<3;i++) {
            this.segmentsB[i]=new Segment();
        }
    }
    /**
     * After the header the fixed part takes 127 bytes: 2 for id, 120 for the five data arrays and
     * 5 for the flags. The nested elements follow. A Segment reads only when its 7 bytes fit;
     * otherwise it keeps its old values and the index stays where it was.
     */
    public void readFrom(byte[] bs) {
        int readIndex = 0;
        readIndex=this.header.parse(bs,readIndex);
        this.id= ByteUtils.readShortLE(bs, readIndex);
        readIndex+=2;
        for(int i=0;i<24;i++) {
            this.dataA[i]=bs[readIndex];
            readIndex++;
        }
        for(int i=0;i<24;i++) {
            this.dataB[i]=bs[readIndex];
            readIndex++;
        }
        for(int i=0;i<24;i++) {
            this.dataC[i]=bs[readIndex];
            readIndex++;
        }
        for(int i=0;i<24;i++) {
            this.dataD[i]=bs[readIndex];
            readIndex++;
        }
        for(int i=0;i<24;i++) {
            this.dataE[i]=bs[readIndex];
            readIndex++;
        }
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
        for(int i=0;i<3;i++) {
            readIndex=this.blocksA[i].read(bs,readIndex);
        }
        for(int i=0;i<3;i++) {
            readIndex=this.segmentsA[i].readFrom(bs,readIndex);
        }
        for(int i=0;i<3;i++) {
            readIndex=this.blocksB[i].read(bs,readIndex);
        }
        for(int i=0;i<3;i++) {
            readIndex=this.segmentsB[i].readFrom(bs,readIndex);
        }
    }
    /**
     * Everything goes into one 256-byte buffer, so the header, the 127 fixed bytes, six
     * TimedRecord2 encodings and six Segments (42 bytes) must fit within 256. A Segment that would
     * not fit is left out by its writeTo without any error.
     */
    public byte[] toBytes() {
        byte[] bs = new byte[256];
        int writeIndex = 0;
        writeIndex=this.header.writeTo(bs,writeIndex);
        writeIndex =ByteUtils.writeShortLE(this.id, bs, writeIndex);
        for(int i=0;i<24;i++) {
            bs[writeIndex]=this.dataA[i];
            writeIndex++;
        }
        for(int i=0;i<24;i++) {
            bs[writeIndex]=this.dataB[i];
            writeIndex++;
        }
        for(int i=0;i<24;i++) {
            bs[writeIndex]=this.dataC[i];
            writeIndex++;
        }
        for(int i=0;i<24;i++) {
            bs[writeIndex]=this.dataD[i];
            writeIndex++;
        }
        for(int i=0;i<24;i++) {
            bs[writeIndex]=this.dataE[i];
            writeIndex++;
        }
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
        for(int i=0;i<3;i++) {
            writeIndex=this.blocksA[i].write(bs,writeIndex);
        }
        for(int i=0;i<3;i++) {
            writeIndex=this.segmentsA[i].writeTo(bs,writeIndex);
        }
        for(int i=0;i<3;i++) {
            writeIndex=this.blocksB[i].write(bs,writeIndex);
        }
        for(int i=0;i<3;i++) {
            writeIndex=this.segmentsB[i].writeTo(bs,writeIndex);
        }
        return bs;
    }
}
