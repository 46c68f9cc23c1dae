package com.box.satrizon.netservice;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Box-Set item 1: PPPoE on the box's LAN port. 97 bytes: enabled, then the zero-padded user name
 * keyA[48] and password keyB[48].
 */
public class SessionKeys implements Serializable {
    public byte enabled;
    public byte[] keyA = new byte[48];
    public byte[] keyB = new byte[48];

    public int readHeader(byte[] data, int offset) {
        enabled = data[offset++];
        keyA = Arrays.copyOfRange(data, offset, offset + 48);
        keyB = Arrays.copyOfRange(data, offset + 48, offset + 96);
        return offset + 96;
    }

    public int writeTo(byte[] data, int offset) {
        data[offset++] = enabled;
        System.arraycopy(Arrays.copyOf(keyA, 48), 0, data, offset, 48);
        System.arraycopy(Arrays.copyOf(keyB, 48), 0, data, offset + 48, 48);
        return offset + 96;
    }

    public SessionKeys copyHeader() {
        byte[] data = new byte[97];
        writeTo(data, 0);
        SessionKeys result = new SessionKeys();
        result.readHeader(data, 0);
        return result;
    }
}
