package com.box.satrizon.netservice;

/**
 * One Box-Set item (frames 20 and 21, size 0xFC): typeCode is the item (1 PPPoE, 2 Wi-Fi, 4 LAN,
 * 16 SSID, 32 server account, -128 box password), subCode the module or mode, then 250 body
 * bytes that the item's own record writes or reads.
 */
public class ControlPacket {
    public byte typeCode;
    public byte subCode;
    public byte[] body = new byte[250];

    public void parse(byte[] data) {
        typeCode = data[0];
        subCode = data[1];
        System.arraycopy(data, 2, body, 0, 250);
    }

    /** Bytes 252-255 of the 256-byte payload stay zero. */
    public byte[] toBytes() {
        byte[] data = new byte[256];
        data[0] = typeCode;
        data[1] = subCode;
        System.arraycopy(body, 0, data, 2, 250);
        return data;
    }
}
