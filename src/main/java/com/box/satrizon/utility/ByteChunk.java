/*
 * Pairs a byte array and its length with the H264Decoder given at construction.
 */
package com.box.satrizon.utility;

class ByteChunk {
    byte[] data;
    int length;
    final H264Decoder source;

    ByteChunk(H264Decoder source) {
        this.source = source;
    }
}
