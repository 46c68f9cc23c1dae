package com.box.satrizon.netservice;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Box-Set item 2: the Wi-Fi network the box joins. 88 bytes: enabled, version (auth version),
 * channel, signalLevel (0-3), ssid[32], authMode[26] (the access point's auth text),
 * password[26].
 */
public class AuthBlock implements Serializable {
    public byte enabled;
    public byte version;
    public byte channel;
    public byte signalLevel;
    public byte[] ssid = new byte[32];
    public byte[] authMode = new byte[26];
    public byte[] password = new byte[26];

    public int readAuth(byte[] data, int offset) {
        enabled = data[offset++];
        version = data[offset++];
        channel = data[offset++];
        signalLevel = data[offset++];
        ssid = Arrays.copyOfRange(data, offset, offset + 32);
        authMode = Arrays.copyOfRange(data, offset + 32, offset + 58);
        password = Arrays.copyOfRange(data, offset + 58, offset + 84);
        return offset + 84;
    }

    public int writeAuth(byte[] data, int offset) {
        data[offset++] = enabled;
        data[offset++] = version;
        data[offset++] = channel;
        data[offset++] = signalLevel;
        System.arraycopy(Arrays.copyOf(ssid, 32), 0, data, offset, 32);
        System.arraycopy(Arrays.copyOf(authMode, 26), 0, data, offset + 32, 26);
        System.arraycopy(Arrays.copyOf(password, 26), 0, data, offset + 58, 26);
        return offset + 84;
    }

    public AuthBlock copyAuth() {
        AuthBlock result = new AuthBlock();
        result.readAuth(toBytes(), 0);
        return result;
    }

    public boolean isSame(AuthBlock other) {
        return other != null && Arrays.equals(toBytes(), other.toBytes());
    }

    private byte[] toBytes() {
        byte[] data = new byte[88];
        writeAuth(data, 0);
        return data;
    }
}
