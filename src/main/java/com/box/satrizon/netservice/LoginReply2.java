/*
 * Decodes a login reply from offset 0 of a byte array: two single bytes, a 32-byte block, a
 * 26-byte block, then an 8-byte server time read through ByteUtils.readLongLE at offset 60.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

import java.io.Serializable;

/**
 * Wire-format record - login stage-2 reply (tag 0x44, 68 bytes). Standalone; no Header.
 * Layout: 0 byte, 1 byte, 2-33 32 bytes, 34-59 26 bytes, 60-67 long.
 */
public class LoginReply2 implements Serializable {
    public final byte tag = (byte) 0x44;
    public byte typeByte;
    public byte valueByte;
    public byte[] dataBytes = new byte[32];
    public byte[] buffer26Bytes = new byte[26];
    public long serverTime;

    public LoginReply2() {
    }

    /**
     * No length check is made; an array shorter than 60 bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public void parse(byte[] data) {
        int off = 0;

        typeByte = data[off++];
        valueByte = data[off++];
        for (int i = 0; i < 32; i++) {
            dataBytes[i] = data[off++];
        }
        for (int i = 0; i < 26; i++) {
            buffer26Bytes[i] = data[off++];
        }
        serverTime = ByteUtils.readLongLE(data, off); off += 8;
    }
}
