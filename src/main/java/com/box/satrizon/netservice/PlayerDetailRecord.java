/*
 * Holds a detailed player entry as public fields: a Header, a session id, ten single-byte state
 * values, a 32-byte name, hit points, eight single-byte attributes, attack and defense, a 13-byte
 * code, three 32-byte text fields and a closing short. decode and encode walk one offset through
 * the same sequence, starting with the header via parse or writeTo, and copy duplicates every
 * field. Up to h+48, where h is the header size, the byte positions match PlayerRecord. After that
 * the layout adds two attribute bytes, drops speed and evasion, and places three text fields after
 * the code.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.ByteUtils;
import java.io.Serializable;

/**
 * 玩家详情记录
 * 各字段按固定顺序编码到 256 字节缓冲区
 */
public class PlayerDetailRecord implements Serializable {
    public final byte typeCode = (byte) 0xBE;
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
    public byte[] name;                   // 32 bytes
    public short hitPoints;
    public short maxHitPoints;
    public byte strength;
    public byte agility;
    public byte intellect;
    public byte stamina;
    public byte spirit;
    public byte luck;
    public byte focus;
    public byte wisdom;
    public short attack;
    public short defense;
    public byte[] code;                   // 13 bytes
    public byte[] title;                  // 32 bytes
    public byte[] description;            // 32 bytes
    public byte[] bio;                    // 32 bytes
    public short finalCheck;

    /**
     * The arrays are sized to match the loops in decode, encode and copy; replacing one with a
     * shorter array makes those loops throw.
     */
    public PlayerDetailRecord() {
        header = new Header();
        name = new byte[32];
        code = new byte[13];
        title = new byte[32];
        description = new byte[32];
        bio = new byte[32];
    }

    /**
     * There is no length check: data must hold h+171 bytes, or an ArrayIndexOutOfBoundsException
     * stops decoding with the earlier fields already replaced.
     */
    public void decode(byte[] data) {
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

        for (int i = 0; i < 32; i++) name[i] = data[off++];

        // With a header of h bytes, hitPoints sits at h+44 and maxHitPoints at h+46, right after
        // the name that starts at h+12.
        hitPoints = ByteUtils.readShortLE(data, off); off += 2;
        maxHitPoints = ByteUtils.readShortLE(data, off); off += 2;

        strength = data[off++];
        agility = data[off++];
        intellect = data[off++];
        stamina = data[off++];
        spirit = data[off++];
        luck = data[off++];
        focus = data[off++];
        wisdom = data[off++];

        attack = ByteUtils.readShortLE(data, off); off += 2;
        defense = ByteUtils.readShortLE(data, off); off += 2;

        // code starts at h+60, then title at h+73, description at h+105 and bio at h+137, which
        // leaves finalCheck at h+169.
        for (int i = 0; i < 13; i++) code[i] = data[off++];
        for (int i = 0; i < 32; i++) title[i] = data[off++];
        for (int i = 0; i < 32; i++) description[i] = data[off++];
        for (int i = 0; i < 32; i++) bio[i] = data[off++];

        finalCheck = ByteUtils.readShortLE(data, off); off += 2;
    }

    /**
     * The fields fill h+171 bytes of the new 256-byte array and the rest stays zero; the layout
     * fits only while the header takes at most 85 bytes.
     */
    public byte[] encode() {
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

        for (int i = 0; i < 32; i++) data[off++] = name[i];

        off = ByteUtils.writeShortLE(hitPoints, data, off);
        off = ByteUtils.writeShortLE(maxHitPoints, data, off);

        data[off++] = strength;
        data[off++] = agility;
        data[off++] = intellect;
        data[off++] = stamina;
        data[off++] = spirit;
        data[off++] = luck;
        data[off++] = focus;
        data[off++] = wisdom;

        off = ByteUtils.writeShortLE(attack, data, off);
        off = ByteUtils.writeShortLE(defense, data, off);

        for (int i = 0; i < 13; i++) data[off++] = code[i];
        for (int i = 0; i < 32; i++) data[off++] = title[i];
        for (int i = 0; i < 32; i++) data[off++] = description[i];
        for (int i = 0; i < 32; i++) data[off++] = bio[i];

        // Its returned offset is not kept because nothing is written after finalCheck.
        ByteUtils.writeShortLE(finalCheck, data, off);
        return data;
    }

    public PlayerDetailRecord copy() {
        // header.copy() supplies the header, while the five arrays are fresh ones from the
        // constructor, filled element by element.
        PlayerDetailRecord copy = new PlayerDetailRecord();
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
        for (int i = 0; i < 32; i++) copy.name[i] = name[i];
        copy.hitPoints = hitPoints;
        copy.maxHitPoints = maxHitPoints;
        copy.strength = strength;
        copy.agility = agility;
        copy.intellect = intellect;
        copy.stamina = stamina;
        copy.spirit = spirit;
        copy.luck = luck;
        copy.focus = focus;
        copy.wisdom = wisdom;
        copy.attack = attack;
        copy.defense = defense;
        for (int i = 0; i < 13; i++) copy.code[i] = code[i];
        for (int i = 0; i < 32; i++) copy.title[i] = title[i];
        for (int i = 0; i < 32; i++) copy.description[i] = description[i];
        for (int i = 0; i < 32; i++) copy.bio[i] = bio[i];
        copy.finalCheck = finalCheck;
        return copy;
    }
}
