/*
 * Frames a 262-byte packet: a 6-byte head (sync byte 0x24, channel, sequence, subtype and a
 * little-endian length) followed by a 256-byte payload. parse checks and reads a received frame;
 * toBytes and writeTo produce one. toBytes repairs a bad sync or sequence in the fields before
 * writing, whereas parse and writeTo return false on such frames. The static helpers read raw
 * reply arrays without building a FrameBlock.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;
import java.io.UnsupportedEncodingException;

public class FrameBlock {
    public byte sync;
    public byte channel;
    public byte sequence;
    public byte subtype;
    public short length;
    public byte[] payload = new byte[256];

    public FrameBlock() {
        sync = 0x24;
        channel = 0x00;
        sequence = 0x00;
        subtype = 0x00;
        length = 0x00;
    }

    /**
     * The parse result is dropped. On a rejected frame the fields keep Java defaults, so sync is 0
     * rather than 0x24 and the payload is all zero.
     */
    public FrameBlock(byte[] bytes) {
        parse(bytes);
    }

    /**
     * This two-argument form counts an equal version as passing.
     */
    static public boolean checkVersion(byte[] reply, String version) {
        return checkVersion(reply, version, true);
    }

    static public boolean checkVersion(
            byte[] reply
            , String version
            , boolean allowEqual) {
        boolean result = false;

        if (reply != null && reply.length >= 13 && version != null && !version.equals("")) {
            // Both bytes are masked to 0-255 and compared with character codes, so version "21" is
            // matched against 0x32 and 0x31. Characters after the second are ignored, and a
            // one-character version gives false.
            int verMajor = ((int) reply[6]) & 0xFF;
            int verMinor = ((int) reply[7]) & 0xFF;
            byte[] target = null;
            try {
                target = version.getBytes("US-ASCII");
            } catch (UnsupportedEncodingException e) {
                target = null;
            }
            if (target != null && target.length >= 2) {
                // True when the reply's version (bytes 6 and 7) is above the first two
                // characters of the given version, or equal to them when allowed
                if (verMajor > (int) target[0]) result = true;
                else if ((verMajor == (int) target[0]) && (verMinor > (int) target[1]))
                    result = true;
                if (allowEqual) {
                    if ((verMajor == (int) target[0]) && (verMinor == (int) target[1]))
                        result = true;
                }
            }
        }

        return result;
    }

    public static short readCrc(byte[] reply) {
        // Offset 0x11 (17) is where Header puts serialCode: two 8-byte ids plus the index byte.
        return ByteUtils.readShortLE(reply, 0x11);
    }

    public boolean parse(byte[] data) {
        boolean result = false;
        if (data.length < 262) return result;
        if (data[0] != 0x24) return result;
        // Sequence is compared unsigned: 0xCD passes, while 0xCE to 0xFF are rejected.
        if ((((int) data[2]) & 0xFF) >= 0xCE) return result;
        sync = data[0];
        channel = data[1];
        sequence = data[2];
        subtype = data[3];
        // Example: data[4] = 0x10 and data[5] = 0x01 give 0x0110, which is 272. The value is not
        // checked against the 256-byte payload.
        length = (short) (((short) data[5]) << 8 | (data[4] & 0xFF));
        for (int i = 0; i < 256; i++) {
            payload[i] = data[i + 6];
        }
        result = true;
        return result;
    }

    public byte[] toBytes() {
        byte[] result = null;
        // Unlike writeTo, this rewrites the fields themselves, so a sequence of 0xCE or above
        // becomes 0 on this object for later calls too.
        if (sync != 0x24) sync = 0x24;
        if ((((int) sequence) & 0xFF) >= 0xCE) sequence = 0x00;
        result = new byte[6 + 256];
        result[0] = sync;
        result[1] = channel;
        result[2] = sequence;
        result[3] = subtype;
        result[4] = (byte) (length & 0xFF);
        result[5] = (byte) ((length >> 8) & 0xFF);
        for (int i = 0; i < 256; i++) {
            result[i + 6] = payload[i];
        }
        return result;
    }

    public boolean writeTo(byte[] data) {
        boolean result = false;
        if (data.length < 262) return result;
        if (sync != 0x24) return result;
        if ((((int) sequence) & 0xFF) >= 0xCE) return result;
        data[0] = sync;
        data[1] = channel;
        data[2] = sequence;
        data[3] = subtype;
        data[4] = (byte) (length & 0xFF);
        data[5] = (byte) ((length >> 8) & 0xFF);
        for (int i = 0; i < 256; i++) {
            data[i + 6] = payload[i];
        }
        result = true;
        return result;
    }

}
