/*
 * Holds one fixed-layout game message as public fields and converts it to and from bytes. parse
 * lets the Header consume its own prefix and then fills the fields from the rest of the array.
 * serialize writes the same fields in the same order after the header, and copy produces an
 * independent duplicate. The body after the header is 235 bytes, so any change to a field's width
 * or position has to be made the same way in parse, serialize and copy.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

import java.io.Serializable;

public class GamePacket implements Serializable {
      
      public final byte version   = (byte)0xFE;
      public Header     header    = new Header();
      public short      length;
      public byte       type;
      public byte       subType;
      public byte       priority;
      public byte       channel;
      public byte       status;
      public byte       mode;
      public byte       level;
      public byte       direction;
      public byte       speed;
      public byte       count;
      /**
       * These array lengths set the wire widths: parse, serialize and copy always move exactly 32,
       * 13, 8 and 32 elements, so an array of another length assigned here either throws on access
       * or has its extra elements ignored.
       */
      public byte[]     nameBytes = new byte[32];
      public short      posX;
      public short      posY;
      public byte       slotIndex;
      public byte       stateFlags;
      public byte       damage;
      public byte       armor;
      public byte       attack;
      public byte       defense;
      public byte       rank;
      public byte       extra;
      public short      hpValue;
      public short      mpValue;
      public byte[]     account   = new byte[13];
      public byte       flag;
      public long[]     itemIds   = new long[8];
      public byte[]     keyA      = new byte[32];
      public byte[]     keyB      = new byte[32];
      public byte[]     keyC      = new byte[32];
      public byte       trailer;

      /**
       * Reads the body from the first byte the header did not use. If the header reports a
       * negative offset or fewer than 235 bytes remain, the method returns without touching any
       * field, so the packet keeps whatever it held before and the caller gets no signal.
       */
      public void parse(byte[] data) {
            int offset = header.parse(data, 0);
            // 235 is the body size: 2 for length, 10 single bytes, 32 for the name, 4 for the
            // position, 8 single bytes, 4 for hp and mp, 13 for the account, 1 flag, 64 for eight
            // 8-byte ids, 96 for three keys and 1 trailer; with a header of h bytes the trailer is
            // read from index h + 234.
            if (offset < 0 || data.length - offset < 235)
                  return;
            // The read helpers return the value rather than a new position, so each multi-byte
            // read is followed by advancing offset by its width.
            length = ByteUtils.readShortLE(data, offset);
            offset += 2;
            type = data[offset++];
            subType = data[offset++];
            priority = data[offset++];
            channel = data[offset++];
            status = data[offset++];
            mode = data[offset++];
            level = data[offset++];
            direction = data[offset++];
            speed = data[offset++];
            count = data[offset++];
            for (int i = 0; i < 32; i++)
                  nameBytes[i] = data[offset++];
            posX = ByteUtils.readShortLE(data, offset);
            offset += 2;
            posY = ByteUtils.readShortLE(data, offset);
            offset += 2;
            slotIndex = data[offset++];
            stateFlags = data[offset++];
            damage = data[offset++];
            armor = data[offset++];
            attack = data[offset++];
            defense = data[offset++];
            rank = data[offset++];
            extra = data[offset++];
            hpValue = ByteUtils.readShortLE(data, offset);
            offset += 2;
            mpValue = ByteUtils.readShortLE(data, offset);
            offset += 2;
            for (int i = 0; i < 13; i++)
                  account[i] = data[offset++];
            flag = data[offset++];
            for (int i = 0; i < 8; i++) {
                  itemIds[i] = ByteUtils.readLongLE(data, offset);
                  offset += 8;
            }
            for (int i = 0; i < 32; i++)
                  keyA[i] = data[offset++];
            for (int i = 0; i < 32; i++)
                  keyB[i] = data[offset++];
            for (int i = 0; i < 32; i++)
                  keyC[i] = data[offset++];
            trailer = data[offset++];
      }

      /**
       * Returns the whole 256-byte buffer rather than only the written part; bytes from index h +
       * 235 onward, where h is the header size, stay zero and are returned as well.
       */
      public byte[] serialize() {
            byte[] data = new byte[256];
            int offset = header.writeTo(data, 0);

            // Unlike the read helpers, the write helpers return the next offset, so their result
            // replaces offset instead of being added to it.
            offset = ByteUtils.writeShortLE(length, data, offset);
            data[offset++] = type;
            data[offset++] = subType;
            data[offset++] = priority;
            data[offset++] = channel;
            data[offset++] = status;
            data[offset++] = mode;
            data[offset++] = level;
            data[offset++] = direction;
            data[offset++] = speed;
            data[offset++] = count;

            for (int i = 0; i < 32; i++)
                  data[offset++] = nameBytes[i];
            offset = ByteUtils.writeShortLE(posX, data, offset);
            offset = ByteUtils.writeShortLE(posY, data, offset);

            data[offset++] = slotIndex;
            data[offset++] = stateFlags;
            data[offset++] = damage;
            data[offset++] = armor;
            data[offset++] = attack;
            data[offset++] = defense;
            data[offset++] = rank;
            data[offset++] = extra;

            offset = ByteUtils.writeShortLE(hpValue, data, offset);
            offset = ByteUtils.writeShortLE(mpValue, data, offset);

            for (int i = 0; i < 13; i++)
                  data[offset++] = account[i];

            data[offset++] = flag;

            for (int i = 0; i < 8; i++)
                  offset = ByteUtils.writeLongLE(itemIds[i], data, offset);

            for (int i = 0; i < 32; i++)
                  data[offset++] = keyA[i];
            for (int i = 0; i < 32; i++)
                  data[offset++] = keyB[i];
            for (int i = 0; i < 32; i++)
                  data[offset++] = keyC[i];

            data[offset++] = trailer;
            return data;
      }

      /**
       * Makes a deep copy: the header is duplicated through header.copy and every array is copied
       * element by element into the new packet's own arrays, so later changes to either packet do
       * not reach the other.
       */
      public GamePacket copy() {
            GamePacket c = new GamePacket();
            c.header = header.copy();
            c.length = length;
            c.type = type;
            c.subType = subType;
            c.priority = priority;
            c.channel = channel;
            c.status = status;
            c.mode = mode;
            c.level = level;
            c.direction = direction;
            c.speed = speed;
            c.count = count;

            for (int i = 0; i < 32; i++)
                  c.nameBytes[i] = nameBytes[i];
            c.posX = posX;
            c.posY = posY;
            c.slotIndex = slotIndex;
            c.stateFlags = stateFlags;
            c.damage = damage;
            c.armor = armor;
            c.attack = attack;
            c.defense = defense;
            c.rank = rank;
            c.extra = extra;
            c.hpValue = hpValue;
            c.mpValue = mpValue;

            for (int i = 0; i < 13; i++)
                  c.account[i] = account[i];
            c.flag = flag;

            for (int i = 0; i < 8; i++)
                  c.itemIds[i] = itemIds[i];

            for (int i = 0; i < 32; i++)
                  c.keyA[i] = keyA[i];
            for (int i = 0; i < 32; i++)
                  c.keyB[i] = keyB[i];
            for (int i = 0; i < 32; i++)
                  c.keyC[i] = keyC[i];
            c.trailer = trailer;

            return c;
      }
}
