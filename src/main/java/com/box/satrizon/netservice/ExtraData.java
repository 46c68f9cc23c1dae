package com.box.satrizon.netservice;

/**
 * Wire-format record - Header, 2 bytes and a 230-byte payload in a 256-byte buffer.
 * Payload bytes that would fall at or beyond offset 256 are skipped.
 */
public class ExtraData {
    public final byte tag = (byte) 0xFB;
    public Header header = new Header();
    public byte kindByte;
    public byte subkindByte;
    public byte[] payloadBytes = new byte[230];

    public ExtraData() {
    }

    public void parse(byte[] data) {
        int off = 0;
        off = header.parse(data, off);
        kindByte = data[off++];
        subkindByte = data[off++];
        for (int i = 0; i < 230; i++) {
            // Compares against 256, not data.length. The payload fits whole only if the header
            // takes 24 bytes or fewer (24+2+230=256), and payload entries that don't fit keep
            // their old values.
            if (off < 256) {
                payloadBytes[i] = data[off++];
            }
        }
    }

    public byte[] toBytes() {
        byte[] data = new byte[256];
        int off = 0;
        off = header.writeTo(data, off);
        data[off++] = this.kindByte;
        data[off++] = this.subkindByte;
        for (int i = 0; i < 230; i++) {
            // Payload bytes that would land past offset 255 are dropped rather than thrown.
            if (off < data.length) {
                data[off++] = payloadBytes[i];
            }
        }
        return data;
    }
}
