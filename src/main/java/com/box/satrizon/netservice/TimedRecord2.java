/*
 * Reads and writes an 11-byte record (1 kind byte, 2-byte code, 8-byte timestamp) at an offset the
 * caller gives, returning the offset just past it.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

public class TimedRecord2 {
      public final byte size = 11;
      public byte       kind;
      public short      code;
      public long       timestamp;

      /**
       * When fewer than 11 bytes remain, nothing is read and the same offset comes back; with a
       * 20-byte array, offset 10 returns 10 unchanged, while offset 9 reads through index 19 and
       * returns 20.
       */
      public int read(byte[] data, int offset) {
            if (data.length >= offset + size) {
                  kind = data[offset++];
                  code = ByteUtils.readShortLE(data, offset);
                  offset += 2;
                  timestamp = ByteUtils.readLongLE(data, offset);
                  offset += 8;
            }
            return offset;
      }

      /**
       * Same bounds rule as read: a too-short array is left untouched and the offset comes back
       * unchanged.
       */
      public int write(byte[] data, int offset) {
            if (data.length >= offset + size) {
                  data[offset++] = kind;
                  offset = ByteUtils.writeShortLE(code, data, offset);
                  offset = ByteUtils.writeLongLE(timestamp, data, offset);
            }
            return offset;
      }
}
