/*
 * Encodes and decodes little-endian short, int and long values in a byte array. Each writer stores
 * the lowest byte at offset and returns the offset just past the value, so calls can be chained to
 * pack fields one after another. Each reader walks from the highest byte down, shifting the result
 * left by 8 and OR-ing in the next byte. The buffer must hold the full width starting at offset.
 */
package com.box.satrizon.utility;

public class ByteUtils {
    public static int writeIntLE(int value, byte[] buffer, int offset) {
        for (int i = 0; i < 4; i++) {
            // Example: writeIntLE(0x12345678, buf, 0) stores 78 56 34 12 in buf[0..3] and returns
            // 4.
            buffer[offset + i] = ((byte) (value >> (i * 8) & 0xFF));
        }

        return offset + 4;
    }

    public static int writeLongLE(long value, byte[] buffer, int offset) {
        for (int i = 0; i < 8; i++) {
            buffer[offset + i] = ((byte) (value >> (i * 8) & 0xFF));
        }

        return offset + 8;
    }

    public static int writeShortLE(short value, byte[] buffer, int offset) {
        for (int i = 0; i < 2; i++) {
            buffer[offset + i] = ((byte) (value >> (i * 8) & 0xFF));
        }

        return offset + 2;
    }

    public static long readLongLE(byte[] buffer, int offset) {
        long value = 0L;
        for (int i = offset + (8 - 1); i >= offset; i--) {
            value = (value << 8 & (~ 0xFFL)) | (buffer[i] & 0xFF);
        }

        return value;
    }

    public static int readIntLE(byte[] buffer, int offset) {
        int value = 0;
        for (int i = offset + (4 - 1); i >= offset; i--) {
            // Masking with 0xFF stops a negative byte from sign-extending over the bits already
            // collected.
            value = (value << 8 & (~ 0xFF)) | (buffer[i] & 0xFF);
        }

        return value;
    }

    public static short readShortLE(byte[] buffer, int offset) {
        short value = 0;

        for (int i = offset + (2 - 1); i >= offset; i--) {
            value = (short) ((value << 8 & (~ 0xFF)) | (buffer[i] & 0xFF));
        }

        return value;
    }


}
