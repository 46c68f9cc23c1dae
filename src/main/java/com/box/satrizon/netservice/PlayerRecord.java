/*
 * Holds a player entry as public fields and stores it at fixed positions: a Header, a session id,
 * ten single-byte state values, a 32-byte title, hit points, six single-byte attributes, four
 * shorts, a 13-byte code and two trailing bytes. decode reads from offset 0 and encode writes into
 * a new 256-byte array. Both pass the same running offset through header.parse or header.writeTo
 * first, then through each field. copy builds a new record through the constructor and copies
 * every field into it.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;
import java.io.Serializable;

/**
 * 玩家记录
 * 各字段按固定顺序编码到 256 字节缓冲区
 */
public class PlayerRecord implements Serializable {
    public final byte typeCode = 0x60;
    public Header header;
    public short sessionId;
    public byte mode;
    public byte flags;
    public byte level;
    public byte rank;
    public byte slot;
    public byte stance;
    public byte team;
    public byte zone;
    public byte weather;
    public byte visible;
    public byte[] title;                  // 32 bytes
    public short hitPoints;
    public short maxHitPoints;
    public byte strength;
    public byte agility;
    public byte intellect;
    public byte stamina;
    public byte spirit;
    public byte luck;
    public short attack;
    public short defense;
    public short speed;
    public short evasion;
    public byte[] code;                   // 13 bytes
    public byte checksumA;
    public byte checksumB;

    public PlayerRecord() {
        // Only header, title and code need allocating; the loops below assume exactly 32 and 13
        // bytes.
        header = new Header();
        title = new byte[32];
        code = new byte[13];
    }

    public void decode(byte[] data) {
        // data must hold h+77 bytes, where h is the header size; a shorter array throws
        // ArrayIndexOutOfBoundsException after the earlier fields have already been overwritten.
        int off = 0;
        off = header.parse(data, off);

        sessionId = ByteUtils.readShortLE(data, off); off += 2;

        mode = data[off++];
        flags = data[off++];
        level = data[off++];
        rank = data[off++];
        slot = data[off++];
        stance = data[off++];
        team = data[off++];
        zone = data[off++];
        weather = data[off++];
        visible = data[off++];

        for (int i = 0; i < 32; i++) {
            title[i] = data[off++];
        }

        // hitPoints and maxHitPoints occupy h+44 to h+47, following the title at h+12 to h+43.
        hitPoints = ByteUtils.readShortLE(data, off); off += 2;
        maxHitPoints = ByteUtils.readShortLE(data, off); off += 2;

        strength = data[off++];
        agility = data[off++];
        intellect = data[off++];
        stamina = data[off++];
        spirit = data[off++];
        luck = data[off++];

        // attack, defense, speed and evasion take h+54, h+56, h+58 and h+60, so code begins at
        // h+62 and the two checksum bytes sit at h+75 and h+76.
        attack = ByteUtils.readShortLE(data, off); off += 2;
        defense = ByteUtils.readShortLE(data, off); off += 2;
        speed = ByteUtils.readShortLE(data, off); off += 2;
        evasion = ByteUtils.readShortLE(data, off); off += 2;

        for (int i = 0; i < 13; i++) {
            code[i] = data[off++];
        }

        checksumA = data[off++];
        checksumB = data[off++];
    }

    public byte[] encode() {
        // Filling h+77 bytes leaves the rest of the 256-byte array zero; the header may take up to
        // 179 bytes before a write runs past the end.
        byte[] data = new byte[256];
        int off = 0;
        off = header.writeTo(data, off);

        off = ByteUtils.writeShortLE(sessionId, data, off);

        data[off++] = mode;
        data[off++] = flags;
        data[off++] = level;
        data[off++] = rank;
        data[off++] = slot;
        data[off++] = stance;
        data[off++] = team;
        data[off++] = zone;
        data[off++] = weather;
        data[off++] = visible;

        for (int i = 0; i < 32; i++) {
            data[off++] = title[i];
        }

        off = ByteUtils.writeShortLE(hitPoints, data, off);
        off = ByteUtils.writeShortLE(maxHitPoints, data, off);

        data[off++] = strength;
        data[off++] = agility;
        data[off++] = intellect;
        data[off++] = stamina;
        data[off++] = spirit;
        data[off++] = luck;

        off = ByteUtils.writeShortLE(attack, data, off);
        off = ByteUtils.writeShortLE(defense, data, off);
        off = ByteUtils.writeShortLE(speed, data, off);
        off = ByteUtils.writeShortLE(evasion, data, off);

        for (int i = 0; i < 13; i++) {
            data[off++] = code[i];
        }

        data[off++] = checksumA;
        data[off++] = checksumB;
        return data;
    }

    public PlayerRecord copy() {
        PlayerRecord copy = new PlayerRecord();
        // The header comes from header.copy() and replaces the one the constructor just made;
        // title and code are copied byte by byte into new arrays.
        copy.header = header.copy();
        copy.sessionId = sessionId;
        copy.mode = mode;
        copy.flags = flags;
        copy.level = level;
        copy.rank = rank;
        copy.slot = slot;
        copy.stance = stance;
        copy.team = team;
        copy.zone = zone;
        copy.weather = weather;
        copy.visible = visible;
        for (int i = 0; i < 32; i++) copy.title[i] = title[i];
        copy.hitPoints = hitPoints;
        copy.maxHitPoints = maxHitPoints;
        copy.strength = strength;
        copy.agility = agility;
        copy.intellect = intellect;
        copy.stamina = stamina;
        copy.spirit = spirit;
        copy.luck = luck;
        copy.attack = attack;
        copy.defense = defense;
        copy.speed = speed;
        copy.evasion = evasion;
        for (int i = 0; i < 13; i++) copy.code[i] = code[i];
        copy.checksumA = checksumA;
        copy.checksumB = checksumB;
        return copy;
    }
}
