package com.box.satrizon.netservice;

import java.io.Serializable;

/**
 * Login reply.
 * Parses 24 bytes: 6-byte address + 16-byte token + 2 flags = 24
 */
public class LoginReply implements Serializable {
    public LoginReply() {
        this.typeCode = (byte)0x18;
        this.address = new byte[6];
        this.token = new byte[16];
    }
    // Parse from byte[] starting at offset 0
    public void parse(byte[] data) {
        // Needs at least 24 bytes (6+16+1+1), and anything past byte 24 is ignored. A shorter
        // array throws ArrayIndexOutOfBoundsException after address or token has been partly
        // overwritten.
        int pos = 0;
        for (int i = 0; i < 6; i++) address[i] = data[pos++];
        for (int i = 0; i < 16; i++) token[i] = data[pos++];
        flagA = data[pos++];
        flagB = data[pos++];
    }
    public byte flagA;
    public byte flagB;
    public byte[] address;
    public byte[] token;
    public final byte typeCode;
}
