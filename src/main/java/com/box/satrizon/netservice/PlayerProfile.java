/*
 * Holds a character profile that parse fills from a byte array and toBytes writes back into a new
 * 256-byte buffer, both walking the same field order from offset 0. The header and the trailer
 * record read and write their own bytes and return the offset where the next field begins, so the
 * offset threads through every step and parse and toBytes must list fields in the same order for a
 * round trip to match. copy builds an independent instance whose arrays are separate from this
 * one's. The tag field is neither read nor written.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;

import java.io.Serializable;

/**
 * Wire-format record - character/profile block, serialised to a 256-byte buffer.
 * Layout: Header, short, 10 bytes, 32 bytes, 2 shorts, 11 bytes, short, 13 bytes, byte,
 * long, 3x 32 bytes, byte, CompositeRecord, int.
 */
public class PlayerProfile implements Serializable {
    public final byte tag = (byte) 0xDC;
    public Header header = new Header();
    public short accountIndex;
    public byte typeCode;
    public byte subtypeCode;
    public byte gearCode;
    public byte slotCode;
    public byte colorCode;
    public byte modeCode;
    public byte groupCode;
    public byte tierCode;
    public byte zoneCode;
    public byte lockCode;
    public byte[] nameBytes = new byte[32];
    public short hitPoints;
    public short manaPoints;
    public byte attackByte;
    public byte defenseByte;
    public byte agilityByte;
    public byte vitalityByte;
    public byte spiritByte;
    public byte luckByte;
    public byte critByte;
    public byte dodgeByte;
    public byte resistByte;
    public byte speedByte;
    public byte stateFlag;
    public short rankShort;
    public byte[] passwordBytes = new byte[13];
    public byte classCode;
    public long experience;
    public byte[] sessionKeyA = new byte[32];
    public byte[] sessionKeyB = new byte[32];
    public byte[] sessionKeyC = new byte[32];
    public byte bonusByte;
    public CompositeRecord trailer = new CompositeRecord();
    public int score;

    public PlayerProfile() {
    }

    /**
     * There is no length check; a direct byte read past the end throws
     * ArrayIndexOutOfBoundsException, leaving the fields read so far already overwritten.
     */
    public void parse(byte[] data) {
        int off = 0;
        off = header.parse(data, off);
        // The fixed fields are placed relative to the header's end, since the header's own length
        // decides where accountIndex begins.
        accountIndex = ByteUtils.readShortLE(data, off); off += 2;
        typeCode = data[off++];
        subtypeCode = data[off++];
        gearCode = data[off++];
        slotCode = data[off++];
        colorCode = data[off++];
        modeCode = data[off++];
        groupCode = data[off++];
        tierCode = data[off++];
        zoneCode = data[off++];
        lockCode = data[off++];
        for (int i = 0; i < 32; i++) {
            nameBytes[i] = data[off++];
        }
        // Hit and mana points follow the 2-byte index, the ten codes and the 32-byte name, so they
        // start 44 bytes past the header's end.
        hitPoints = ByteUtils.readShortLE(data, off); off += 2;
        manaPoints = ByteUtils.readShortLE(data, off); off += 2;
        attackByte = data[off++];
        defenseByte = data[off++];
        agilityByte = data[off++];
        vitalityByte = data[off++];
        spiritByte = data[off++];
        luckByte = data[off++];
        critByte = data[off++];
        dodgeByte = data[off++];
        resistByte = data[off++];
        speedByte = data[off++];
        stateFlag = data[off++];
        rankShort = ByteUtils.readShortLE(data, off); off += 2;
        for (int i = 0; i < 13; i++) {
            passwordBytes[i] = data[off++];
        }
        classCode = data[off++];
        // Experience starts 75 bytes past the header's end (2 + 10 + 32 + 2 + 2 + 11 + 2 + 13 + 1)
        // and occupies 8 bytes.
        experience = ByteUtils.readLongLE(data, off); off += 8;
        for (int i = 0; i < 32; i++) {
            sessionKeyA[i] = data[off++];
        }
        for (int i = 0; i < 32; i++) {
            sessionKeyB[i] = data[off++];
        }
        for (int i = 0; i < 32; i++) {
            sessionKeyC[i] = data[off++];
        }
        // The bonus byte sits 179 bytes past the header's end, so the trailer starts at 180.
        bonusByte = data[off++];
        off = trailer.read(data, off);
        // Score takes the 4 bytes right after whatever the trailer consumed.
        score = ByteUtils.readIntLE(data, off); off += 4;
    }

