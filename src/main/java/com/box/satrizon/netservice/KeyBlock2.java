package com.box.satrizon.netservice;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Box-Set item 4: the box's LAN port. 68 bytes: enabled, dhcp, staticIp, useDns, then the
 * zero-padded texts ipAddress, subnetMask, gateway and dns of 16 bytes each.
 */
public class KeyBlock2 implements Serializable {
    public byte enabled;
    public byte dhcp;
    public byte staticIp;
    public byte useDns;
    public byte[] ipAddress = new byte[16];
    public byte[] subnetMask = new byte[16];
    public byte[] gateway = new byte[16];
    public byte[] dns = new byte[16];

    public int readBlock(byte[] data, int offset) {
        enabled = data[offset++];
        dhcp = data[offset++];
        staticIp = data[offset++];
        useDns = data[offset++];
        ipAddress = Arrays.copyOfRange(data, offset, offset + 16);
        subnetMask = Arrays.copyOfRange(data, offset + 16, offset + 32);
        gateway = Arrays.copyOfRange(data, offset + 32, offset + 48);
        dns = Arrays.copyOfRange(data, offset + 48, offset + 64);
        return offset + 64;
    }

    public int writeTo(byte[] data, int offset) {
        data[offset++] = enabled;
        data[offset++] = dhcp;
        data[offset++] = staticIp;
        data[offset++] = useDns;
        for (byte[] text : new byte[][] {ipAddress, subnetMask, gateway, dns}) {
            System.arraycopy(Arrays.copyOf(text, 16), 0, data, offset, 16);
            offset += 16;
        }
        return offset;
    }

    public KeyBlock2 copyBlock() {
        byte[] data = new byte[68];
        writeTo(data, 0);
        KeyBlock2 result = new KeyBlock2();
        result.readBlock(data, 0);
        return result;
    }
}
