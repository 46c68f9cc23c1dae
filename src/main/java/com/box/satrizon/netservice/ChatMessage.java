package com.box.satrizon.netservice;

/**
 * Wire-format record - chat message (tag 0xFB).
 * Layout: 0 byte, then 250 bytes.
 */
public class ChatMessage {
    public final byte tag = (byte) 0xFB;
    public byte channelByte;
    public byte[] textBytes = new byte[250];

    public ChatMessage() {
    }

    /**
     * No length check: it needs 251 bytes from offset 0, and a shorter array throws partway.
     */
    public void parse(byte[] data) {
        int off = 0;
        channelByte = data[off++];
        for (int i = 0; i < 250; i++) {
            textBytes[i] = data[off++];
        }
    }
}
