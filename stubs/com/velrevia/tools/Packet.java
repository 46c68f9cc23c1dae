/*
 * Stand-in for the camera SDK (com.velrevia): byte helpers.
 */
package com.velrevia.tools;

public class Packet {
    /** null when the memory cannot be had. */
    public static byte[] MallocByte(int size) {
        try {
            return new byte[size];
        } catch (OutOfMemoryError | NegativeArraySizeException e) {
            return null;
        }
    }

    /** The text before the first NUL byte. */
    public static String getString(byte[] data) {
        int n = 0;
        while (n < data.length && data[n] != 0) n++;
        return new String(data, 0, n);
    }

    public static int byteArrayToInt_Little(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    public static byte[] intToByteArray_Big(int v) {
        return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    public static byte[] intToByteArray_Little(int v) {
        return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    /** The first len bytes as space-separated hex pairs. */
    public static String getHex(byte[] b, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(i == 0 ? "" : " ").append(String.format("%02X", b[i] & 0xff));
        return sb.toString();
    }
}
