/*
 * Writes a header and a 22-byte body into a 256-byte buffer that is returned whole, with the
 * unused trailing bytes left zero.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

public class StatePacket {
      public final byte size = 41;
      public Header     header = new Header();
      public long       sessionId;
      public short      serverPort;
      public byte       major;
      public byte       minor;
      public byte       build;
      public byte       platform;
      public byte       locale;
      public short      clientCode;
      public byte       os;
      public byte       device;
      public byte       network;
      public byte       sdk;
      public byte       stage;

      public byte[] serialize() {
            byte[] data = new byte[256];
            int offset = header.writeTo(data, 0);

            // The body is, in order, an 8-byte session id, a 2-byte port, five single bytes, a
            // 2-byte client code and five more single bytes; 8 + 2 + 5 + 2 + 5 gives 22, so with a
            // header of h bytes the last field lands at index h + 21.
            offset = ByteUtils.writeLongLE(sessionId, data, offset);
            offset = ByteUtils.writeShortLE(serverPort, data, offset);
            data[offset++] = major;
            data[offset++] = minor;
            data[offset++] = build;
            data[offset++] = platform;
            data[offset++] = locale;
            offset = ByteUtils.writeShortLE(clientCode, data, offset);
            data[offset++] = os;
            data[offset++] = device;
            data[offset++] = network;
            data[offset++] = sdk;
            data[offset++] = stage;

            return data;
      }
}