    public byte[] toBytes() {
        // With 180 fixed bytes after the header and a 4-byte score, the header and trailer
        // together have 72 bytes left in this 256-byte buffer; unused bytes at the end stay zero.
        byte[] data = new byte[256];
        int off = 0;
        off = header.writeTo(data, off);
        off = ByteUtils.writeShortLE(accountIndex, data, off);
        data[off++] = this.typeCode;
        data[off++] = this.subtypeCode;
        data[off++] = this.gearCode;
        data[off++] = this.slotCode;
        data[off++] = this.colorCode;
        data[off++] = this.modeCode;
        data[off++] = this.groupCode;
        data[off++] = this.tierCode;
        data[off++] = this.zoneCode;
        data[off++] = this.lockCode;
        for (int i = 0; i < 32; i++) {
            data[off++] = this.nameBytes[i];
        }
        off = ByteUtils.writeShortLE(hitPoints, data, off);
        off = ByteUtils.writeShortLE(manaPoints, data, off);
        data[off++] = this.attackByte;
        data[off++] = this.defenseByte;
        data[off++] = this.agilityByte;
        data[off++] = this.vitalityByte;
        data[off++] = this.spiritByte;
        data[off++] = this.luckByte;
        data[off++] = this.critByte;
        data[off++] = this.dodgeByte;
        data[off++] = this.resistByte;
        data[off++] = this.speedByte;
        data[off++] = this.stateFlag;
        off = ByteUtils.writeShortLE(rankShort, data, off);
        for (int i = 0; i < 13; i++) {
            data[off++] = passwordBytes[i];
        }
        data[off++] = this.classCode;
        off = ByteUtils.writeLongLE(experience, data, off);
        for (int i = 0; i < 32; i++) {
            data[off++] = sessionKeyA[i];
        }
        for (int i = 0; i < 32; i++) {
            data[off++] = sessionKeyB[i];
        }
        for (int i = 0; i < 32; i++) {
            data[off++] = sessionKeyC[i];
        }
        data[off++] = this.bonusByte;
        off = trailer.write(data, off);
        // The offset returned after the score has no further use, so it is dropped.
        ByteUtils.writeIntLE(score, data, off);
        return data;
    }

    /** Returns a copy with its own arrays and copied sub-records. */
    public PlayerProfile copy() {
        // The constructor allocates fresh arrays, so the element loops below copy into storage
        // that the original does not share; its new header and trailer are replaced by copies.
        PlayerProfile c = new PlayerProfile();
        // Delegates to Header.copy rather than sharing the reference, so later changes to one
        // profile's header object do not reach the other.
        c.header = header.copy();
        c.accountIndex = accountIndex;
        c.typeCode = typeCode;
        c.subtypeCode = subtypeCode;
        c.gearCode = gearCode;
        c.slotCode = slotCode;
        c.colorCode = colorCode;
        c.modeCode = this.modeCode;
        c.groupCode = groupCode;
        c.tierCode = tierCode;
        c.zoneCode = zoneCode;
        c.lockCode = lockCode;
        // Copies element by element into the copy's own array instead of assigning the reference,
        // so changing one profile's name bytes leaves the other unchanged; the password and
        // session key loops follow the same rule.
        for (int i = 0; i < 32; i++) {
            c.nameBytes[i] = nameBytes[i];
        }
        c.hitPoints = hitPoints;
        c.manaPoints = manaPoints;
        c.attackByte = attackByte;
        c.defenseByte = defenseByte;
        c.agilityByte = agilityByte;
        c.vitalityByte = vitalityByte;
        c.spiritByte = spiritByte;
        c.luckByte = luckByte;
        c.critByte = critByte;
        c.dodgeByte = dodgeByte;
        c.resistByte = resistByte;
        c.speedByte = speedByte;
        c.stateFlag = stateFlag;
        c.rankShort = rankShort;
        for (int i = 0; i < 13; i++) {
            c.passwordBytes[i] = passwordBytes[i];
        }
        c.classCode = classCode;
        c.experience = experience;
        for (int i = 0; i < 32; i++) {
            c.sessionKeyA[i] = sessionKeyA[i];
        }
        for (int i = 0; i < 32; i++) {
            c.sessionKeyB[i] = sessionKeyB[i];
        }
        for (int i = 0; i < 32; i++) {
            c.sessionKeyC[i] = sessionKeyC[i];
        }
        c.bonusByte = bonusByte;
        // The trailer is copied through CompositeRecord.copy for the same reason as the header.
        c.trailer = trailer.copy();
        c.score = score;
        return c;
    }
}
