/*
 * Holds one account entry as public fields and converts it to and from a byte array at fixed
 * offsets: decode reads the fields in place, encode writes them in the same order into a new
 * 256-byte array, and copy duplicates them.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;
import java.io.Serializable;

/**
 * 账户记录
 */
public class AccountRecord implements Serializable {
    public final byte typeCode = 0x5F;
    public long timestamp;
    public byte kind;
    public byte version;
    public byte[] username;               // 32 bytes
    public byte[] token;                  // 26 bytes
    public byte[] signature;              // 26 bytes
    public byte status;

    public AccountRecord() {
        username = new byte[32];
        token = new byte[26];
        signature = new byte[26];
        status = 0;
    }

    // 偏移: [0-7]=Timestamp, [8]=Kind, [9]=Version, [10-41]=UserName[32],
    // [42-67]=Token[26], [68-93]=Signature[26], [94]=Status
    public void decode(byte[] data) {
        // There is no length check: data needs at least 95 bytes, or an
        // ArrayIndexOutOfBoundsException stops decoding with the earlier fields already replaced.
        timestamp = ByteUtils.readLongLE(data, 0);

        kind = data[8];
        version = data[9];

        int off = 10;
        for (int i = 0; i < 32; i++) {
            username[i] = data[off++];
        }

        for (int i = 0; i < 26; i++) {
            token[i] = data[off++];
        }

        for (int i = 0; i < 26; i++) {
            signature[i] = data[off++];
        }

        status = data[off++];
    }

    public byte[] encode() {
        // Only bytes 0 to 94 are filled and the rest stay zero; kind lands at index 8, where
        // decode reads it, only if writeLongLE returns 8.
        byte[] data = new byte[256];
        int off = 0;
        off = ByteUtils.writeLongLE(timestamp, data, off);

        data[off++] = kind;
        data[off++] = version;

        for (int i = 0; i < 32; i++) {
            data[off++] = username[i];
        }

        for (int i = 0; i < 26; i++) {
            data[off++] = token[i];
        }

        for (int i = 0; i < 26; i++) {
            data[off++] = signature[i];
        }

        data[off++] = status;
        return data;
    }

    public AccountRecord copy() {
        // New arrays from the constructor are filled element by element, so the copy shares no
        // array with this record.
        AccountRecord copy = new AccountRecord();
        copy.timestamp = timestamp;
        copy.kind = kind;
        copy.version = version;
        for (int i = 0; i < 32; i++) copy.username[i] = username[i];
        for (int i = 0; i < 26; i++) {
            copy.token[i] = token[i];
            copy.signature[i] = signature[i];
        }
        copy.status = status;
        return copy;
    }
}
