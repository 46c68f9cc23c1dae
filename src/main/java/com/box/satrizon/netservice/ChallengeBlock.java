package com.box.satrizon.netservice;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Box-Set item 16: the box's own access point. 60 bytes: channel, kind (the Wi-Fi auth version),
 * ssid[32], password[26]; the same order as an access-point entry (LoginReply2).
 */
public class ChallengeBlock implements Serializable {
    public byte channel;
    public byte kind;
    public byte[] ssid = new byte[32];
    public byte[] password = new byte[26];

    public int readChallenge(byte[] data, int offset) {
        channel = data[offset++];
        kind = data[offset++];
        ssid = Arrays.copyOfRange(data, offset, offset + 32);
        password = Arrays.copyOfRange(data, offset + 32, offset + 58);
        return offset + 58;
    }

    public int writeChallenge(byte[] data, int offset) {
        data[offset++] = channel;
        data[offset++] = kind;
        System.arraycopy(Arrays.copyOf(ssid, 32), 0, data, offset, 32);
        System.arraycopy(Arrays.copyOf(password, 26), 0, data, offset + 32, 26);
        return offset + 58;
    }

    public ChallengeBlock copyChallenge() {
        ChallengeBlock result = new ChallengeBlock();
        result.readChallenge(toBytes(), 0);
        return result;
    }

    public boolean isSame(ChallengeBlock other) {
        return other != null && Arrays.equals(toBytes(), other.toBytes());
    }

    private byte[] toBytes() {
        byte[] data = new byte[60];
        writeChallenge(data, 0);
        return data;
    }
}
