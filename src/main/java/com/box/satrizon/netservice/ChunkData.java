/*
 * Reads a header followed by a 20-byte ID and two 100-byte blocks, copying into arrays allocated
 * once in the constructor.
 */
package com.box.satrizon.netservice;

/**
 * Chunk data (typeCode 0xEF).
 * Layout: header + 20-byte ID + two 100-byte data blocks.
 */
public class ChunkData {
    public ChunkData() {
        this.typeCode = (byte)0xEF;
        this.header = new Header();
        this.idBytes = new byte[20];
        this.dataA = new byte[100];
        this.dataB = new byte[100];
    }
    public void parse(byte[] data) {
        int pos = 0;
        pos = header.parse(data, pos);
        // After the header, 220 more bytes are read; a shorter array throws
        // ArrayIndexOutOfBoundsException partway, with earlier fields already set.
        for (int i = 0; i < 20; i++) idBytes[i] = data[pos++];
        for (int i = 0; i < 100; i++) dataA[i] = data[pos++];
        for (int i = 0; i < 100; i++) dataB[i] = data[pos++];
    }
    public byte[] idBytes;
    public byte[] dataA;
    public byte[] dataB;
    public final byte typeCode;
    public Header header;
}
