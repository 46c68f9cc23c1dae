/*
 * Builds an outgoing message from the header followed by 30 bytes of fields, in a 256-byte buffer
 * whose unused tail stays zero. The wire order differs from the declaration order, with the
 * session key first and the 16-byte token last.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

public class KeyPacket {
      public final byte size = 49;
      public Header     header = new Header();
      public byte[]     token  = new byte[16];
      public long       sessionKey;
      public byte       kind;
      public byte       reserve;
      public short      width;
      public short      height;

      public byte[] serialize() {
            byte[] data = new byte[256];
            int offset = header.writeTo(data, 0);

            offset = ByteUtils.writeLongLE(sessionKey, data, offset);
            data[offset++] = kind;
            data[offset++] = reserve;
            offset = ByteUtils.writeShortLE(width, data, offset);
            offset = ByteUtils.writeShortLE(height, data, offset);

            for (int i = 0; i < 16; i++)
                  data[offset++] = token[i];

            return data;
      }
}
