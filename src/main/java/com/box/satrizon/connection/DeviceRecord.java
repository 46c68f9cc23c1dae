/*
 * Keeps one device's state as a flat, serializable set of public fields and converts it to and
 * from the netservice wire records. loadFromBytes and loadFromMessage read a code from the raw
 * frame with FrameBlock.readCrc and pick the record type tied to that code. That type parses the
 * bytes, and the matching loadFrom method copies its members into fields here; the writeTo
 * overloads go the other way and stamp the device clock into any date slots. Fixed-width text
 * buffers are cut at their first zero and trimmed on the way in, and zero-padded or cut with
 * Arrays.copyOf on the way out. copy, copyFrom and matchesKind let callers duplicate a record,
 * merge a newer one into an older one, and test whether the field group tied to one code has
 * changed.
 */
package com.box.satrizon.connection;

import android.text.format.Time;

import com.box.satrizon.netservice.AccountLite;
import com.box.satrizon.netservice.Account;
import com.box.satrizon.netservice.CharacterDetailRecord;
import com.box.satrizon.netservice.CharacterList;
import com.box.satrizon.netservice.ChunkData;
import com.box.satrizon.netservice.Config;
import com.box.satrizon.netservice.ConfigRecord;
import com.box.satrizon.netservice.ControlRecord;
import com.box.satrizon.netservice.DetailPacket;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.FlagRecord;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.GamePacket;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.ItemSlot;
import com.box.satrizon.netservice.KeyPair;
import com.box.satrizon.netservice.Packet2;
import com.box.satrizon.netservice.PacketHeader;
import com.box.satrizon.netservice.PlayerDetailRecord;
import com.box.satrizon.netservice.PlayerProfile;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.netservice.PlayerState;
import com.box.satrizon.netservice.PositionRecord;
import com.box.satrizon.netservice.Profile;
import com.box.satrizon.netservice.Record2;
import com.box.satrizon.netservice.RecordFrame;
import com.box.satrizon.netservice.ServerProfile;
import com.box.satrizon.netservice.SkillInfo;
import com.box.satrizon.netservice.StatusRecord;
import com.box.satrizon.netservice.StatusRecord2;
import com.box.satrizon.netservice.TimedRecord;
import com.box.satrizon.utility.NetworkUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * All fields are public and are read and written directly by the loaders and writers below. There
 * are no accessors, so what a field holds depends on which loadFrom method last filled it. One
 * field can be fed from differently named members of different records. For example, count comes
 * from evasion, weight, defense, total, idD, rankShort or mpValue depending on the source type.
 */
public class DeviceRecord implements Serializable {
	/**
	 * No loader sets this field; only copy and copyFrom move it. copyFrom takes the other record's
	 * value only when that value is nonzero, so 0 acts as "nothing to report" rather than as a
	 * real session.
	 */
	public long sessionId = 0L;
	public long serialHigh;
	/**
	 * copyFrom also uses this field as an "identity known" test. While it is 0, the three serial
	 * fields are taken from the merged record; once it is nonzero they are kept.
	 */
	public long serialLow;
	public byte serialType;
	/**
	 * Chooses how the AccountLite label and the PlayerRecord luck byte are decoded and encoded.
	 * Each loader that reads a header overwrites it before its own switch on this value runs, so
	 * the switch always sees the code of the record just parsed.
	 */
	public short serialCode;
	/**
	 * Filled from the first text buffer of most record types, cut at the first zero and trimmed.
	 * Writers send getBytes() of it, cut or zero-padded to 32 bytes. matchesKind calls equals on
	 * this field, so it has to be non-null when a comparison runs.
	 */
	public String name = "";
	/**
	 * Held as an int, but each writer casts it to short. The loaders widen a short back, so only
	 * values in the short range survive a round trip.
	 */
	public int iconIndex;
	/**
	 * Thirteen raw bytes copied one for one from whichever 13-byte block the source record
	 * carries. Each loader and writer indexes 0..12, so those source and target arrays need at
	 * least 13 bytes. matchesKind compares all 13 bytes as part of the identity.
	 */
	public byte[] rawDate = new byte[13];
	/**
	 * typeI2 through headerN hold six single header bytes. Each full loader copies them in a fixed
	 * order and each full writer puts them back in the same order. A record read from one type and
	 * written as another therefore keeps each byte in its position.
	 */
	public byte typeI2;
	public byte headerJ;
	public byte headerK;
	public byte headerL;
	public byte headerM;
	public byte headerN;
	/**
	 * Built by parsing six numeric date slots of the incoming record; if parsing fails it keeps
	 * its previous value. The writers never send it back and put the device's current clock into
	 * the slots instead.
	 */
	public Date timestamp = new Date();
	/**
	 * Several record types feed this short from members with different names, and writers return
	 * it to the same member it came from. So its meaning depends on which record type was loaded
	 * last.
	 */
	public short count;
	/**
	 * Set only by loadFromKeyPair, together with latitude. Text that does not parse as a number
	 * becomes 0.0 there.
	 */
	public double longitude = 0.0;
	public double latitude = 0.0;
	/**
	 * Ten raw label bytes from Profile, AccountLite or PlayerState. For serialCodes outside 0..4,
	 * writeTo(AccountLite) sends them back as the label unchanged.
	 */
	public byte[] sensorIds = new byte[10];
	/**
	 * Decoded from the AccountLite label when serialCode is 0x01, as StatusRecord value above
	 * zero. onU is the same for 0x02 through FlagRecord. Both go back out as 1 or 0.
	 */
	public boolean onT;
	public boolean onU;
	/**
	 * A signed value with one decimal place, rebuilt from a whole-number byte and a tenths byte
	 * when serialCode is 0x03. Only one decimal place survives a round trip through the label.
	 */
	public float valueV;
	public float valueW;
	/**
	 * hoursX through gaugeB mirror the five ControlRecord bytes for serialCode 0x04. On write each
	 * int is cast to byte, so 300 goes out as 44 (300 - 256).
	 */
	public int hoursX;
	public int minutesY;
	public int secondsZ;
	public int gaugeA;
	public int gaugeB;
	public boolean cameraAvailable = false;
	/**
	 * Sent as a whole short in PlayerRecord.attack, so 3.7 goes out as 3.
	 */
	public float speed;
	/**
	 * Travels as two shorts in PlayerRecord: the whole part goes in defense and the thousandths go
	 * in speed. Finer precision is lost.
	 */
	public float distance;
	public byte levelF;
	public byte levelG;
	/**
	 * levelH through codeN are shared by three mappings: SkillInfo, PositionRecord, and the
	 * buildPacket payloads for kinds 1 and 2. Loading one of those overwrites what another put
	 * here.
	 */
	public byte levelH;
	public short codeI;
	public byte levelJ;
	public byte levelK;
	public byte levelL;
	public byte levelM;
	public short codeN;
	public byte modeO;
	/**
	 * Filled from the 24-byte SkillInfo name. Sent back cut or padded to 24 bytes by both
	 * writeTo(SkillInfo) and buildPacket kind 3.
	 */
	public String modeName = "";
	/**
	 * 168 bytes. loadFromSkillInfo copies effectBytes in from index 0, so effectBytes may hold at
	 * most 168 bytes. writeTo(SkillInfo) copies all 168 out, so the target effectBytes must hold
	 * at least that many. buildPacket kind 3 reads from index 0 as many bytes as
	 * RecordFrame.secondPart holds.
	 */
	public byte[] scheduleData = new byte[168];
	// The days the enabled version 2 schedules run on, bit 0 Sunday (plug and light ext setting).
	public byte weekMask;
	/**
	 * The 35 entries stay null until a caller stores ItemSlot objects. copy and copyFrom copy the
	 * references, so both records then share the same ItemSlot objects, unlike slotGrid.
	 */
	public ItemSlot[] slots = new ItemSlot[35];
	public boolean switchOn;
	/**
	 * primaryOn and secondaryOn come from bits 0 and 1 of the PlayerRecord luck byte. How they are
	 * written back depends on serialCode.
	 */
	public boolean primaryOn;
	public boolean secondaryOn;
	/**
	 * The raw luck byte for serialCode 0x0C, passed through unchanged in both directions.
	 */
	public byte modeW;
	/**
	 * textX and textY come from Config.keyC and keyD, which are 24-byte buffers. textAd comes from
	 * keyB, which is 32 bytes. The writer uses the same widths.
	 */
	public String textX = "";
	public String textY = "";
	public byte modeZ;
	public byte statusAa;
	public byte statusAb;
	public byte statusAc;
	public String textAd = "";
	public short codeSmall;
	/**
	 * True when Config.codeH is positive. It is written back as 1 or 0, so a received 5 returns as
	 * 1.
	 */
	public boolean flagAf;
	public byte rankAg;
	/**
	 * Only loadFromRecord2 and writeTo(Record2) set or send this field, but matchesKind compares
	 * it together with the Config group.
	 */
	public byte rankAh;
	/**
	 * doorLock through videoCameraId and doorSensorName1..3 come from PlayerProfile.
	 * doorRelayName1 and doorRelayName2 come from CharacterList instead, although matchesKind
	 * checks both sets under the same codes.
	 */
	public byte doorLock;
	public byte doorSensorBits;
	public byte doorActionOffFlags;
	public byte doorAlertFlags;
	public byte doorRelayState;
	public byte videoSource;
	public long videoCameraId;
	public String doorSensorName1 = "";
	public String doorSensorName2 = "";
	public String doorSensorName3 = "";
	public String doorRelayName1 = "";
	public String doorRelayName2 = "";
	/**
	 * Filled from PlayerProfile.stateFlag. writeTo(CharacterList) also sends it as pageByte.
	 * modeAv comes only from CharacterList.sortByte.
	 */
	public byte modeAu;
	public byte modeAv;
	/**
	 * modeAw through levelAj mirror PlayerProfile.trailer: kind and size, then the sequence and
	 * five codes of first, then the same for second.
	 */
	public byte modeAw;
	public short spanAx;
	public short spanAy;
	public byte modeAz;
	public byte statusA;
	public byte statusB;
	public byte statusC;
	public byte statusD;
	public short codeE;
	public byte levelAf;
	public byte levelAg;
	public byte levelAh;
	public byte levelAi;
	public byte levelAj;
	/**
	 * Filled from PlayerProfile.score and sent back to the same member.
	 */
	public int countK;
	/**
	 * Starts at -1 until loadFromCharacterList fills it. codeAP, codeAT, codeAX, codeBb, codeBf
	 * and cameraIndex start at -1 the same way.
	 */
	public byte codeAL = -1;
	/**
	 * codeAL through bytesBi hold three primary and three secondary CharacterList groups. Each
	 * group is a kind byte, a value short, an item code short and five data bytes.
	 */
	public short codeM;
	public short codeN2;
	/**
	 * The five data bytes of the first primary item. The later five-byte arrays follow the same
	 * group order: bytesAS, bytesAW, then bytesBa, bytesBe and bytesBi for the secondary items.
	 */
	public byte[] bytesAO = new byte[5];
	public byte codeAP = -1;
	public short codeQ;
	public short codeR;
	public byte[] bytesAS = new byte[5];
	public byte codeAT = -1;
	public short codeU;
	public short codeV;
	public byte[] bytesAW = new byte[5];
	public byte codeAX = -1;
	public short codeY;
	public short codeZ;
	public byte[] bytesBa = new byte[5];
	public byte codeBb = -1;
	public short spanBc;
	public short spanBd;
	public byte[] bytesBe = new byte[5];
	public byte codeBf = -1;
	public short spanBg;
	public short spanBh;
	public byte[] bytesBi = new byte[5];
	/**
	 * authRequiredFlags through streamPath come from DetailPacket. hicamUid, extStreamPath and
	 * textBt come from ChunkData, but matchesKind compares both sets under code 0x13.
	 */
	public byte authRequiredFlags;
	public byte authGrantedFlags;
	public String cameraUser = "";
	public String cameraPassword = "";
	public String cameraHost = "";
	/**
	 * A short copied as is from DetailPacket.total and written back to total.
	 */
	public short rtspPort;
	public String streamPath = "";
	public boolean flagBq = false;
	public String hicamUid = "";
	public String extStreamPath = "";
	public String textBt = "";
	/**
	 * Ten bytes from ConfigRecord.nameBytes, kept raw rather than decoded as text.
	 */
	public byte[] labels = new byte[10];
	public short spanBv;
	public short spanBw;
	public short spanBx;
	public short spanBy;
	/**
	 * Filled from ConfigRecord.hashBytes. Written back cut or padded to 16 bytes.
	 */
	public String extraText = "";
	public byte flagBA;
	public byte flagBB;
	/**
	 * alarmState through wireless433 come from the four trailing bytes of Profile or PlayerState.
	 * matchesKind compares them as one group.
	 */
	public byte alarmState;
	public int sensorNumber;
	public byte normallyOpen;
	public byte wireless433;
	/**
	 * alertFlags, ncNoFlags, triggerOnFlags, relayState and sensorBits come from GamePacket and go
	 * back to the same members.
	 */
	public byte alertFlags;
	public byte ncNoFlags;
	public byte triggerOnFlags;
	public short relayState;
	public byte sensorBits;
	/**
	 * Eight ids from GamePacket.itemIds. Both directions copy exactly eight, so those arrays need
	 * at least eight slots.
	 */
	public long[] cameraIds = new long[8];
	public byte cameraIndex = -1;
	/**
	 * guardSensorName1..3 come from the GamePacket keyA..keyC buffers, 32 bytes each.
	 */
	public String guardSensorName1 = "";
	public String guardSensorName2 = "";
	public String guardSensorName3 = "";
	/**
	 * relayName1..5 and relay1RestoreTime..relay5RestoreTime come in pairs from Packet2: dataA
	 * with flagA, and so on through dataE with flagE.
	 */
	public String relayName1 = "";
	public String relayName2 = "";
	public String relayName3 = "";
	public String relayName4 = "";
	public String relayName5 = "";
	public byte relay1RestoreTime;
	public byte relay2RestoreTime;
	public byte relay3RestoreTime;
	public byte relay4RestoreTime;
	public byte relay5RestoreTime;
	/**
	 * Each link group takes kind, code and timestamp from one Packet2 block, and the id and five
	 * data bytes from the segment at the same index. The link groups use blocksA and segmentsA.
	 */
	public byte linkEnable1;
	public short linkRelayMask1;
	public short linkRelayState1;
	public byte[] linkDelay1 = new byte[5];
	public long linkCameraId1;
	public byte linkEnable2;
	public short linkRelayMask2;
	public short linkRelayState2;
	public byte[] linkDelay2 = new byte[5];
	public long linkCameraId2;
	public byte linkEnable3;
	public short linkRelayMask3;
	public short linkRelayState3;
	public byte[] linkDelay3 = new byte[5];
	public long linkCameraId3;
	/**
	 * The linkoff groups follow the same layout as the link groups but use blocksB and segmentsB.
	 */
	public byte linkoffEnable1;
	public short linkoffRelayMask1;
	public short linkoffRelayState1;
	public byte[] linkoffDelay1 = new byte[5];
	public long linkoffCameraId1;
	public byte linkoffEnable2;
	public short linkoffRelayMask2;
	public short linkoffRelayState2;
	public byte[] linkoffDelay2 = new byte[5];
	public long linkoffCameraId2;
	public byte linkoffEnable3;
	public short linkoffRelayMask3;
	public short linkoffRelayState3;
	public byte[] linkoffDelay3 = new byte[5];
	public long linkoffCameraId3;
	/**
	 * lcAlertFlags through lcSensorName3 and lcSensorBits come from PlayerDetailRecord.
	 * lcRelayName1..5 and flagCQ..flagCU come from CharacterDetailRecord, yet matchesKind checks
	 * them together under 0x133.
	 */
	public byte lcAlertFlags;
	public byte lcNcNoFlags;
	public byte lcTriggerOnFlags;
	/**
	 * Filled from a short but held as an int. It is written back as a short, so values outside the
	 * short range wrap.
	 */
	public int lcRelayState;
	public String lcSensorName1 = "";
	public String lcSensorName2 = "";
	public String lcSensorName3 = "";
	public String lcRelayName1 = "";
	public String lcRelayName2 = "";
	public String lcRelayName3 = "";
	public String lcRelayName4 = "";
	public String lcRelayName5 = "";
	public byte flagCQ;
	public byte flagCR;
	public byte flagCS;
	public byte flagCT;
	public byte flagCU;
	public short lcSensorBits;
	/**
	 * A 5 by 10 grid. The constructor allocates it and fills every cell, so copy and copyFrom can
	 * call assignFrom on each cell without null checks. Each record owns its own cells.
	 */
	public ItemSlot[][] slotGrid;
	/**
	 * flagCX through bytesDu are six CharacterDetailRecord groups. Three pair slotsA with slotsB
	 * and three pair slotsC with slotsD.
	 */
	public byte flagCX;
	public short spanCY;
	public short spanCZ;
	/**
	 * These arrays are allocated in the constructor rather than here. copy, copyFrom and the
	 * CharacterDetailRecord mappings each index five bytes in them.
	 */
	public byte[] bytesDa;
	public byte flagDb;
	public short spanDc;
	public short spanDd;
	public byte[] bytesDe;
	public byte flagDf;
	public short spanDg;
	public short spanDh;
	public byte[] bytesDi;
	public byte flagDj;
	public short spanDk;
	public short spanDl;
	public byte[] bytesDm;
	public byte flagDn;
	public short spanDo;
	public short spanDp;
	public byte[] bytesDq;
	public byte flagDr;
	public short spanDs;
	public short spanDt;
	public byte[] bytesDu;
	/**
	 * flagDv through codeDD come only from ServerProfile: limit, reserve, three extra bytes, three
	 * trimmed texts and checksum.
	 */
	public byte flagDv;
	public byte flagDw;
	public byte flagDx;
	public byte flagDy;
	public byte flagDz;
	public String textDA;
	public String textDB;
	public String textDC;
	public short codeDD;
	public byte codeDE;
	// Set when the plug screens show temperatures in Fahrenheit; kept by copy(), not by copyFrom().
	public boolean dirty;
	/**
	 * textDG and textDH are copied by copy but not by copyFrom. checkState is set only by the
	 * constructor.
	 */
	public String textDG;
	public String textDH;
	public int checkState;

/**
 * Allocates the members that have no declaration initializer. These are the 5x10 slotGrid, with a
 * fresh ItemSlot in every cell, and the six five-byte arrays for the CharacterDetailRecord groups.
 * It then sets the remaining texts to empty and the flags to zero.
 */
public DeviceRecord() {
	this.slotGrid = new ItemSlot[5][10];
	// Every cell must be non-null before copy or copyFrom runs, because both call assignFrom on
	// each cell.
	for (int i = 0; i < 5; i++) {
		for (int j = 0; j < 10; j++) {
			this.slotGrid[i][j] = new ItemSlot();
		}
	}
	this.bytesDa = new byte[5];
	this.bytesDe = new byte[5];
	this.bytesDi = new byte[5];
	this.bytesDm = new byte[5];
	this.bytesDq = new byte[5];
	this.bytesDu = new byte[5];
	this.textDA = "";
	this.textDB = "";
	this.textDC = "";
	this.codeDE = (byte)0;
	this.dirty = false;
	this.textDG = "";
	this.textDH = "";
	this.checkState = 0;
}

/**
 * Builds a new record and copies field by field. Strings are shared because they are immutable.
 * Primitive arrays are copied element by element into the new record's own arrays. timestamp is
 * cloned, and slotGrid cells are filled through assignFrom. The slots entries are the same
 * ItemSlot objects in both records. sessionId and the serial fields are taken as is, without the
 * conditions copyFrom applies.
 */
public DeviceRecord copy() {
	DeviceRecord record = new DeviceRecord();
	record.serialHigh = this.serialHigh;
	record.serialLow = this.serialLow;
	record.serialType = this.serialType;
	record.sessionId = this.sessionId;
	record.name = this.name;
	record.iconIndex = this.iconIndex;
	record.serialCode = this.serialCode;
	// The new record already owns its arrays from the initializers and constructor, so these loops
	// fill them rather than sharing this record's arrays.
	for (int i = 0; i < 10; i++) {
		record.sensorIds[i] = this.sensorIds[i];
	}
	for (int i = 0; i < 13; i++) {
		record.rawDate[i] = this.rawDate[i];
	}
	// Cloned so that later changes to one record's Date object do not show up in the other.
	record.timestamp = (Date)this.timestamp.clone();
	record.count = this.count;
	
	record.longitude = this.longitude;
	record.latitude = this.latitude;
	record.onT = this.onT;
	record.onU = this.onU;
	record.valueV = this.valueV;
	record.valueW = this.valueW;
	record.hoursX = this.hoursX;
	record.minutesY = this.minutesY;
	record.secondsZ = this.secondsZ;
	record.gaugeA = this.gaugeA;
	record.gaugeB = this.gaugeB;
	record.switchOn = this.switchOn;
	record.speed = this.speed;
	record.distance = this.distance;
	record.levelF = this.levelF;
	record.levelG = this.levelG;
	record.levelH = this.levelH;
	record.codeI = this.codeI;
	record.levelJ = this.levelJ;
	record.levelK = this.levelK;
	record.levelL = this.levelL;
	record.levelM = this.levelM;
	record.codeN = this.codeN;
	record.modeO = this.modeO;
	record.modeName = this.modeName;
	
	for (int i = 0; i < 168; i++) {
		record.scheduleData[i] = this.scheduleData[i];
	}
	
	record.weekMask = this.weekMask;
	for (int i = 0; i < 35; i++) {
		// A reference copy: afterwards both records point at the same ItemSlot objects, and a
		// change made through one is seen by the other.
		record.slots[i] = this.slots[i];
	}
	
	record.primaryOn = this.primaryOn;
	record.secondaryOn = this.secondaryOn;
	record.modeW = this.modeW;
	record.textX = this.textX;
	record.textY = this.textY;
	record.modeZ = this.modeZ;
	record.statusAa = this.statusAa;
	record.statusAb = this.statusAb;
	record.statusAc = this.statusAc;
	record.textAd = this.textAd;
	record.codeSmall = this.codeSmall;
	record.flagAf = this.flagAf;
	record.rankAg = this.rankAg;
	record.rankAh = this.rankAh;
	record.doorLock = this.doorLock;
	record.doorSensorBits = this.doorSensorBits;
	record.doorActionOffFlags = this.doorActionOffFlags;
	record.doorAlertFlags = this.doorAlertFlags;
	record.doorRelayState = this.doorRelayState;
	record.videoSource = this.videoSource;
	record.videoCameraId = this.videoCameraId;
	record.doorSensorName1 = this.doorSensorName1;
	record.doorSensorName2 = this.doorSensorName2;
	record.doorSensorName3 = this.doorSensorName3;
	record.doorRelayName1 = this.doorRelayName1;
	record.doorRelayName2 = this.doorRelayName2;
	record.modeAu = this.modeAu;
	record.modeAv = this.modeAv;
	record.modeAw = this.modeAw;
	record.spanAx = this.spanAx;
	record.spanAy = this.spanAy;
	record.modeAz = this.modeAz;
	record.statusA = this.statusA;
	record.statusB = this.statusB;
	record.statusC = this.statusC;
	record.statusD = this.statusD;
	record.codeE = this.codeE;
	record.levelAf = this.levelAf;
	record.levelAg = this.levelAg;
	record.levelAh = this.levelAh;
	record.levelAi = this.levelAi;
	record.levelAj = this.levelAj;
	record.countK = this.countK;
	record.codeAL = this.codeAL;
	record.codeM = this.codeM;
	record.codeN2 = this.codeN2;
	record.codeAP = this.codeAP;
	record.codeQ = this.codeQ;
	record.codeR = this.codeR;
	record.codeAT = this.codeAT;
	record.codeU = this.codeU;
	record.codeV = this.codeV;
	record.codeAX = this.codeAX;
	record.codeY = this.codeY;
	record.codeZ = this.codeZ;
	record.codeBb = this.codeBb;
	record.spanBc = this.spanBc;
	record.spanBd = this.spanBd;
	record.codeBf = this.codeBf;
	record.spanBg = this.spanBg;
	record.spanBh = this.spanBh;
	for (int i = 0; i < 5; i++) {
		record.bytesAO[i] = this.bytesAO[i];
		record.bytesAS[i] = this.bytesAS[i];
		record.bytesAW[i] = this.bytesAW[i];
		record.bytesBa[i] = this.bytesBa[i];
		record.bytesBe[i] = this.bytesBe[i];
		record.bytesBi[i] = this.bytesBi[i];
	}
	record.authRequiredFlags = this.authRequiredFlags;
	record.authGrantedFlags = this.authGrantedFlags;
	record.cameraUser = this.cameraUser;
	record.cameraPassword = this.cameraPassword;
	record.cameraHost = this.cameraHost;
	record.rtspPort = this.rtspPort;
	record.streamPath = this.streamPath;
	record.flagBq = this.flagBq;
	record.hicamUid = this.hicamUid;
	record.extStreamPath = this.extStreamPath;
	record.textBt = this.textBt;
	for (int i = 0; i < 10; i++) {
		record.labels[i] = this.labels[i];
	}
	record.spanBv = this.spanBv;
	record.spanBw = this.spanBw;
	record.spanBx = this.spanBx;
	record.spanBy = this.spanBy;
	record.extraText = this.extraText;
	record.flagBA = this.flagBA;
	record.flagBB = this.flagBB;
	record.alarmState = this.alarmState;
	record.sensorNumber = this.sensorNumber;
	record.normallyOpen = this.normallyOpen;
	record.wireless433 = this.wireless433;
	record.alertFlags = this.alertFlags;
	record.ncNoFlags = this.ncNoFlags;
	record.triggerOnFlags = this.triggerOnFlags;
	record.relayState = this.relayState;
	for (int i = 0; i < 8; i++) {
		record.cameraIds[i] = this.cameraIds[i];
	}
	record.cameraIndex = this.cameraIndex;
	record.guardSensorName1 = this.guardSensorName1;
	record.guardSensorName2 = this.guardSensorName2;
	record.guardSensorName3 = this.guardSensorName3;
	record.relayName1 = this.relayName1;
	record.relayName2 = this.relayName2;
	record.relayName3 = this.relayName3;
	record.relayName4 = this.relayName4;
	record.relayName5 = this.relayName5;
	record.relay1RestoreTime = this.relay1RestoreTime;
	record.relay2RestoreTime = this.relay2RestoreTime;
	record.relay3RestoreTime = this.relay3RestoreTime;
	record.relay4RestoreTime = this.relay4RestoreTime;
	record.relay5RestoreTime = this.relay5RestoreTime;
	record.linkEnable1 = this.linkEnable1;
	record.linkRelayMask1 = this.linkRelayMask1;
	record.linkRelayState1 = this.linkRelayState1;
	record.linkCameraId1 = this.linkCameraId1;
	record.linkEnable2 = this.linkEnable2;
	record.linkRelayMask2 = this.linkRelayMask2;
	record.linkRelayState2 = this.linkRelayState2;
	record.linkCameraId2 = this.linkCameraId2;
	record.linkEnable3 = this.linkEnable3;
	record.linkRelayMask3 = this.linkRelayMask3;
	record.linkRelayState3 = this.linkRelayState3;
	record.linkCameraId3 = this.linkCameraId3;
	record.linkoffEnable1 = this.linkoffEnable1;
	record.linkoffRelayMask1 = this.linkoffRelayMask1;
	record.linkoffRelayState1 = this.linkoffRelayState1;
	record.linkoffCameraId1 = this.linkoffCameraId1;
	record.linkoffEnable2 = this.linkoffEnable2;
	record.linkoffRelayMask2 = this.linkoffRelayMask2;
	record.linkoffRelayState2 = this.linkoffRelayState2;
	record.linkoffCameraId2 = this.linkoffCameraId2;
	record.linkoffEnable3 = this.linkoffEnable3;
	record.linkoffRelayMask3 = this.linkoffRelayMask3;
	record.linkoffRelayState3 = this.linkoffRelayState3;
	record.linkoffCameraId3 = this.linkoffCameraId3;
	for (int i = 0; i < 5; i++) {
		record.linkDelay1[i] = this.linkDelay1[i];
		record.linkDelay2[i] = this.linkDelay2[i];
		record.linkDelay3[i] = this.linkDelay3[i];
		record.linkoffDelay1[i] = this.linkoffDelay1[i];
		record.linkoffDelay2[i] = this.linkoffDelay2[i];
		record.linkoffDelay3[i] = this.linkoffDelay3[i];
	}
	record.lcAlertFlags = this.lcAlertFlags;
	record.lcNcNoFlags = this.lcNcNoFlags;
	record.lcTriggerOnFlags = this.lcTriggerOnFlags;
	record.lcRelayState = this.lcRelayState;
	record.lcSensorName1 = this.lcSensorName1;
	record.lcSensorName2 = this.lcSensorName2;
	record.lcSensorName3 = this.lcSensorName3;
	record.lcRelayName1 = this.lcRelayName1;
	record.lcRelayName2 = this.lcRelayName2;
	record.lcRelayName3 = this.lcRelayName3;
	record.lcRelayName4 = this.lcRelayName4;
	record.lcRelayName5 = this.lcRelayName5;
	record.flagCQ = this.flagCQ;
	record.flagCR = this.flagCR;
	record.flagCS = this.flagCS;
	record.flagCT = this.flagCT;
	record.flagCU = this.flagCU;
	record.lcSensorBits = this.lcSensorBits;
	for (int i = 0; i < 5; i++) {
		for (int j = 0; j < 10; j++) {
			// assignFrom writes into the copy's own cells, so the grid is not shared between the
			// two records.
			record.slotGrid[i][j].assignFrom(this.slotGrid[i][j]);
		}
	}
	record.flagCX = this.flagCX;
	record.spanCY = this.spanCY;
	record.spanCZ = this.spanCZ;
	record.flagDb = this.flagDb;
	record.spanDc = this.spanDc;
	record.spanDd = this.spanDd;
	record.flagDf = this.flagDf;
	record.spanDg = this.spanDg;
	record.spanDh = this.spanDh;
	record.flagDj = this.flagDj;
	record.spanDk = this.spanDk;
	record.spanDl = this.spanDl;
	record.flagDn = this.flagDn;
	record.spanDo = this.spanDo;
	record.spanDp = this.spanDp;
	record.flagDr = this.flagDr;
	record.spanDs = this.spanDs;
	record.spanDt = this.spanDt;
	for (int i = 0; i < 5; i++) {
		record.bytesDa[i] = this.bytesDa[i];
		record.bytesDe[i] = this.bytesDe[i];
		record.bytesDi[i] = this.bytesDi[i];
		record.bytesDm[i] = this.bytesDm[i];
		record.bytesDq[i] = this.bytesDq[i];
		record.bytesDu[i] = this.bytesDu[i];
	}
	record.flagDv = this.flagDv;
	record.flagDw = this.flagDw;
	record.flagDx = this.flagDx;
	record.flagDy = this.flagDy;
	record.flagDz = this.flagDz;
	record.textDA = this.textDA;
	record.textDB = this.textDB;
	record.textDC = this.textDC;
	record.codeDD = this.codeDD;
	record.codeDE = this.codeDE;
	record.dirty = this.dirty;
	record.textDG = this.textDG;
	record.textDH = this.textDH;
	return record;
}

/**
 * Merges another record into this one in place. Identity is adopted only while this record has no
 * serial yet, and sessionId only when the other record has one. A freshly parsed record, whose
 * sessionId is 0, therefore keeps the current session. The other fields listed below are
 * overwritten unconditionally, including name and serialCode.
 */
public void copyFrom(DeviceRecord record) {
	// Example: if this.serialLow is 0, the three serial fields become the other record's. If it is
	// 42, they stay as they are and the other record's serial is ignored, while serialCode below
	// is still taken.
	if (this.serialLow == 0) {
		this.serialHigh = record.serialHigh;
		this.serialLow = record.serialLow;
		this.serialType = record.serialType;
	}
	
	// A zero sessionId in the source does not wipe the current one. Records built by the loaders
	// here never set sessionId, so they always carry 0.
	if (record.sessionId != 0) {
		this.sessionId = record.sessionId;
	}
	
	this.name = record.name;
	this.iconIndex = record.iconIndex;
	this.serialCode = record.serialCode;
	
	for (int i = 0; i < 10; i++) {
		this.sensorIds[i] = record.sensorIds[i];
	}
	
	for (int i = 0; i < 13; i++) {
		this.rawDate[i] = record.rawDate[i];
	}
	
	// Cloned rather than shared, as in copy.
	this.timestamp = (Date)record.timestamp.clone();
	this.count = record.count;
	
	this.longitude = record.longitude;
	this.latitude = record.latitude;
	this.onT = record.onT;
	this.onU = record.onU;
	this.valueV = record.valueV;
	this.valueW = record.valueW;
	this.hoursX = record.hoursX;
	this.minutesY = record.minutesY;
	this.secondsZ = record.secondsZ;
	this.gaugeA = record.gaugeA;
	this.gaugeB = record.gaugeB;
	this.speed = record.speed;
	this.distance = record.distance;
	this.levelF = record.levelF;
	this.levelG = record.levelG;
	this.levelH = record.levelH;
	this.codeI = record.codeI;
	this.levelJ = record.levelJ;
	this.levelK = record.levelK;
	this.levelL = record.levelL;
	this.levelM = record.levelM;
	this.codeN = record.codeN;
	this.modeO = record.modeO;
	this.modeName = record.modeName;
	
	for (int i = 0; i < 168; i++) {
		this.scheduleData[i] = record.scheduleData[i];
	}
	
	this.weekMask = record.weekMask;
	for (int i = 0; i < 35; i++) {
		// As in copy, only the ItemSlot references are copied.
		this.slots[i] = record.slots[i];
	}
	
	this.switchOn = record.switchOn;
	this.primaryOn = record.primaryOn;
	this.secondaryOn = record.secondaryOn;
	this.modeW = record.modeW;
	this.textX = record.textX;
	this.textY = record.textY;
	this.modeZ = record.modeZ;
	this.statusAa = record.statusAa;
	this.statusAb = record.statusAb;
	this.statusAc = record.statusAc;
	this.textAd = record.textAd;
	this.codeSmall = record.codeSmall;
	this.flagAf = record.flagAf;
	this.rankAg = record.rankAg;
	this.rankAh = record.rankAh;
	this.doorLock = record.doorLock;
	this.doorSensorBits = record.doorSensorBits;
	this.doorActionOffFlags = record.doorActionOffFlags;
	this.doorAlertFlags = record.doorAlertFlags;
	this.doorRelayState = record.doorRelayState;
	this.videoSource = record.videoSource;
	this.videoCameraId = record.videoCameraId;
	this.doorSensorName1 = record.doorSensorName1;
	this.doorSensorName2 = record.doorSensorName2;
	this.doorSensorName3 = record.doorSensorName3;
	this.doorRelayName1 = record.doorRelayName1;
	this.doorRelayName2 = record.doorRelayName2;
	this.modeAu = record.modeAu;
	this.modeAv = record.modeAv;
	this.modeAw = record.modeAw;
	this.spanAx = record.spanAx;
	this.spanAy = record.spanAy;
	this.modeAz = record.modeAz;
	this.statusA = record.statusA;
	this.statusB = record.statusB;
	this.statusC = record.statusC;
	this.statusD = record.statusD;
	this.codeE = record.codeE;
	this.levelAf = record.levelAf;
	this.levelAg = record.levelAg;
	this.levelAh = record.levelAh;
	this.levelAi = record.levelAi;
	this.levelAj = record.levelAj;
	this.countK = record.countK;
	this.codeAL = record.codeAL;
	this.codeM = record.codeM;
	this.codeN2 = record.codeN2;
	this.codeAP = record.codeAP;
	this.codeQ = record.codeQ;
	this.codeR = record.codeR;
	this.codeAT = record.codeAT;
	this.codeU = record.codeU;
	this.codeV = record.codeV;
	this.codeAX = record.codeAX;
	this.codeY = record.codeY;
	this.codeZ = record.codeZ;
	this.codeBb = record.codeBb;
	this.spanBc = record.spanBc;
	this.spanBd = record.spanBd;
	this.codeBf = record.codeBf;
	this.spanBg = record.spanBg;
	this.spanBh = record.spanBh;
	for (int i = 0; i < 5; i++) {
		this.bytesAO[i] = record.bytesAO[i];
		this.bytesAS[i] = record.bytesAS[i];
		this.bytesAW[i] = record.bytesAW[i];
		this.bytesBa[i] = record.bytesBa[i];
		this.bytesBe[i] = record.bytesBe[i];
		this.bytesBi[i] = record.bytesBi[i];
	}
	this.authRequiredFlags = record.authRequiredFlags;
	this.authGrantedFlags = record.authGrantedFlags;
	this.cameraUser = record.cameraUser;
	this.cameraPassword = record.cameraPassword;
	this.cameraHost = record.cameraHost;
	this.rtspPort = record.rtspPort;
	this.streamPath = record.streamPath;
	this.flagBq = record.flagBq;
	this.hicamUid = record.hicamUid;
	this.extStreamPath = record.extStreamPath;
	this.textBt = record.textBt;
	for (int i = 0; i < 10; i++) {
		this.labels[i] = record.labels[i];
	}
	this.spanBv = record.spanBv;
	this.spanBw = record.spanBw;
	this.spanBx = record.spanBx;
	this.spanBy = record.spanBy;
	this.extraText = record.extraText;
	this.flagBA = record.flagBA;
	this.flagBB = record.flagBB;
	this.alarmState = record.alarmState;
	this.sensorNumber = record.sensorNumber;
	this.normallyOpen = record.normallyOpen;
	this.wireless433 = record.wireless433;
	this.alertFlags = record.alertFlags;
	this.ncNoFlags = record.ncNoFlags;
	this.triggerOnFlags = record.triggerOnFlags;
	this.relayState = record.relayState;
	for (int i = 0; i < 8; i++) {
		this.cameraIds[i] = record.cameraIds[i];
	}
	this.cameraIndex = record.cameraIndex;
	this.guardSensorName1 = record.guardSensorName1;
	this.guardSensorName2 = record.guardSensorName2;
	this.guardSensorName3 = record.guardSensorName3;
	this.relayName1 = record.relayName1;
	this.relayName2 = record.relayName2;
	this.relayName3 = record.relayName3;
	this.relayName4 = record.relayName4;
	this.relayName5 = record.relayName5;
	this.relay1RestoreTime = record.relay1RestoreTime;
	this.relay2RestoreTime = record.relay2RestoreTime;
	this.relay3RestoreTime = record.relay3RestoreTime;
	this.relay4RestoreTime = record.relay4RestoreTime;
	this.relay5RestoreTime = record.relay5RestoreTime;
	this.linkEnable1 = record.linkEnable1;
	this.linkRelayMask1 = record.linkRelayMask1;
	this.linkRelayState1 = record.linkRelayState1;
	this.linkCameraId1 = record.linkCameraId1;
	this.linkEnable2 = record.linkEnable2;
	this.linkRelayMask2 = record.linkRelayMask2;
	this.linkRelayState2 = record.linkRelayState2;
	this.linkCameraId2 = record.linkCameraId2;
	this.linkEnable3 = record.linkEnable3;
	this.linkRelayMask3 = record.linkRelayMask3;
	this.linkRelayState3 = record.linkRelayState3;
	this.linkCameraId3 = record.linkCameraId3;
	this.linkoffEnable1 = record.linkoffEnable1;
	this.linkoffRelayMask1 = record.linkoffRelayMask1;
	this.linkoffRelayState1 = record.linkoffRelayState1;
	this.linkoffCameraId1 = record.linkoffCameraId1;
	this.linkoffEnable2 = record.linkoffEnable2;
	this.linkoffRelayMask2 = record.linkoffRelayMask2;
	this.linkoffRelayState2 = record.linkoffRelayState2;
	this.linkoffCameraId2 = record.linkoffCameraId2;
	this.linkoffEnable3 = record.linkoffEnable3;
	this.linkoffRelayMask3 = record.linkoffRelayMask3;
	this.linkoffRelayState3 = record.linkoffRelayState3;
	this.linkoffCameraId3 = record.linkoffCameraId3;
	for (int i = 0; i < 5; i++) {
		this.linkDelay1[i] = record.linkDelay1[i];
		this.linkDelay2[i] = record.linkDelay2[i];
		this.linkDelay3[i] = record.linkDelay3[i];
		this.linkoffDelay1[i] = record.linkoffDelay1[i];
		this.linkoffDelay2[i] = record.linkoffDelay2[i];
		this.linkoffDelay3[i] = record.linkoffDelay3[i];
	}
	this.lcAlertFlags = record.lcAlertFlags;
	this.lcNcNoFlags = record.lcNcNoFlags;
	this.lcTriggerOnFlags = record.lcTriggerOnFlags;
	this.lcRelayState = record.lcRelayState;
	this.lcSensorName1 = record.lcSensorName1;
	this.lcSensorName2 = record.lcSensorName2;
	this.lcSensorName3 = record.lcSensorName3;
	this.lcRelayName1 = record.lcRelayName1;
	this.lcRelayName2 = record.lcRelayName2;
	this.lcRelayName3 = record.lcRelayName3;
	this.lcRelayName4 = record.lcRelayName4;
	this.lcRelayName5 = record.lcRelayName5;
	this.flagCQ = record.flagCQ;
	this.flagCR = record.flagCR;
	this.flagCS = record.flagCS;
	this.flagCT = record.flagCT;
	this.flagCU = record.flagCU;
	this.lcSensorBits = record.lcSensorBits;
	for (int i = 0; i < 5; i++) {
		for (int j = 0; j < 10; j++) {
			// The existing cells of this grid are updated in place, so references that callers
			// hold to them stay valid.
			this.slotGrid[i][j].assignFrom(record.slotGrid[i][j]);
		}
	}
	this.flagCX = record.flagCX;
	this.spanCY = record.spanCY;
	this.spanCZ = record.spanCZ;
	this.flagDb = record.flagDb;
	this.spanDc = record.spanDc;
	this.spanDd = record.spanDd;
	this.flagDf = record.flagDf;
	this.spanDg = record.spanDg;
	this.spanDh = record.spanDh;
	this.flagDj = record.flagDj;
	this.spanDk = record.spanDk;
	this.spanDl = record.spanDl;
	this.flagDn = record.flagDn;
	this.spanDo = record.spanDo;
	this.spanDp = record.spanDp;
	this.flagDr = record.flagDr;
	this.spanDs = record.spanDs;
	this.spanDt = record.spanDt;
	for (int i = 0; i < 5; i++) {
		this.bytesDa[i] = record.bytesDa[i];
		this.bytesDe[i] = record.bytesDe[i];
		this.bytesDi[i] = record.bytesDi[i];
		this.bytesDm[i] = record.bytesDm[i];
		this.bytesDq[i] = record.bytesDq[i];
		this.bytesDu[i] = record.bytesDu[i];
	}
	this.flagDv = record.flagDv;
	this.flagDw = record.flagDw;
	this.flagDx = record.flagDx;
	this.flagDy = record.flagDy;
	this.flagDz = record.flagDz;
	this.textDA = record.textDA;
	this.textDB = record.textDB;
	this.textDC = record.textDC;
	this.codeDD = record.codeDD;
	this.codeDE = record.codeDE;
}

/**
 * Reads the code from the block's payload with FrameBlock.readCrc, builds the record type tied to
 * that code, lets it parse the same payload, and loads it through the matching loadFrom method. A
 * null block is ignored. The case list is the same as in loadFromBytes; keeping the two identical
 * makes both entry points fill the same fields for the same frame.
 */
public void loadFromMessage(FrameBlock block) {
	if (block == null) {
		return;
	}
	
	// The value only chooses the parser. serialCode itself is taken afterwards from the parsed
	// record's header.
	int code = FrameBlock.readCrc(block.payload);
	switch (code) {
	case 0x05:
	case 0x08:
	case 0x09:
	case 0x0C:
	case 0x0D:
	case 0x0E:
	case 0x10:
	case 0x12:
	// 0x12F and 0x130 share this case with the small codes because loadFromPlayerRecord decodes
	// the luck byte for them too.
	case 0x12F:
	case 0x130:
		PlayerRecord playerRecord = new PlayerRecord();
		playerRecord.decode(block.payload);
		this.loadFromPlayerRecord(playerRecord);
		return;
	case 0x07:
	case 0x0A:
	case 0x0B:
	case 0x1A:
	case 0x1C:
	case 0xCC:
	case 0x12D:
		Config config = new Config();
		config.readFrom(block.payload);
		this.loadFromConfig(config);
		return;
	case 0x11:
	case 0x1D:
	case 0x12E:
	case 0x131:
	case 0x134:
		PlayerProfile playerProfile = new PlayerProfile();
		playerProfile.parse(block.payload);
		this.loadFromPlayerProfile(playerProfile);
		return;
	case 0x13:
		DetailPacket detailPacket = new DetailPacket();
		detailPacket.parse(block.payload);
		this.loadFromDetailPacket(detailPacket);
		return;
	case 0x14:
	case 0x15:
	case 0x16:
		ConfigRecord configRecord = new ConfigRecord();
		configRecord.parse(block.payload);
		this.loadFromConfigRecord(configRecord);
		return;
	case 0x18:
	case 0x19:
		Account account = new Account();
		account.parse(block.payload);
		this.loadFromAccount(account);
		return;
	case 0x1B:
	case 0x132:
		GamePacket gamePacket = new GamePacket();
		gamePacket.parse(block.payload);
		this.loadFromGamePacket(gamePacket);
		return;
	case 0x65:
	case 0x66:
	case 0x67:
		Profile profile = new Profile();
		profile.parse(block.payload);
		this.loadFromProfile(profile);
		return;
	case 0xCA:
	case 0xCB:
	case 0xCD:
		PlayerState state = new PlayerState();
		state.parse(block.payload);
		this.loadFromPlayerState(state);
		return;
	case 0x133:
		PlayerDetailRecord playerDetail = new PlayerDetailRecord();
		playerDetail.decode(block.payload);
		this.loadFromPlayerDetail(playerDetail);
		return;
	case 0x135:
		ServerProfile serverProfile = new ServerProfile();
		serverProfile.parse(block.payload);
		this.loadFromServerProfile(serverProfile);
		return;
	// Any other code parses as AccountLite. That includes 0x01..0x04, whose label encodings
	// loadFromAccountLite decodes by serialCode.
	default:
		AccountLite accountLite = new AccountLite();
		accountLite.parse(block.payload);
		this.loadFromAccountLite(accountLite);
		return;
	}
}

/**
 * Loads the Profile layout. The 32-byte payload becomes name, and the header gives identity. Ten
 * label bytes go to sensorIds, then come six header bytes, offset and count. The 13 serialNo bytes
 * go to rawDate, six numeric slots give a date, and four trailing bytes fill
 * alarmState..wireless433. A null profile is ignored and leaves every field as it was.
 */
public void loadFromProfile(Profile profile) {
	if (profile == null) {
		return;
	}
	
	// Without this check the scan below would throw on a null payload.
	if (profile.payload != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		// Scans at most 32 bytes for the first zero. The buffer must hold at least 32 bytes, or
		// the scan and the clearing below run past its end.
		while (pos < 32) {
			byte b = profile.payload[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			// Zeroing everything after the terminator leaves only NUL padding, which String.trim
			// removes because it strips every char up to U+0020. Without it, bytes left after the
			// terminator would end up in the name. Example: 'A','B',0,'X' becomes 'A','B',0,0 and
			// decodes to "AB". The change is made in the caller's array.
			while (length < 32) {
				profile.payload[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	String temp = null;
	try {
		// "UTF8" is an alias of UTF-8, which every Java platform must support, so the catch below
		// is not reached in practice.
		temp = new String(profile.payload, "UTF8");
		temp = temp.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	this.name = temp;
	
	this.serialHigh = profile.header.serialHigh;
	this.serialLow = profile.header.serialLow;
	this.serialType = profile.header.serialType;
	this.serialCode = profile.header.serialCode;
	
	for (int i = 0; i < 10; i++) {
		this.sensorIds[i] = profile.label[i];
	}
	
	this.typeI2 = profile.kind;
	this.headerJ = profile.level;
	this.headerK = profile.mode;
	this.headerL = profile.flagA;
	this.headerM = profile.flagB;
	this.headerN = profile.slot;
	this.iconIndex = profile.offset;
	this.count = profile.count;
	
	for (int i = 0; i < 13; i++) {
		this.rawDate[i] = profile.serialNo[i];
	}
	
	// The year is padded to four digits and the other parts to two. Example: month slot 7 and day
	// slot 3 become "07" and "03".
	String dateString = 
	new StringBuilder(
			String.format(Locale.US, "%04d", profile.size))
	.append("/").append(String.format(Locale.US, "%02d", profile.tailX))
	.append("/").append(String.format(Locale.US, "%02d", profile.tailY))
	.append(" ").append(String.format(Locale.US, "%02d", profile.tailZ))
	.append(":").append(String.format(Locale.US, "%02d", profile.trailerA))
	.append(":").append(String.format(Locale.US, "%02d", profile.trailerB))
	.toString();
	// A new SimpleDateFormat is built per call, so no formatter is shared between threads. It is
	// lenient by default, so out-of-range parts roll over instead of failing: a month of 13
	// becomes the first month of the following year.
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
	try {
		// If parsing fails, the exception is printed and timestamp keeps its previous value.
		this.timestamp = dateFormat.parse(dateString);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	
	// matchesKind compares these four trailing bytes as one group, for codes 0x65..0x67, 0xCA and
	// 0xCB.
	this.alarmState = profile.reserved;
	this.sensorNumber = profile.total;
	this.normallyOpen = profile.status;
	this.wireless433 = profile.spare;
}

/**
 * Like loadFromProfile, except that no label bytes are taken and checkA goes to flagBB. There is
 * no null check on account.
 */
public void loadFromAccount(Account account) {
	if (account.payload != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		// Uses the same 32-byte terminator scan and clearing as loadFromProfile, and the same
		// 32-byte precondition.
		while (pos < 32) {
			byte b = account.payload[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				account.payload[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	String temp = null;
	try {
		temp = new String(account.payload, "UTF8");
		temp = temp.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	this.name = temp;
	
	this.serialHigh = account.header.serialHigh;
	this.serialLow = account.header.serialLow;
	this.serialType = account.header.serialType;
	this.serialCode = account.header.serialCode;
	
	for (int i = 0; i < 13; i++) {
		this.rawDate[i] = account.serialNo[i];
	}
	
	this.typeI2 = account.kind;
	this.headerJ = account.level;
	this.headerK = account.mode;
	this.headerL = account.flagA;
	this.headerM = account.flagB;
	this.headerN = account.slot;
	this.iconIndex = account.offset;
	
	// Here the date slots are total, flag, status, count, spare and parity, in that order.
	// writeTo(Account) fills the same slots from the current clock.
	String dateString = 
	new StringBuilder(
			String.format(Locale.US, "%04d", account.total))
	.append("/").append(String.format(Locale.US, "%02d", account.flag))
	.append("/").append(String.format(Locale.US, "%02d", account.status))
	.append(" ").append(String.format(Locale.US, "%02d", account.count))
	.append(":").append(String.format(Locale.US, "%02d", account.spare))
	.append(":").append(String.format(Locale.US, "%02d", account.parity))
	.toString();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
	try {
		this.timestamp = dateFormat.parse(dateString);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	
	// checkA is the only member of Account beyond the common ones. matchesKind compares it alone
	// for 0x18 and 0x19.
	this.flagBB = account.checkA;
}

/**
 * Writes the four identity fields into any Header. The writeTo methods do the same inline for
 * their own headers.
 */
public void copyHeaderTo(Header dest) {
	dest.serialHigh = this.serialHigh;
	dest.serialLow = this.serialLow;
	dest.serialType = this.serialType;
	dest.serialCode = this.serialCode;
}

/**
 * Loads the AccountLite layout, which is the fallback for codes without a dedicated record. After
 * the common fields it decodes the ten-byte label a second time, by serialCode. Depending on the
 * code the result goes into onT, onU, valueV and valueW, or the five ControlRecord ints. Other
 * codes keep only the raw bytes in sensorIds. Unlike most loaders it sets neither timestamp nor
 * count.
 */
public void loadFromAccountLite(AccountLite accountLite) {
	if (accountLite == null) {
		return;
	}
	
	if (accountLite.payload != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		// Uses the same 32-byte terminator scan as loadFromProfile.
		while (pos < 32) {
			byte b = accountLite.payload[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				accountLite.payload[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	String temp = null;
	try {
		temp = new String(accountLite.payload, "UTF8");
		temp = temp.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	this.name = temp;
	
	this.serialHigh = accountLite.header.serialHigh;
	this.serialLow = accountLite.header.serialLow;
	this.serialType = accountLite.header.serialType;
	this.serialCode = accountLite.header.serialCode;
	
	// The raw label is stored even when the switch below decodes it. writeTo(AccountLite) can then
	// send it back for codes it does not encode.
	for (int i = 0; i < 10; i++) {
		this.sensorIds[i] = accountLite.label[i];
	}
	
	for (int i = 0; i < 13; i++) {
		this.rawDate[i] = accountLite.serialNo[i];
	}
	
	this.typeI2 = accountLite.kind;
	this.headerJ = accountLite.level;
	this.headerK = accountLite.mode;
	this.headerL = accountLite.flagA;
	this.headerM = accountLite.flagB;
	this.headerN = accountLite.slot;
	this.iconIndex = accountLite.offset;
	
	// Must run after serialCode is set from the header above, because the switch reads the new
	// code.
	switch (this.serialCode) {
	case 0x01:
		StatusRecord status0 = new StatusRecord();
		status0.read(accountLite.label, 0);
		this.onT = (status0.value > 0);
		break;
	case 0x02:
		FlagRecord status1 = new FlagRecord();
		status1.read(accountLite.label, 0);
		this.onU = (status1.value > 0);
		break;
	case 0x03:
		TimedRecord timeVal = new TimedRecord();
		timeVal.readFrom(accountLite.label, 0);
		
		if (timeVal.id >= 0) {
			// The sign of the whole byte carries the sign of the value, and mode is a positive
			// tenths digit. Example: id 3 with mode 5 gives 3.5, and id -3 with mode 5 gives -3.5.
			// A value between -1 and 0 has id 0, so its sign travels in mode: id 0 with mode -5
			// gives -0.5.
			this.valueV = timeVal.id + timeVal.mode / 10.0f;
		}
		else {
			this.valueV = timeVal.id - timeVal.mode / 10.0f;
		}
		
		// valueW has no sign handling of its own. Status 25 with flag 5 gives 25.5, and status -2
		// with flag -5 gives -2.5.
		this.valueW = timeVal.status + timeVal.flag / 10.0f;
		break;
	case 0x04:
		ControlRecord counter = new ControlRecord();
		counter.readFrom(accountLite.label, 0);
		
		// Each byte widens to int with its sign, so a stored 0xFF reads as -1.
		this.hoursX = counter.kind;
		this.minutesY = counter.sub;
		this.secondsZ = counter.mode;
		this.gaugeA = counter.state;
		this.gaugeB = counter.extra;
		break;
	default:
		break;
	}
}

/**
 * The PlayerRecord members serve only as slots here. title fills name, hitPoints fills iconIndex,
 * maxHitPoints through spirit carry the date, and luck is decoded by serialCode.
 */
public void loadFromPlayerRecord(PlayerRecord playerRecord) {
	if (playerRecord.title != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		// Uses the same 32-byte terminator scan on title as loadFromProfile uses on its payload.
		while (pos < 32) {
			byte b = playerRecord.title[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				playerRecord.title[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	String temp = null;
	try {
		temp = new String(playerRecord.title, "UTF8");
		temp = temp.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	this.name = temp;
	
	this.serialHigh = playerRecord.header.serialHigh;
	this.serialLow = playerRecord.header.serialLow;
	this.serialType = playerRecord.header.serialType;
	this.serialCode = playerRecord.header.serialCode;
	
	for (int i = 0; i < 13; i++) {
		this.rawDate[i] = playerRecord.code[i];
	}
	
	this.typeI2 = playerRecord.mode;
	this.headerJ = playerRecord.flags;
	this.headerK = playerRecord.level;
	this.headerL = playerRecord.rank;
	this.headerM = playerRecord.slot;
	this.headerN = playerRecord.stance;
	this.iconIndex = playerRecord.hitPoints;
	
	// The date comes from maxHitPoints, strength, agility, intellect, stamina and spirit, in that
	// order. writeTo(PlayerRecord) fills the same six members from the clock.
	String dateString = 
	new StringBuilder(
			String.format(Locale.US, "%04d", playerRecord.maxHitPoints))
	.append("/").append(String.format(Locale.US, "%02d", playerRecord.strength))
	.append("/").append(String.format(Locale.US, "%02d", playerRecord.agility))
	.append(" ").append(String.format(Locale.US, "%02d", playerRecord.intellect))
	.append(":").append(String.format(Locale.US, "%02d", playerRecord.stamina))
	.append(":").append(String.format(Locale.US, "%02d", playerRecord.spirit))
	.toString();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
	try {
		this.timestamp = dateFormat.parse(dateString);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	
	// attack becomes speed as a whole number. distance rebuilds a three-decimal value: defense 12
	// with speed 345 gives 12.345.
	this.speed = playerRecord.attack;
	this.distance = playerRecord.defense + playerRecord.speed / 1000.0f;
	this.count = playerRecord.evasion;
	this.levelF = playerRecord.checksumA;
	this.levelG = playerRecord.checksumB;
	
	// Reads the serialCode just set from the header. The same codes are handled by
	// writeTo(PlayerRecord) when encoding luck.
	switch (this.serialCode) {
	case 0x05:
	case 0x08:
	case 0x09:
	case 0x130:
		// Any positive luck turns switchOn on. Bytes 0x80..0xFF are negative in Java and read as
		// off.
		this.switchOn = (playerRecord.luck > 0);
		break;
	case 0x0C:
		// Stored raw. writeTo(PlayerRecord) writes it back unchanged for the same code.
		this.modeW = playerRecord.luck;
		break;
	case 0x0D:
	case 0x10:
	case 0x12:
	case 0x12F:
		// Bit 0 carries primaryOn and bit 1 carries secondaryOn. Example: luck 3 sets both; luck 2 sets
		// only secondaryOn. Higher bits are ignored.
		this.primaryOn = ((playerRecord.luck & 1) > 0);
		this.secondaryOn = ((playerRecord.luck & 2) > 0);
		break;
	default:
		break;
	}
}

/**
 * Leaves identity and name untouched. Fills lcRelayName1..lcRelayName5 from five 24-byte buffers, which are
 * zero-padded in place in the caller's object, plus the three slot groups.
 */
public void loadFromCharacterDetail(CharacterDetailRecord detail) {
	if (detail.nameA != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		// Each of the five names uses the terminator scan with a 24-byte bound, so every name
		// buffer must hold at least 24 bytes.
		while (pos < 24) {
			byte b = detail.nameA[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 24) {
			while (length < 24) {
				detail.nameA[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (detail.nameB != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 24) {
			byte b = detail.nameB[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 24) {
			while (length < 24) {
				detail.nameB[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (detail.nameC != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 24) {
			byte b = detail.nameC[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 24) {
			while (length < 24) {
				detail.nameC[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (detail.nameD != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 24) {
			byte b = detail.nameD[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 24) {
			while (length < 24) {
				detail.nameD[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (detail.nameE != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 24) {
			byte b = detail.nameE[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 24) {
			while (length < 24) {
				detail.nameE[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	// All five strings are decoded inside one try block.
	String temp1 = null;
	String temp2 = null;
	String temp3 = null;
	String temp4 = null;
	String temp5 = null;
	try {
		temp1 = new String(detail.nameA, "UTF8");
		temp1 = temp1.trim();
		temp2 = new String(detail.nameB, "UTF8");
		temp2 = temp2.trim();
		temp3 = new String(detail.nameC, "UTF8");
		temp3 = temp3.trim();
		temp4 = new String(detail.nameD, "UTF8");
		temp4 = temp4.trim();
		temp5 = new String(detail.nameE, "UTF8");
		temp5 = temp5.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	// Each name is paired with a single-byte companion: nameA with mode, nameB with grade, nameC
	// with tier, nameD with phase and nameE with count.
	this.lcRelayName1 = temp1;
	this.flagCQ = detail.mode;
	this.lcRelayName2 = temp2;
	this.flagCR = detail.grade;
	this.lcRelayName3 = temp3;
	this.flagCS = detail.tier;
	this.lcRelayName4 = temp4;
	this.flagCT = detail.phase;
	this.lcRelayName5 = temp5;
	this.flagCU = detail.count;
	
	// slotsA and slotsB feed flagCX..spanDh. slotsC and slotsD feed flagDj..spanDt. Each of the
	// four arrays needs at least three entries, and writeTo(CharacterDetailRecord) reverses
	// exactly this mapping.
	this.flagCX = detail.slotsA[0].kind;
	this.spanCY = detail.slotsA[0].value;
	this.spanCZ = detail.slotsB[0].index;
	this.flagDb = detail.slotsA[1].kind;
	this.spanDc = detail.slotsA[1].value;
	this.spanDd = detail.slotsB[1].index;
	this.flagDf = detail.slotsA[2].kind;
	this.spanDg = detail.slotsA[2].value;
	this.spanDh = detail.slotsB[2].index;
	this.flagDj = detail.slotsC[0].kind;
	this.spanDk = detail.slotsC[0].value;
	this.spanDl = detail.slotsD[0].index;
	this.flagDn = detail.slotsC[1].kind;
	this.spanDo = detail.slotsC[1].value;
	this.spanDp = detail.slotsD[1].index;
	this.flagDr = detail.slotsC[2].kind;
	this.spanDs = detail.slotsC[2].value;
	this.spanDt = detail.slotsD[2].index;
	
	// The data array of each slotsB and slotsD entry must hold at least five bytes.
	for (int i = 0; i < 5; i++) {
		this.bytesDa[i] = detail.slotsB[0].data[i];
		this.bytesDe[i] = detail.slotsB[1].data[i];
		this.bytesDi[i] = detail.slotsB[2].data[i];
		this.bytesDm[i] = detail.slotsD[0].data[i];
		this.bytesDq[i] = detail.slotsD[1].data[i];
		this.bytesDu[i] = detail.slotsD[2].data[i];
	}
}

/**
 * Uses four 32-byte buffers, cleared past their first zero in place. name goes to this.name, and
 * title, description and bio go to lcSensorName1, lcSensorName2 and lcSensorName3.
 */
public void loadFromPlayerDetail(PlayerDetailRecord playerDetail) {
	if (playerDetail.name != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		// The terminator scan is repeated for each of the four 32-byte buffers. Each must hold at
		// least 32 bytes.
		while (pos < 32) {
			byte b = playerDetail.name[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				playerDetail.name[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (playerDetail.title != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = playerDetail.title[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				playerDetail.title[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (playerDetail.description != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = playerDetail.description[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				playerDetail.description[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (playerDetail.bio != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = playerDetail.bio[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				playerDetail.bio[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	String temp1 = null;
	String temp2 = null;
	String temp3 = null;
	String temp4 = null;
	try {
		temp1 = new String(playerDetail.name, "UTF8");
		temp1 = temp1.trim();
		temp2 = new String(playerDetail.title, "UTF8");
		temp2 = temp2.trim();
		temp3 = new String(playerDetail.description, "UTF8");
		temp3 = temp3.trim();
		temp4 = new String(playerDetail.bio, "UTF8");
		temp4 = temp4.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	this.name = temp1;
	
	this.serialHigh = playerDetail.header.serialHigh;
	this.serialLow = playerDetail.header.serialLow;
	this.serialType = playerDetail.header.serialType;
	this.serialCode = playerDetail.header.serialCode;
	
	for (int i = 0; i < 13; i++) {
		this.rawDate[i] = playerDetail.code[i];
	}
	
	this.typeI2 = playerDetail.mode;
	this.headerJ = playerDetail.flags;
	this.headerK = playerDetail.level;
	this.headerL = playerDetail.rank;
	this.headerM = playerDetail.slot;
	this.headerN = playerDetail.stance;
	this.iconIndex = playerDetail.hitPoints;
	
	String dateString = 
	new StringBuilder(
			String.format(Locale.US, "%04d", playerDetail.maxHitPoints))
	.append("/").append(String.format(Locale.US, "%02d", playerDetail.strength))
	.append("/").append(String.format(Locale.US, "%02d", playerDetail.agility))
	.append(" ").append(String.format(Locale.US, "%02d", playerDetail.intellect))
	.append(":").append(String.format(Locale.US, "%02d", playerDetail.stamina))
	.append(":").append(String.format(Locale.US, "%02d", playerDetail.spirit))
	.toString();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
	try {
		this.timestamp = dateFormat.parse(dateString);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	
	// count comes from defense here, and writeTo(PlayerDetailRecord) sends count back to defense.
	this.count = playerDetail.defense;
	this.lcAlertFlags = playerDetail.luck;
	this.lcNcNoFlags = playerDetail.focus;
	this.lcTriggerOnFlags = playerDetail.wisdom;
	// attack widens into the int lcRelayState, and the write side casts it back to short.
	this.lcRelayState = playerDetail.attack;
	
	// The three remaining texts are assigned only after identity and date are set. Order does not
	// matter here because they are plain fields.
	this.lcSensorName1 = temp2;
	this.lcSensorName2 = temp3;
	this.lcSensorName3 = temp4;
	this.lcSensorBits = playerDetail.finalCheck;
}

/**
 * Loads ServerProfile. keyData becomes name and secretA..secretC become textDA..textDC, all cut at
 * 32 bytes. It also reads identity, 13 nameBytes into rawDate, six header bytes and width into
 * iconIndex. The date comes from height, tier, phase, mask, span and cursor. total, limit,
 * reserve, three extra bytes and checksum fill the rest. No writeTo overload takes this type, so
 * these fields only flow in.
 */
public void loadFromServerProfile(ServerProfile serverProfile) {
	if (serverProfile.keyData != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		// Uses the same 32-byte scan and clearing; all four buffers must hold at least 32 bytes.
		while (pos < 32) {
			byte b = serverProfile.keyData[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				serverProfile.keyData[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (serverProfile.secretA != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = serverProfile.secretA[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				serverProfile.secretA[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (serverProfile.secretB != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = serverProfile.secretB[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				serverProfile.secretB[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (serverProfile.secretC != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = serverProfile.secretC[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				serverProfile.secretC[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	String temp1 = null;
	String temp2 = null;
	String temp3 = null;
	String temp4 = null;
	try {
		temp1 = new String(serverProfile.keyData, "UTF8");
		temp1 = temp1.trim();
		temp2 = new String(serverProfile.secretA, "UTF8");
		temp2 = temp2.trim();
		temp3 = new String(serverProfile.secretB, "UTF8");
		temp3 = temp3.trim();
		temp4 = new String(serverProfile.secretC, "UTF8");
		temp4 = temp4.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	this.name = temp1;
	
	this.serialHigh = serverProfile.header.serialHigh;
	this.serialLow = serverProfile.header.serialLow;
	this.serialType = serverProfile.header.serialType;
	this.serialCode = serverProfile.header.serialCode;
	
	for (int i = 0; i < 13; i++) {
		this.rawDate[i] = serverProfile.nameBytes[i];
	}
	
	this.typeI2 = serverProfile.flags;
	this.headerJ = serverProfile.mode;
	this.headerK = serverProfile.level;
	this.headerL = serverProfile.slot;
	this.headerM = serverProfile.kind;
	this.headerN = serverProfile.group;
	this.iconIndex = serverProfile.width;
	
	// The date comes from height, tier, phase, mask, span and cursor, in that order.
	String dateString = 
	new StringBuilder(
			String.format(Locale.US, "%04d", serverProfile.height))
	.append("/").append(String.format(Locale.US, "%02d", serverProfile.tier))
	.append("/").append(String.format(Locale.US, "%02d", serverProfile.phase))
	.append(" ").append(String.format(Locale.US, "%02d", serverProfile.mask))
	.append(":").append(String.format(Locale.US, "%02d", serverProfile.span))
	.append(":").append(String.format(Locale.US, "%02d", serverProfile.cursor))
	.toString();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
	try {
		this.timestamp = dateFormat.parse(dateString);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	
	this.count = serverProfile.total;
	this.flagDv = serverProfile.limit;
	this.flagDw = serverProfile.reserve;
	// extra must hold at least three bytes.
	this.flagDx = serverProfile.extra[0];
	this.flagDy = serverProfile.extra[1];
	this.flagDz = serverProfile.extra[2];
	
	this.textDA = temp2;
	this.textDB = temp3;
	this.textDC = temp4;
	// matchesKind compares checksum with the other ServerProfile fields for code 0x135.
	this.codeDD = serverProfile.checksum;
}

/**
 * Mirrors loadFromProfile using PlayerState's member names. dataBytes is the name, nameBytes the
 * label, shortName the rawDate and weight the count. code, count, status and option are the four
 * trailing bytes. A null state is ignored.
 */
public void loadFromPlayerState(PlayerState state) {
	if (state == null) {
		return;
	}
	
	if (state.dataBytes != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = state.dataBytes[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				state.dataBytes[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	String temp = null;
	try {
		temp = new String(state.dataBytes, "UTF8");
		temp = temp.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	this.name = temp;
	
	this.serialHigh = state.header.serialHigh;
	this.serialLow = state.header.serialLow;
	this.serialType = state.header.serialType;
	this.serialCode = state.header.serialCode;
	
	// nameBytes feeds sensorIds and must hold at least ten bytes.
	for (int i = 0; i < 10; i++) {
		this.sensorIds[i] = state.nameBytes[i];
	}
	
	this.typeI2 = state.kind;
	this.headerJ = state.rank;
	this.headerK = state.phase;
	this.headerL = state.zone;
	this.headerM = state.level;
	this.headerN = state.group;
	this.iconIndex = state.offset;
	this.count = state.weight;
	
	for (int i = 0; i < 13; i++) {
		this.rawDate[i] = state.shortName[i];
	}
	
	// The date comes from limit, alpha, beta, gamma, flagA and flagB, in that order.
	String dateString = 
	new StringBuilder(
			String.format(Locale.US, "%04d", state.limit))
	.append("/").append(String.format(Locale.US, "%02d", state.alpha))
	.append("/").append(String.format(Locale.US, "%02d", state.beta))
	.append(" ").append(String.format(Locale.US, "%02d", state.gamma))
	.append(":").append(String.format(Locale.US, "%02d", state.flagA))
	.append(":").append(String.format(Locale.US, "%02d", state.flagB))
	.toString();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
	try {
		this.timestamp = dateFormat.parse(dateString);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	
	this.alarmState = state.code;
	this.sensorNumber = state.count;
	this.normallyOpen = state.status;
	this.wireless433 = state.option;
}

/**
 * Loads a DetailPacket. Each of the five byte arrays in the packet is replaced by the result of
 * NetworkUtils.truncateAtNull before decoding, so the caller's packet changes. It fills name,
 * iconIndex (from length) and the camera access fields. timestamp and the header bytes
 * typeI2..headerN keep their values.
 */
public void loadFromDetailPacket(DetailPacket packet) {
	// The result is stored back into the packet before decoding, so later readers of the packet
	// see the same arrays that were decoded here.
	packet.keyA = NetworkUtils.truncateAtNull(packet.keyA);
	packet.keyB = NetworkUtils.truncateAtNull(packet.keyB);
	packet.keyC = NetworkUtils.truncateAtNull(packet.keyC);
	packet.iv = NetworkUtils.truncateAtNull(packet.iv);
	packet.body = NetworkUtils.truncateAtNull(packet.body);
	
	String temp1 = null;
	String temp2 = null;
	String temp3 = null;
	String temp4 = null;
	String temp5 = null;
	try {
		// Each text is trimmed after decoding, so leading or trailing spaces and control
		// characters are dropped from the stored value.
		temp1 = new String(packet.keyA, "UTF8").trim();
		temp2 = new String(packet.keyB, "UTF8").trim();
		temp3 = new String(packet.keyC, "UTF8").trim();
		temp4 = new String(packet.iv, "UTF8").trim();
		temp5 = new String(packet.body, "UTF8").trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	
	this.serialHigh = packet.header.serialHigh;
	this.serialLow = packet.header.serialLow;
	this.serialType = packet.header.serialType;
	this.serialCode = packet.header.serialCode;
	
	this.name = temp1;
	this.iconIndex = packet.length;
	this.authRequiredFlags = packet.flagA;
	this.authGrantedFlags = packet.flagB;
	this.cameraUser = temp2;
	this.cameraPassword = temp3;
	this.cameraHost = temp4;
	// total is a short taken as is. writeTo(DetailPacket) sends rtspPort back into total.
	this.rtspPort = packet.total;
	this.streamPath = temp5;
}

/**
 * Fills only hicamUid, extStreamPath and textBt, and leaves identity untouched. The chunk's arrays are
 * replaced in place.
 */
public void loadFromChunkData(ChunkData chunk) {
	chunk.idBytes = NetworkUtils.truncateAtNull(chunk.idBytes);
	chunk.dataA = NetworkUtils.truncateAtNull(chunk.dataA);
	chunk.dataB = NetworkUtils.truncateAtNull(chunk.dataB);
	
	String temp1 = null;
	String temp2 = null;
	String temp3 = null;
	try {
		temp1 = new String(chunk.idBytes, "UTF8").trim();
		temp2 = new String(chunk.dataA, "UTF8").trim();
		temp3 = new String(chunk.dataB, "UTF8").trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	
	// These three fields are also compared under code 0x13 by matchesKind, alongside the
	// DetailPacket fields.
	this.hicamUid = temp1;
	this.extStreamPath = temp2;
	this.textBt = temp3;
}

/**
 * Uses four 32-byte buffers: nameBytes to name and sessionKeyA..C to doorSensorName1..doorSensorName3. The nested
 * trailer values are copied field by field into modeAw..levelAj.
 */
public void loadFromPlayerProfile(PlayerProfile playerProfile) {
	if (playerProfile.nameBytes != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		// Uses the same 32-byte terminator scan; the name and all three session key buffers must
		// hold at least 32 bytes.
		while (pos < 32) {
			byte b = playerProfile.nameBytes[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				playerProfile.nameBytes[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (playerProfile.sessionKeyA != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = playerProfile.sessionKeyA[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				playerProfile.sessionKeyA[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (playerProfile.sessionKeyB != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = playerProfile.sessionKeyB[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				playerProfile.sessionKeyB[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (playerProfile.sessionKeyC != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = playerProfile.sessionKeyC[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				playerProfile.sessionKeyC[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	String temp1 = null;
	String temp2 = null;
	String temp3 = null;
	String temp4 = null;
	try {
		temp1 = new String(playerProfile.nameBytes, "UTF8");
		temp1 = temp1.trim();
		temp2 = new String(playerProfile.sessionKeyA, "UTF8");
		temp2 = temp2.trim();
		temp3 = new String(playerProfile.sessionKeyB, "UTF8");
		temp3 = temp3.trim();
		temp4 = new String(playerProfile.sessionKeyC, "UTF8");
		temp4 = temp4.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	this.name = temp1;
	
	this.serialHigh = playerProfile.header.serialHigh;
	this.serialLow = playerProfile.header.serialLow;
	this.serialType = playerProfile.header.serialType;
	this.serialCode = playerProfile.header.serialCode;
	
	// passwordBytes feeds rawDate, and the writer copies rawDate back to passwordBytes.
	for (int i = 0; i < 13; i++) {
		this.rawDate[i] = playerProfile.passwordBytes[i];
	}
	
	this.typeI2 = playerProfile.typeCode;
	this.headerJ = playerProfile.subtypeCode;
	this.headerK = playerProfile.gearCode;
	this.headerL = playerProfile.slotCode;
	this.headerM = playerProfile.colorCode;
	this.headerN = playerProfile.modeCode;
	this.iconIndex = playerProfile.hitPoints;
	
	// The date comes from manaPoints and the five byte members attackByte through spiritByte, in
	// that order.
	String dateString = 
	new StringBuilder(
			String.format(Locale.US, "%04d", playerProfile.manaPoints))
	.append("/").append(String.format(Locale.US, "%02d", playerProfile.attackByte))
	.append("/").append(String.format(Locale.US, "%02d", playerProfile.defenseByte))
	.append(" ").append(String.format(Locale.US, "%02d", playerProfile.agilityByte))
	.append(":").append(String.format(Locale.US, "%02d", playerProfile.vitalityByte))
	.append(":").append(String.format(Locale.US, "%02d", playerProfile.spiritByte))
	.toString();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
	try {
		this.timestamp = dateFormat.parse(dateString);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	
	// The five door bytes come from bonusByte, critByte, dodgeByte, resistByte and speedByte, in
	// that order.
	this.doorLock = playerProfile.bonusByte;
	this.doorSensorBits = playerProfile.critByte;
	this.doorActionOffFlags = playerProfile.dodgeByte;
	this.doorAlertFlags = playerProfile.resistByte;
	this.doorRelayState = playerProfile.speedByte;
	this.count = playerProfile.rankShort;
	this.videoSource = playerProfile.classCode;
	// experience goes into the long videoCameraId unchanged.
	this.videoCameraId = playerProfile.experience;
	
	this.doorSensorName1 = temp2;
	this.doorSensorName2 = temp3;
	this.doorSensorName3 = temp4;
	
	// modeAv is not filled from PlayerProfile; it comes only from CharacterList.sortByte.
	this.modeAu = playerProfile.stateFlag;
	this.modeAw = playerProfile.trailer.kind;
	this.spanAx = playerProfile.trailer.size;
	this.spanAy = playerProfile.trailer.first.sequence;
	this.modeAz = playerProfile.trailer.first.code1;
	this.statusA = playerProfile.trailer.first.code2;
	this.statusB = playerProfile.trailer.first.code3;
	this.statusC = playerProfile.trailer.first.code4;
	this.statusD = playerProfile.trailer.first.code5;
	this.codeE = playerProfile.trailer.second.sequence;
	this.levelAf = playerProfile.trailer.second.code1;
	this.levelAg = playerProfile.trailer.second.code2;
	this.levelAh = playerProfile.trailer.second.code3;
	this.levelAi = playerProfile.trailer.second.code4;
	this.levelAj = playerProfile.trailer.second.code5;
	this.countK = playerProfile.score;
}

/**
 * Leaves identity and name untouched. Fills doorRelayName1 and doorRelayName2 from 32-byte buffers, plus three
 * primary and three secondary slot/item groups.
 */
public void loadFromCharacterList(CharacterList list) {
	if (list.nameBytes != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		// Both buffers use the 32-byte scan and must hold at least 32 bytes.
		while (pos < 32) {
			byte b = list.nameBytes[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				list.nameBytes[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (list.guildBytes != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = list.guildBytes[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				list.guildBytes[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	String temp1 = null;
	String temp2 = null;
	try {
		temp1 = new String(list.nameBytes, "UTF8");
		temp1 = temp1.trim();
		temp2 = new String(list.guildBytes, "UTF8");
		temp2 = temp2.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	this.doorRelayName1 = temp1;
	this.doorRelayName2 = temp2;
	// Only sortByte is read. pageByte, which writeTo(CharacterList) fills from modeAu, is not read
	// back.
	this.modeAv = list.sortByte;
	
	// Each of the three primarySlots and three secondarySlots entries gives a kind byte and a
	// value short. Each paired item gives a code short. writeTo(CharacterList) writes them back to
	// the same places.
	this.codeAL = list.primarySlots[0].kind;
	this.codeM = list.primarySlots[0].value;
	this.codeN2 = list.primaryItems[0].code;
	this.codeAP = list.primarySlots[1].kind;
	this.codeQ = list.primarySlots[1].value;
	this.codeR = list.primaryItems[1].code;
	this.codeAT = list.primarySlots[2].kind;
	this.codeU = list.primarySlots[2].value;
	this.codeV = list.primaryItems[2].code;
	this.codeAX = list.secondarySlots[0].kind;
	this.codeY = list.secondarySlots[0].value;
	this.codeZ = list.secondaryItems[0].code;
	this.codeBb = list.secondarySlots[1].kind;
	this.spanBc = list.secondarySlots[1].value;
	this.spanBd = list.secondaryItems[1].code;
	this.codeBf = list.secondarySlots[2].kind;
	this.spanBg = list.secondarySlots[2].value;
	this.spanBh = list.secondaryItems[2].code;
	
	// The data array of each item must hold at least five bytes.
	for (int i = 0; i < 5; i++) {
		this.bytesAO[i] = list.primaryItems[0].data[i];
		this.bytesAS[i] = list.primaryItems[1].data[i];
		this.bytesAW[i] = list.primaryItems[2].data[i];
		this.bytesBa[i] = list.secondaryItems[0].data[i];
		this.bytesBe[i] = list.secondaryItems[1].data[i];
		this.bytesBi[i] = list.secondaryItems[2].data[i];
	}
}

/**
 * Fills an ExtraData for a request of the given kind. It writes the header identity and kindByte
 * as the low byte of kind, so 257 is sent as 1. One of three record types then writes the payload
 * at offset 0, built from levelH..codeN, modeO, modeName and scheduleData. subkindByte is set per
 * kind. For any other kind it stays 0 and the payload is left as it was.
 */
public void buildPacket(ExtraData data, int kind) {
	data.header.serialHigh = this.serialHigh;
	data.header.serialLow = this.serialLow;
	data.header.serialType = this.serialType;
	data.header.serialCode = this.serialCode;
	
	// subkindByte is reset before the switch, so a reused ExtraData does not keep the value from
	// an earlier call.
	data.kindByte = (byte)kind;
	data.subkindByte = 0;
	switch (kind) {
	case 1:
	{
		StatusRecord2 status2 = new StatusRecord2();
		// flagByte takes levelK and stateByte takes levelJ, not the other way round.
		status2.codeByte = this.levelH;
		status2.valueShort = this.codeI;
		status2.flagByte = this.levelK;
		status2.stateByte = this.levelJ;
		status2.writeAt(data.payloadBytes, 0);
		data.subkindByte = 5;
	}
	break;
	
	case 2:
	{
		PacketHeader header = new PacketHeader();
		header.kindCode = this.levelL;
		header.subCode = this.levelM;
		header.count = this.codeN;
		header.writeTo(data.payloadBytes, 0);
		data.subkindByte = 4;
	}	
	break;
	
	case 3:
	{
		RecordFrame rec = new RecordFrame();
		rec.kind = this.modeO;
		// getBytes uses the platform default charset. Arrays.copyOf then cuts a longer name to 24
		// bytes or pads a shorter one with zeros.
		byte[] temp1 = this.modeName.getBytes();
		rec.firstPart = Arrays.copyOf(temp1, 24);
		
		// Copies as many bytes as secondPart holds, so that array must not be longer than the
		// 168-byte scheduleData.
		for (int i = 0; i < rec.secondPart.length; i++) {
			rec.secondPart[i] = this.scheduleData[i];
		}
		rec.writeTo(data.payloadBytes, 0);
		data.subkindByte = -63;
	}
	break;
	
	default:
		break;
	}
}

/**
 * Copies the skill's bytes into levelH..modeO. Its 24-byte name, cut at the first zero, goes into
 * modeName, and its effectBytes go into the start of scheduleData. Bytes past effectBytes.length
 * keep their old values. Identity is not touched.
 */
public void loadFromSkillInfo(SkillInfo skill) {
	this.levelH = skill.skillByte;
	this.codeI = skill.skillIdShort;
	this.levelJ = skill.rankByte;
	this.levelK = skill.cooldownByte;
	this.levelL = skill.castByte;
	this.levelM = skill.rangeByte;
	this.codeN = skill.costShort;
	this.modeO = skill.linkByte;
	
	if (skill.nameBytes != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		// Uses the 24-byte terminator scan, so nameBytes must hold at least 24 bytes.
		while (pos < 24) {
			byte b = skill.nameBytes[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 24) {
			while (length < 24) {
				skill.nameBytes[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	// If the charset were unsupported, modeName would keep its earlier value, because the
	// assignment happens inside the try.
	try {
		this.modeName = new String(skill.nameBytes, "UTF8");
		this.modeName = this.modeName.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	
	// effectBytes must not be longer than the 168-byte scheduleData.
	for (int i = 0; i < skill.effectBytes.length; i++) {
		this.scheduleData[i] = skill.effectBytes[i];
	}
}

/**
 * Overwrites the same levelH..codeN fields as loadFromSkillInfo, and also sets weekMask.
 */
public void loadFromPosition(PositionRecord point) {
	this.levelH = point.mapByte;
	this.codeI = point.xShort;
	this.levelJ = point.zByte;
	this.levelK = point.facingByte;
	this.levelL = point.moveByte;
	this.levelM = point.stateByte;
	this.codeN = point.heightShort;
	// weekMask is the one field this loader sets that loadFromSkillInfo does not.
	this.weekMask = point.stanceByte;
}

/**
 * Loads a ConfigRecord. secret and hashBytes are replaced in the record by the result of
 * truncateAtNull; secret then becomes name and hashBytes becomes extraText. The ten nameBytes are
 * kept raw in labels. countA becomes iconIndex, countB..countE become spanBv..spanBy, and checksum
 * becomes flagBA. No date is read, so timestamp is kept.
 */
public void loadFromConfigRecord(ConfigRecord configRecord) {
	// The replaced arrays are stored back into the caller's record before decoding.
	configRecord.secret = NetworkUtils.truncateAtNull(configRecord.secret);
	configRecord.hashBytes = NetworkUtils.truncateAtNull(configRecord.hashBytes);
	
	String temp1 = null;
	String temp2 = null;
	try {
		temp1 = new String(configRecord.secret, "UTF8").trim();
		temp2 = new String(configRecord.hashBytes, "UTF8").trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	
	this.name = temp1;
	this.serialHigh = configRecord.header.serialHigh;
	this.serialLow = configRecord.header.serialLow;
	this.serialType = configRecord.header.serialType;
	this.serialCode = configRecord.header.serialCode;
	
	for (int j = 0; j < 13; j++) {
		this.rawDate[j] = configRecord.tokenBytes[j];
	}
	this.typeI2 = configRecord.typeA;
	this.headerJ = configRecord.typeB;
	this.headerK = configRecord.typeC;
	this.headerL = configRecord.typeD;
	this.headerM = configRecord.typeE;
	this.headerN = configRecord.typeF;
	this.iconIndex = configRecord.countA;
	
	// nameBytes must hold at least ten bytes.
	for (int i = 0; i < 10; i++) {
		this.labels[i] = configRecord.nameBytes[i];
	}
	this.spanBv = configRecord.countB;
	this.spanBw = configRecord.countC;
	this.spanBx = configRecord.countD;
	this.spanBy = configRecord.countE;
	this.extraText = temp2;
	this.flagBA = configRecord.checksum;
}

/**
 * Reads two 16-byte text buffers as decimal numbers into longitude and latitude. Each buffer is
 * cut at its first zero and trimmed like the other text fields, then parsed with
 * Double.parseDouble. Text that is not a number, including an empty buffer, gives 0.0. Identity is
 * not read from the pair.
 */
public void loadFromKeyPair(KeyPair keyPair) {
	if (keyPair.keyA != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		// Both keys use a 16-byte bound, the same width writeTo(KeyPair) produces.
		while (pos < 16) {
			byte b = keyPair.keyA[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 16) {
			while (length < 16) {
				keyPair.keyA[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (keyPair.keyB != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 16) {
			byte b = keyPair.keyB[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 16) {
			while (length < 16) {
				keyPair.keyB[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	String temp1 = null;
	String temp2 = null;
	try {
		temp1 = new String(keyPair.keyA, "UTF8");
		temp1 = temp1.trim();
		temp2 = new String(keyPair.keyB, "UTF8");
		temp2 = temp2.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	
	// The default 0.0 is kept when parsing throws.
	double value1 = 0.0;
	try {
		// Example: the bytes "121.5" followed by zeros decode to "121.5" and parse to 121.5. An
		// empty buffer gives "", which throws and leaves 0.0.
		value1 = Double.parseDouble(temp1);
	}
	catch (NumberFormatException e) {
	}
	
	double value2 = 0.0;
	try {
		value2 = Double.parseDouble(temp2);
	}
	catch (NumberFormatException e) {
	}
	
	// Both values are assigned after both parses, so one bad buffer does not stop the other value
	// from being stored.
	this.longitude = value1;
	this.latitude = value2;
}

/**
 * Loads a Config. keyA and keyB are 32-byte texts and keyC and keyD are 24-byte texts, all cut at
 * the first zero. keyA becomes name, keyB textAd, keyC textX and keyD textY. The date comes from
 * idC and codeA..codeE, and the remaining codes, ids and tails fill modeZ..rankAg and count.
 */
public void loadFromConfig(Config config) {
	if (config.keyA != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = config.keyA[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				config.keyA[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (config.keyB != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = config.keyB[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				config.keyB[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	// keyC and keyD use the 24-byte bound, matching the width writeTo(Config) produces for them.
	if (config.keyC != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 24) {
			byte b = config.keyC[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 24) {
			while (length < 24) {
				config.keyC[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (config.keyD != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 24) {
			byte b = config.keyD[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 24) {
			while (length < 24) {
				config.keyD[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	String temp1 = null;
	String temp2 = null;
	String temp3 = null;
	String temp4 = null;
	try {
		temp1 = new String(config.keyA, "UTF8");
		temp1 = temp1.trim();
		temp2 = new String(config.keyB, "UTF8");
		temp2 = temp2.trim();
		temp3 = new String(config.keyC, "UTF8");
		temp3 = temp3.trim();
		temp4 = new String(config.keyD, "UTF8");
		temp4 = temp4.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	
	this.name = temp1;
	this.serialHigh = config.header.serialHigh;
	this.serialLow = config.header.serialLow;
	this.serialType = config.header.serialType;
	this.serialCode = config.header.serialCode;
	
	for (int i = 0; i < 13; i++) {
		this.rawDate[i] = config.keyE[i];
	}
	this.typeI2 = config.flagA;
	this.headerJ = config.flagB;
	this.headerK = config.flagC;
	this.headerL = config.flagD;
	this.headerM = config.flagE;
	this.headerN = config.flagF;
	this.iconIndex = config.idB;
	
	// The date comes from idC and codeA..codeE, in that order.
	String dateString = 
	new StringBuilder(
			String.format(Locale.US, "%04d", config.idC))
	.append("/").append(String.format(Locale.US, "%02d", config.codeA))
	.append("/").append(String.format(Locale.US, "%02d", config.codeB))
	.append(" ").append(String.format(Locale.US, "%02d", config.codeC))
	.append(":").append(String.format(Locale.US, "%02d", config.codeD))
	.append(":").append(String.format(Locale.US, "%02d", config.codeE))
	.toString();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
	try {
		this.timestamp = dateFormat.parse(dateString);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	
	this.textX = temp3;
	this.textY = temp4;
	this.modeZ = config.codeF;
	this.statusAa = config.codeG;
	this.count = config.idD;
	this.statusAb = config.tailA;
	this.statusAc = config.tailB;
	this.textAd = temp2;
	this.codeSmall = config.idE;
	// A codeH of 0x80 or above is negative as a Java byte and reads as false.
	this.flagAf = (config.codeH > 0);
	this.rankAg = config.codeI;
}

/**
 * Takes only the value byte. Identity and the other fields stay as they are.
 */
public void loadFromRecord2(Record2 record) {
	this.rankAh = record.value;
}

/**
 * Loads Packet2 into the relay names and link settings. Five 24-byte names, each cut at its first
 * zero, are paired with five restore bytes. Then come three link groups from blocksA and segmentsA
 * and three linkoff groups from blocksB and segmentsB. Identity, name and timestamp are not
 * touched. matchesKind compares these fields under codes 0x1B and 0x132 together with the
 * GamePacket fields.
 */
public void loadFromPacket2(Packet2 packet) {
	if (packet.dataA != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		// Each of the five data buffers uses the 24-byte scan and must hold at least 24 bytes.
		while (pos < 24) {
			byte b = packet.dataA[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 24) {
			while (length < 24) {
				packet.dataA[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (packet.dataB != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 24) {
			byte b = packet.dataB[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 24) {
			while (length < 24) {
				packet.dataB[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (packet.dataC != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 24) {
			byte b = packet.dataC[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 24) {
			while (length < 24) {
				packet.dataC[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (packet.dataD != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 24) {
			byte b = packet.dataD[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 24) {
			while (length < 24) {
				packet.dataD[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (packet.dataE != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 24) {
			byte b = packet.dataE[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 24) {
			while (length < 24) {
				packet.dataE[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	String temp1 = null;
	String temp2 = null;
	String temp3 = null;
	String temp4 = null;
	String temp5 = null;
	try {
		temp1 = new String(packet.dataA, "UTF8");
		temp1 = temp1.trim();
		temp2 = new String(packet.dataB, "UTF8");
		temp2 = temp2.trim();
		temp3 = new String(packet.dataC, "UTF8");
		temp3 = temp3.trim();
		temp4 = new String(packet.dataD, "UTF8");
		temp4 = temp4.trim();
		temp5 = new String(packet.dataE, "UTF8");
		temp5 = temp5.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	this.relayName1 = temp1;
	this.relay1RestoreTime = packet.flagA;
	this.relayName2 = temp2;
	this.relay2RestoreTime = packet.flagB;
	this.relayName3 = temp3;
	this.relay3RestoreTime = packet.flagC;
	this.relayName4 = temp4;
	this.relay4RestoreTime = packet.flagD;
	this.relayName5 = temp5;
	this.relay5RestoreTime = packet.flagE;
	
	// Each of blocksA, blocksB, segmentsA and segmentsB needs at least three entries.
	this.linkEnable1 = packet.blocksA[0].kind;
	this.linkRelayMask1 = packet.blocksA[0].code;
	this.linkRelayState1 = packet.segmentsA[0].id;
	// The block's long timestamp member feeds the camera id field of the same group.
	this.linkCameraId1 = packet.blocksA[0].timestamp;
	
	this.linkEnable2 = packet.blocksA[1].kind;
	this.linkRelayMask2 = packet.blocksA[1].code;
	this.linkRelayState2 = packet.segmentsA[1].id;
	this.linkCameraId2 = packet.blocksA[1].timestamp;
	
	this.linkEnable3 = packet.blocksA[2].kind;
	this.linkRelayMask3 = packet.blocksA[2].code;
	this.linkRelayState3 = packet.segmentsA[2].id;
	this.linkCameraId3 = packet.blocksA[2].timestamp;
	
	this.linkoffEnable1 = packet.blocksB[0].kind;
	this.linkoffRelayMask1 = packet.blocksB[0].code;
	this.linkoffRelayState1 = packet.segmentsB[0].id;
	this.linkoffCameraId1 = packet.blocksB[0].timestamp;
	
	this.linkoffEnable2 = packet.blocksB[1].kind;
	this.linkoffRelayMask2 = packet.blocksB[1].code;
	this.linkoffRelayState2 = packet.segmentsB[1].id;
	this.linkoffCameraId2 = packet.blocksB[1].timestamp;
	
	this.linkoffEnable3 = packet.blocksB[2].kind;
	this.linkoffRelayMask3 = packet.blocksB[2].code;
	this.linkoffRelayState3 = packet.segmentsB[2].id;
	this.linkoffCameraId3 = packet.blocksB[2].timestamp;
	
	for (int i = 0; i < 5; i++) {
		this.linkDelay1[i] = packet.segmentsA[0].data[i];
		this.linkDelay2[i] = packet.segmentsA[1].data[i];
		this.linkDelay3[i] = packet.segmentsA[2].data[i];
		this.linkoffDelay1[i] = packet.segmentsB[0].data[i];
		this.linkoffDelay2[i] = packet.segmentsB[1].data[i];
		this.linkoffDelay3[i] = packet.segmentsB[2].data[i];
	}
}

/**
 * The eight itemIds go to cameraIds in order. nameBytes becomes name and keyA..keyC become
 * guardSensorName1..guardSensorName3.
 */
public void loadFromGamePacket(GamePacket gamePacket) {
	if (gamePacket.nameBytes != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		// Uses the same 32-byte terminator scan; the name and the three key buffers must hold at
		// least 32 bytes.
		while (pos < 32) {
			byte b = gamePacket.nameBytes[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				gamePacket.nameBytes[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (gamePacket.keyA != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = gamePacket.keyA[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				gamePacket.keyA[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (gamePacket.keyB != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = gamePacket.keyB[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				gamePacket.keyB[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	if (gamePacket.keyC != null) {
		// 計算真正長度
		int pos = 0;
		int length = 0;
		while (pos < 32) {
			byte b = gamePacket.keyC[pos];
			if (b == 0) {
				break;
			}
			
			pos = pos + 1;
			length = length + 1;
		}
		
		// 將後面遺留資料全部清空
		if (length < 32) {
			while (length < 32) {
				gamePacket.keyC[length] = (byte)0;
				length = length + 1;
			}
		}
	}
	
	String temp1 = null;
	String temp2 = null;
	String temp3 = null;
	String temp4 = null;
	try {
		temp1 = new String(gamePacket.nameBytes, "UTF8");
		temp1 = temp1.trim();
		temp2 = new String(gamePacket.keyA, "UTF8");
		temp2 = temp2.trim();
		temp3 = new String(gamePacket.keyB, "UTF8");
		temp3 = temp3.trim();
		temp4 = new String(gamePacket.keyC, "UTF8");
		temp4 = temp4.trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	this.name = temp1;
	
	this.serialHigh = gamePacket.header.serialHigh;
	this.serialLow = gamePacket.header.serialLow;
	this.serialType = gamePacket.header.serialType;
	this.serialCode = gamePacket.header.serialCode;
	
	for (int i = 0; i < 13; i++) {
		this.rawDate[i] = gamePacket.account[i];
	}
	
	this.typeI2 = gamePacket.type;
	this.headerJ = gamePacket.subType;
	this.headerK = gamePacket.priority;
	this.headerL = gamePacket.channel;
	this.headerM = gamePacket.status;
	this.headerN = gamePacket.mode;
	this.iconIndex = gamePacket.posX;
	
	// The date comes from posY, slotIndex, stateFlags, damage, armor and attack, in that order.
	String dateString = 
	new StringBuilder(
			String.format(Locale.US, "%04d", gamePacket.posY))
	.append("/").append(String.format(Locale.US, "%02d", gamePacket.slotIndex))
	.append("/").append(String.format(Locale.US, "%02d", gamePacket.stateFlags))
	.append(" ").append(String.format(Locale.US, "%02d", gamePacket.damage))
	.append(":").append(String.format(Locale.US, "%02d", gamePacket.armor))
	.append(":").append(String.format(Locale.US, "%02d", gamePacket.attack))
	.toString();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
	try {
		this.timestamp = dateFormat.parse(dateString);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	
	this.count = gamePacket.mpValue;
	
	this.alertFlags = gamePacket.defense;
	this.ncNoFlags = gamePacket.rank;
	this.triggerOnFlags = gamePacket.extra;
	// hpValue is a short copied into relayState, and writeTo(GamePacket) writes it back.
	this.relayState = gamePacket.hpValue;
	this.sensorBits = gamePacket.flag;
	// itemIds must hold at least eight values.
	for (int i = 0; i < 8; i++) {
		this.cameraIds[i] = gamePacket.itemIds[i];
	}
	// The single trailer byte replaces the -1 that cameraIndex starts with.
	this.cameraIndex = gamePacket.trailer;
	this.guardSensorName1 = temp2;
	this.guardSensorName2 = temp3;
	this.guardSensorName3 = temp4;
}

/**
 * Does the same dispatch as loadFromMessage, but on a raw byte array. null is ignored, the code
 * read by FrameBlock.readCrc picks the record type, and unlisted codes fall back to AccountLite.
 */
public void loadFromBytes(byte[] bytes) {
	if (bytes == null) {
		return;
	}
	
	// The whole array is passed both to readCrc and to the chosen parser; no offset is applied
	// here.
	int code = FrameBlock.readCrc(bytes);
	switch (code) {
	case 0x05:
	case 0x08:
	case 0x09:
	case 0x0C:
	case 0x0D:
	case 0x0E:
	case 0x10:
	case 0x12:
	case 0x12F:
	case 0x130:
		PlayerRecord playerRecord = new PlayerRecord();
		playerRecord.decode(bytes);
		this.loadFromPlayerRecord(playerRecord);
		return;
	case 0x07:
	case 0x0A:
	case 0x0B:
	case 0x1A:
	case 0x1C:
	case 0xCC:
	case 0x12D:
		Config config = new Config();
		config.readFrom(bytes);
		this.loadFromConfig(config);
		return;
	case 0x11:
	case 0x1D:
	case 0x12E:
	case 0x131:
	case 0x134:
		PlayerProfile playerProfile = new PlayerProfile();
		playerProfile.parse(bytes);
		this.loadFromPlayerProfile(playerProfile);
		return;
	case 0x13:
		DetailPacket detailPacket = new DetailPacket();
		detailPacket.parse(bytes);
		this.loadFromDetailPacket(detailPacket);
		return;
	case 0x14:
	case 0x15:
	case 0x16:
		ConfigRecord configRecord = new ConfigRecord();
		configRecord.parse(bytes);
		this.loadFromConfigRecord(configRecord);
		return;
	case 0x18:
	case 0x19:
		Account account = new Account();
		account.parse(bytes);
		this.loadFromAccount(account);
		return;
	case 0x1B:
	case 0x132:
		GamePacket gamePacket = new GamePacket();
		gamePacket.parse(bytes);
		this.loadFromGamePacket(gamePacket);
		return;
	case 0x65:
	case 0x66:
	case 0x67:
		Profile profile = new Profile();
		profile.parse(bytes);
		this.loadFromProfile(profile);
		return;
	case 0xCA:
	case 0xCB:
	case 0xCD:
		PlayerState state = new PlayerState();
		state.parse(bytes);
		this.loadFromPlayerState(state);
		return;
	case 0x133:
		PlayerDetailRecord playerDetail = new PlayerDetailRecord();
		playerDetail.decode(bytes);
		this.loadFromPlayerDetail(playerDetail);
		return;
	case 0x135:
		ServerProfile serverProfile = new ServerProfile();
		serverProfile.parse(bytes);
		this.loadFromServerProfile(serverProfile);
		return;
	default:
		AccountLite accountLite = new AccountLite();
		accountLite.parse(bytes);
		this.loadFromAccountLite(accountLite);
		return;
	}
}

/**
 * Two records match when their identity is equal and the field group for the given kind is equal.
 * The identity is the serial fields, name, iconIndex, serialCode and all 13 rawDate bytes.
 * timestamp, sessionId, count and typeI2..headerN are never compared, so records that differ only
 * in those still match. A kind not listed compares identity only.
 */
public boolean matchesKind(DeviceRecord rec, int kind) {
	// name is compared with equals, so this.name must be non-null. A null rec.name is simply
	// unequal.
	if (this.serialHigh != rec.serialHigh || 
		this.serialLow != rec.serialLow || 
		this.serialType != rec.serialType || 
		!this.name.equals(rec.name) || 
		this.iconIndex != rec.iconIndex || 
		this.serialCode != rec.serialCode) {
		return false;
	}
	
	// Any differing rawDate byte ends the comparison before the kind-specific fields are looked
	// at.
	for (int i = 0; i < 13; i++) {
		if (this.rawDate[i] != rec.rawDate[i]) {
			return false;
		}
	}
	
	// Kinds 0x01..0x04 compare the values decoded from the AccountLite label by serialCode.
	if (kind == 0x01) {
		if (this.onT != rec.onT) {
			return false;
		}
	}
	else if (kind == 0x02) {
		if (this.onU != rec.onU) {
			return false;
		}
	}
	else if (kind == 0x03) {
		// Floats are compared exactly, so 2.5 and a separately computed 2.5000001 count as
		// different.
		if (this.valueV != rec.valueV || this.valueW != rec.valueW) {
			return false;
		}
	}
	else if (kind == 0x04) {
		if (this.hoursX != rec.hoursX || 
			this.minutesY != rec.minutesY || 
			this.secondsZ != rec.secondsZ || 
			this.gaugeA != rec.gaugeA || 
			this.gaugeB != rec.gaugeB) {
			return false;
		}
	}
	else if (kind == 0x05 || 
			 kind == 0x09 || 
			 kind == 0x130) {
		// 0x05, 0x09 and 0x130 compare switchOn and the PlayerRecord values, plus the SkillInfo
		// and position fields and all 168 schedule bytes. 0x08 below compares a smaller subset.
		if (this.switchOn != rec.switchOn || 
			this.speed != rec.speed || 
			this.distance != rec.distance || 
			this.levelF != rec.levelF || 
			this.levelG != rec.levelG || 
			this.levelH != rec.levelH || 
			this.codeI != rec.codeI || 
			this.levelJ != rec.levelJ || 
			this.levelK != rec.levelK || 
			this.levelL != rec.levelL || 
			this.levelM != rec.levelM || 
			this.codeN != rec.codeN || 
			this.modeO != rec.modeO || 
			!this.modeName.equals(rec.modeName)) {
			return false;
		}
		
		for (int i = 0; i < 168; i++) {
			if (this.scheduleData[i] != rec.scheduleData[i]) {
				return false;
			}
		}
	}
	else if (kind == 0x08) {
		// Only switchOn, modeO, modeName and the schedule bytes count for 0x08; speed, distance
		// and the level bytes are ignored.
		if (this.switchOn != rec.switchOn || 
			this.modeO != rec.modeO || 
			!this.modeName.equals(rec.modeName)) {
			return false;
		}
		
		for (int i = 0; i < 168; i++) {
			if (this.scheduleData[i] != rec.scheduleData[i]) {
				return false;
			}
		}
	}
	else if (kind == 0x0D || 
			 kind == 0x10 || 
			 kind == 0x12 || 
			 kind == 0x12F) {
		// Like the 0x05 group, but the luck bits are compared as primaryOn and secondaryOn instead
		// of switchOn.
		if (this.primaryOn != rec.primaryOn || 
			this.secondaryOn != rec.secondaryOn || 
			this.speed != rec.speed || 
			this.distance != rec.distance || 
			this.levelF != rec.levelF || 
			this.levelG != rec.levelG || 
			this.levelH != rec.levelH || 
			this.codeI != rec.codeI || 
			this.levelJ != rec.levelJ || 
			this.levelK != rec.levelK || 
			this.levelL != rec.levelL || 
			this.levelM != rec.levelM || 
			this.codeN != rec.codeN || 
			this.modeO != rec.modeO || 
			!this.modeName.equals(rec.modeName)) {
			return false;
		}
		
		for (int i = 0; i < 168; i++) {
			if (this.scheduleData[i] != rec.scheduleData[i]) {
				return false;
			}
		}
	}
	else if (kind == 0x0C) {
		// Only the raw luck byte matters for 0x0C.
		if (this.modeW != rec.modeW) {
			return false;
		}
	}
	else if (kind == 0x07 || 
		kind == 0x0A || 
		kind == 0x1A || 
		kind == 0x1C || 
		kind == 0x12D || 
		kind == 0xCC) {
		// The Config group also checks rankAh, which only Record2 fills.
		if (!this.textX.equals(rec.textX) || 
			!this.textY.equals(rec.textY) || 
			this.modeZ != rec.modeZ || 
			this.statusAa != rec.statusAa || 
			this.statusAb != rec.statusAb || 
			this.statusAc != rec.statusAc || 
			!this.textAd.equals(rec.textAd) || 
			this.codeSmall != rec.codeSmall || 
			this.flagAf != rec.flagAf || 
			this.rankAg != rec.rankAg || 
			this.rankAh != rec.rankAh) {
			return false;
		}
	}
	else if (kind == 0x0B) {
		// 0x0B is decoded through loadFromConfig like the group above, but only textY is compared.
		if (!this.textY.equals(rec.textY)) {
			return false;
		}
	}
	else if (kind == 0x11 || 
			 kind == 0x1D || 
			 kind == 0x12E || 
			 kind == 0x131 || 
			 kind == 0x134) {
		// The PlayerProfile fields are checked together with the CharacterList names and slot
		// groups, and the five-byte item arrays are checked in the loop after this one.
		if (this.doorLock != rec.doorLock || 
			this.doorSensorBits != rec.doorSensorBits || 
			this.doorActionOffFlags != rec.doorActionOffFlags || 
			this.doorAlertFlags != rec.doorAlertFlags || 
			this.doorRelayState != rec.doorRelayState || 
			this.videoSource != rec.videoSource || 
			this.videoCameraId != rec.videoCameraId || 
			!this.doorSensorName1.equals(rec.doorSensorName1) || 
			!this.doorSensorName2.equals(rec.doorSensorName2) || 
			!this.doorSensorName3.equals(rec.doorSensorName3) || 
			!this.doorRelayName1.equals(rec.doorRelayName1) || 
			!this.doorRelayName2.equals(rec.doorRelayName2) || 
			this.modeAu != rec.modeAu || 
			this.modeAv != rec.modeAv || 
			this.modeAw != rec.modeAw || 
			this.spanAx != rec.spanAx || 
			this.spanAy != rec.spanAy || 
			this.modeAz != rec.modeAz || 
			this.statusA != rec.statusA || 
			this.statusB != rec.statusB || 
			this.statusC != rec.statusC || 
			this.statusD != rec.statusD || 
			this.codeE != rec.codeE || 
			this.levelAf != rec.levelAf || 
			this.levelAg != rec.levelAg || 
			this.levelAh != rec.levelAh || 
			this.levelAi != rec.levelAi || 
			this.levelAj != rec.levelAj || 
			this.countK != rec.countK || 
			this.codeAL != rec.codeAL || 
			this.codeM != rec.codeM || 
			this.codeN2 != rec.codeN2 || 
			this.codeAP != rec.codeAP || 
			this.codeQ != rec.codeQ || 
			this.codeR != rec.codeR || 
			this.codeAT != rec.codeAT || 
			this.codeU != rec.codeU || 
			this.codeV != rec.codeV || 
			this.codeAX != rec.codeAX || 
			this.codeY != rec.codeY || 
			this.codeZ != rec.codeZ || 
			this.codeBb != rec.codeBb || 
			this.spanBc != rec.spanBc || 
			this.spanBd != rec.spanBd || 
			this.codeBf != rec.codeBf || 
			this.spanBg != rec.spanBg || 
			this.spanBh != rec.spanBh) {
			return false;
		}		
		
		for (int i = 0; i < 5; i++) {
			if (this.bytesAO[i] != rec.bytesAO[i] || 
				this.bytesAS[i] != rec.bytesAS[i] || 
				this.bytesAW[i] != rec.bytesAW[i] || 
				this.bytesBa[i] != rec.bytesBa[i] || 
				this.bytesBe[i] != rec.bytesBe[i] || 
				this.bytesBi[i] != rec.bytesBi[i]) {
				return false;
			}
		}
	}
	else if (kind == 0x13) {
		// Mixes the DetailPacket fields with the three ChunkData texts.
		if (this.authRequiredFlags != rec.authRequiredFlags || 
			this.authGrantedFlags != rec.authGrantedFlags || 
			!this.cameraUser.equals(rec.cameraUser) || 
			!this.cameraPassword.equals(rec.cameraPassword) || 
			!this.cameraHost.equals(rec.cameraHost) || 
			this.rtspPort != rec.rtspPort || 
			!this.streamPath.equals(rec.streamPath) || 
			!this.hicamUid.equals(rec.hicamUid) || 
			!this.extStreamPath.equals(rec.extStreamPath) || 
			!this.textBt.equals(rec.textBt)) {
			return false;
		}
	}
	else if (kind == 0x14 || 
			 kind == 0x15 || 
			 kind == 0x16) {
		// The ten raw label bytes are compared first, then the four counts, the text and the
		// checksum.
		for (int i = 0; i < 10; i++) {
			if (this.labels[i] != rec.labels[i]) {
				return false;
			}
		}
		if (this.spanBv != rec.spanBv || 
			this.spanBw != rec.spanBw || 
			this.spanBx != rec.spanBx || 
			this.spanBy != rec.spanBy || 
			!this.extraText.equals(rec.extraText) || 
			this.flagBA != rec.flagBA) {
			return false;
		}
	}
	else if (kind == 0x18 || 
			 kind == 0x19) {
		// Only checkA, stored as flagBB, distinguishes two Account records with the same identity.
		if (this.flagBB != rec.flagBB) {
			return false;
		}
	}
	else if (kind == 0x65 || 
			 kind == 0x66 || 
			 kind == 0x67 || 
			 kind == 0xCA || 
			 kind == 0xCB) {
		// The four trailing bytes of Profile or PlayerState form the whole group for these codes.
		if (this.alarmState != rec.alarmState || 
			this.sensorNumber != rec.sensorNumber || 
			this.normallyOpen != rec.normallyOpen || 
			this.wireless433 != rec.wireless433) {
			return false;
		}
	}
	else if (kind == 0x1B || 
			 kind == 0x132) {
		// GamePacket flags and state come first, then the eight camera ids.
		if (this.alertFlags != rec.alertFlags || 
			this.ncNoFlags != rec.ncNoFlags || 
			this.triggerOnFlags != rec.triggerOnFlags || 
			this.relayState != rec.relayState) {
			return false;
		}
		for (int i = 0; i < 8; i++) {
			if (this.cameraIds[i] != rec.cameraIds[i]) {
				return false;
			}
		}
		// Besides the GamePacket fields, this checks every relay and link field filled by
		// loadFromPacket2.
		if (this.cameraIndex != rec.cameraIndex || 
			!this.guardSensorName1.equals(rec.guardSensorName1) || 
			!this.guardSensorName2.equals(rec.guardSensorName2) || 
			!this.guardSensorName3.equals(rec.guardSensorName3) || 
			!this.relayName1.equals(rec.relayName1) || 
			!this.relayName2.equals(rec.relayName2) || 
			!this.relayName3.equals(rec.relayName3) || 
			!this.relayName4.equals(rec.relayName4) || 
			!this.relayName5.equals(rec.relayName5) || 
			this.relay1RestoreTime != rec.relay1RestoreTime || 
			this.relay2RestoreTime != rec.relay2RestoreTime || 
			this.relay3RestoreTime != rec.relay3RestoreTime || 
			this.relay4RestoreTime != rec.relay4RestoreTime || 
			this.relay5RestoreTime != rec.relay5RestoreTime || 
			this.linkEnable1 != rec.linkEnable1 || 
			this.linkRelayMask1 != rec.linkRelayMask1 || 
			this.linkRelayState1 != rec.linkRelayState1 || 
			this.linkCameraId1 != rec.linkCameraId1 || 
			this.linkEnable2 != rec.linkEnable2 || 
			this.linkRelayMask2 != rec.linkRelayMask2 || 
			this.linkRelayState2 != rec.linkRelayState2 || 
			this.linkCameraId2 != rec.linkCameraId2 || 
			this.linkEnable3 != rec.linkEnable3 || 
			this.linkRelayMask3 != rec.linkRelayMask3 || 
			this.linkRelayState3 != rec.linkRelayState3 || 
			this.linkCameraId3 != rec.linkCameraId3 || 
			this.linkoffEnable1 != rec.linkoffEnable1 || 
			this.linkoffRelayMask1 != rec.linkoffRelayMask1 || 
			this.linkoffRelayState1 != rec.linkoffRelayState1 || 
			this.linkoffCameraId1 != rec.linkoffCameraId1 || 
			this.linkoffEnable2 != rec.linkoffEnable2 || 
			this.linkoffRelayMask2 != rec.linkoffRelayMask2 || 
			this.linkoffRelayState2 != rec.linkoffRelayState2 || 
			this.linkoffCameraId2 != rec.linkoffCameraId2 || 
			this.linkoffEnable3 != rec.linkoffEnable3 || 
			this.linkoffRelayMask3 != rec.linkoffRelayMask3 || 
			this.linkoffRelayState3 != rec.linkoffRelayState3 || 
			this.linkoffCameraId3 != rec.linkoffCameraId3) {
			return false;
		}
		// The link delay arrays are compared after the scalar link fields.
		for (int i = 0; i < 5; i++) {
			if (this.linkDelay1[i] != rec.linkDelay1[i] || 
				this.linkDelay2[i] != rec.linkDelay2[i] || 
				this.linkDelay3[i] != rec.linkDelay3[i] || 
				this.linkoffDelay1[i] != rec.linkoffDelay1[i] || 
				this.linkoffDelay2[i] != rec.linkoffDelay2[i] || 
				this.linkoffDelay3[i] != rec.linkoffDelay3[i]) {
				return false;
			}
		}
	}
	else if (kind == 0x133) {
		// Checks the PlayerDetailRecord fields together with the CharacterDetailRecord names,
		// flags and slot groups.
		if (this.lcAlertFlags != rec.lcAlertFlags || 
			this.lcNcNoFlags != rec.lcNcNoFlags || 
			this.lcTriggerOnFlags != rec.lcTriggerOnFlags || 
			this.lcRelayState != rec.lcRelayState || 
			!this.lcSensorName1.equals(rec.lcSensorName1) || 
			!this.lcSensorName2.equals(rec.lcSensorName2) || 
			!this.lcSensorName3.equals(rec.lcSensorName3) || 
			!this.lcRelayName1.equals(rec.lcRelayName1) || 
			!this.lcRelayName2.equals(rec.lcRelayName2) || 
			!this.lcRelayName3.equals(rec.lcRelayName3) || 
			!this.lcRelayName4.equals(rec.lcRelayName4) || 
			!this.lcRelayName5.equals(rec.lcRelayName5) || 
			this.flagCQ != rec.flagCQ || 
			this.flagCR != rec.flagCR || 
			this.flagCS != rec.flagCS || 
			this.flagCT != rec.flagCT || 
			this.flagCU != rec.flagCU || 
			this.lcSensorBits != rec.lcSensorBits || 
			this.flagCX != rec.flagCX || 
			this.spanCY != rec.spanCY || 
			this.spanCZ != rec.spanCZ || 
			this.flagDb != rec.flagDb || 
			this.spanDc != rec.spanDc || 
			this.spanDd != rec.spanDd || 
			this.flagDf != rec.flagDf || 
			this.spanDg != rec.spanDg || 
			this.spanDh != rec.spanDh || 
			this.flagDj != rec.flagDj || 
			this.spanDk != rec.spanDk || 
			this.spanDl != rec.spanDl || 
			this.flagDn != rec.flagDn || 
			this.spanDo != rec.spanDo || 
			this.spanDp != rec.spanDp || 
			this.flagDr != rec.flagDr || 
			this.spanDs != rec.spanDs || 
			this.spanDt != rec.spanDt) {
			return false;
		}
		for (int i = 0; i < 5; i++) {
			if (this.bytesDa[i] != rec.bytesDa[i] || 
				this.bytesDe[i] != rec.bytesDe[i] || 
				this.bytesDi[i] != rec.bytesDi[i] || 
				this.bytesDm[i] != rec.bytesDm[i] || 
				this.bytesDq[i] != rec.bytesDq[i] || 
				this.bytesDu[i] != rec.bytesDu[i]) {
				return false;
			}
		}
	}
	else if (kind == 0x135) {
		// Every ServerProfile field except identity and date is compared here.
		if (this.flagDv != rec.flagDv || 
			this.flagDw != rec.flagDw || 
			this.flagDx != rec.flagDx || 
			this.flagDy != rec.flagDy || 
			this.flagDz != rec.flagDz || 
			!this.textDA.equals(rec.textDA) || 
			!this.textDB.equals(rec.textDB) || 
			!this.textDC.equals(rec.textDC) || 
			this.codeDD != rec.codeDD) {
			return false;
		}
	}
	
	// Reached when every compared field is equal. A kind with no branch, such as the 0 from
	// matchesDefault, reaches this point after the identity check alone.
	return true;
}

/**
 * Fills a Profile from this record, as the reverse of loadFromProfile. The date slots get the
 * device's current local time from android.text.format.Time rather than timestamp.
 */
public void writeTo(Profile profile) {
	profile.header.serialHigh = this.serialHigh;
	profile.header.serialLow = this.serialLow;
	profile.header.serialType = this.serialType;
	profile.header.serialCode = this.serialCode;
	profile.kind = this.typeI2;
	profile.level = this.headerJ;
	profile.mode = this.headerK;
	profile.flagA = this.headerL;
	profile.flagB = this.headerM;
	profile.slot = this.headerN;
	// name is encoded with the platform default charset and cut or zero-padded to 32 bytes. A name
	// of 32 bytes or more leaves no zero terminator; the readers still cope because their scans
	// stop at 32.
	profile.payload = Arrays.copyOf(this.name.getBytes(), 32);
	// iconIndex is an int but the wire field is a short, so values outside -32768..32767 wrap; 40000
	// is sent as -25536.
	profile.offset = (short)this.iconIndex;
	profile.count = this.count;
	for (int i = 0; i < 13; i++) {
		profile.serialNo[i] = this.rawDate[i];
	}
	// Time.month counts from 0, hence the +1 below. The year is cast to short and the other parts
	// to byte.
	Time time = new Time();
	time.setToNow();
	profile.size = (short)time.year;
	profile.tailX = (byte)(time.month + 1);
	profile.tailY = (byte)time.monthDay;
	profile.tailZ = (byte)time.hour;
	profile.trailerA = (byte)time.minute;
	profile.trailerB = (byte)time.second;
	profile.reserved = this.alarmState;
	profile.total = this.sensorNumber;
	profile.status = this.normallyOpen;
	profile.spare = this.wireless433;
}

/**
 * The reverse of loadFromAccount. It writes identity, the six header bytes, name in 32 bytes,
 * iconIndex as a short, rawDate, the current clock in the six date slots, and flagBB as checkA.
 */
public void writeTo(Account account) {
	account.header.serialHigh = this.serialHigh;
	account.header.serialLow = this.serialLow;
	account.header.serialType = this.serialType;
	account.header.serialCode = this.serialCode;
	account.kind = this.typeI2;
	account.level = this.headerJ;
	account.mode = this.headerK;
	account.flagA = this.headerL;
	account.flagB = this.headerM;
	account.slot = this.headerN;
	account.payload = Arrays.copyOf(this.name.getBytes(), 32);
	account.offset = (short)this.iconIndex;
	for (int i = 0; i < 13; i++) {
		account.serialNo[i] = this.rawDate[i];
	}
	Time time = new Time();
	time.setToNow();
	account.total = (short)time.year;
	account.flag = (byte)(time.month + 1);
	account.status = (byte)time.monthDay;
	account.count = (byte)time.hour;
	account.spare = (byte)time.minute;
	account.parity = (byte)time.second;
	account.checkA = this.flagBB;
}

/**
 * The reverse of loadFromAccountLite. After the common fields the label is encoded by serialCode
 * from onT, onU, valueV and valueW, or the ControlRecord ints. serialCode 0 leaves the label as it
 * was, and any other code gets the raw sensorIds back. No date slots are written.
 */
public void writeTo(AccountLite accountLite) {
	accountLite.header.serialHigh = this.serialHigh;
	accountLite.header.serialLow = this.serialLow;
	accountLite.header.serialType = this.serialType;
	accountLite.header.serialCode = this.serialCode;
	accountLite.kind = this.typeI2;
	accountLite.level = this.headerJ;
	accountLite.mode = this.headerK;
	accountLite.flagA = this.headerL;
	accountLite.flagB = this.headerM;
	accountLite.slot = this.headerN;
	accountLite.payload = Arrays.copyOf(this.name.getBytes(), 32);
	accountLite.offset = (short)this.iconIndex;
	for (int i = 0; i < 13; i++) {
		accountLite.serialNo[i] = this.rawDate[i];
	}
	switch (this.serialCode) {
	case 0:
		break;
	case 1:
	{
		StatusRecord status0 = new StatusRecord();
		// Booleans go out as 1 or 0, so a received 7 comes back as 1.
		status0.value = this.onT ? (byte)1 : (byte)0;
		status0.write(accountLite.label, 0);
	}
	break;
	case 2:
	{
		FlagRecord status1 = new FlagRecord();
		status1.value = this.onU ? (byte)1 : (byte)0;
		status1.write(accountLite.label, 0);
	}
	break;
	case 3:
	{
		TimedRecord timeVal = new TimedRecord();
		// 整數部分與一位小數分開存放
		timeVal.id = (byte)this.valueV;
		// The tenths digit is the leftover fraction times ten, truncated toward zero, and taken as
		// positive when the whole part is negative. Example: 2.5
		// gives id 2 and mode 5. The whole part is cut to a byte, so anything outside -128..127
		// wraps; 200.0 goes out with id -56.
		timeVal.mode = (byte)((timeVal.id < 0 ? timeVal.id - this.valueV : this.valueV - timeVal.id) * 10.0f);
		// Example: valueW 25.5 gives status 25 and flag 5, which loadFromAccountLite turns back
		// into 25.5.
		timeVal.status = (byte)this.valueW;
		timeVal.flag = (byte)((this.valueW - timeVal.status) * 10.0f);
		timeVal.writeTo(accountLite.label, 0);
	}
	break;
	case 4:
	{
		ControlRecord counter = new ControlRecord();
		// Each int is cut to its low byte, so 300 goes out as 44.
		counter.kind = (byte)this.hoursX;
		counter.sub = (byte)this.minutesY;
		counter.mode = (byte)this.secondsZ;
		counter.state = (byte)this.gaugeA;
		counter.extra = (byte)this.gaugeB;
		counter.writeTo(accountLite.label, 0);
	}
	break;
	default:
		for (int i = 0; i < 10; i++) {
			accountLite.label[i] = this.sensorIds[i];
		}
		break;
	}
}

/**
 * The reverse of loadFromPlayerRecord. It writes identity, the header bytes, name in title,
 * iconIndex in hitPoints, rawDate in code, and the current clock in the six date slots. speed and
 * distance are packed into shorts, followed by count, levelF and levelG, and luck encoded by
 * serialCode. For codes with no case, luck keeps whatever the target record already held.
 */
public void writeTo(PlayerRecord playerRecord) {
	// Starts at 0 so that luck holds only the bits set below.
	byte flags = 0;
	playerRecord.header.serialHigh = this.serialHigh;
	playerRecord.header.serialLow = this.serialLow;
	playerRecord.header.serialType = this.serialType;
	playerRecord.header.serialCode = this.serialCode;
	playerRecord.mode = this.typeI2;
	playerRecord.flags = this.headerJ;
	playerRecord.level = this.headerK;
	playerRecord.rank = this.headerL;
	playerRecord.slot = this.headerM;
	playerRecord.stance = this.headerN;
	playerRecord.title = Arrays.copyOf(this.name.getBytes(), 32);
	playerRecord.hitPoints = (short)this.iconIndex;
	for (int i = 0; i < 13; i++) {
		playerRecord.code[i] = this.rawDate[i];
	}
	Time time = new Time();
	time.setToNow();
	playerRecord.maxHitPoints = (short)time.year;
	playerRecord.strength = (byte)(time.month + 1);
	playerRecord.agility = (byte)time.monthDay;
	playerRecord.intellect = (byte)time.hour;
	playerRecord.stamina = (byte)time.minute;
	playerRecord.spirit = (byte)time.second;
	playerRecord.attack = (short)this.speed;
	playerRecord.defense = (short)this.distance;
	// Holds the thousandths of distance. 12.345 gives defense 12 and speed 345, which
	// loadFromPlayerRecord turns back into 12.345. -1.5 gives -1 and -500 and also reads back as
	// -1.5.
	playerRecord.speed = (short)(this.distance * 1000.0f % 1000.0f);
	playerRecord.evasion = this.count;
	playerRecord.checksumA = this.levelF;
	playerRecord.checksumB = this.levelG;
	switch (this.serialCode) {
	case 0x05:
	case 0x08:
	case 0x09:
	case 0x130:
		playerRecord.luck = this.switchOn ? (byte)1 : (byte)0;
		break;
	case 0x0C:
		playerRecord.luck = this.modeW;
		break;
	// For 0x0D and 0x10 both alarms are packed into luck: primaryOn as bit 0 and secondaryOn as bit 1, so
	// both on gives 3.
	case 0x0D:
	case 0x10:
		if (this.primaryOn) {
			flags = (byte)1;
		}
		playerRecord.luck = this.secondaryOn ? (byte)(flags | 2) : flags;
		break;
	// For 0x12 and 0x12F only primaryOn is written, as 0 or 1.
	case 0x12:
	case 0x12F:
		playerRecord.luck = this.primaryOn ? (byte)1 : (byte)0;
		break;
	default:
		break;
	}
}

/**
 * recordId is cleared to 0, and the five names go out at 24 bytes each, padded or cut.
 */
public void writeTo(CharacterDetailRecord detail) {
	detail.header.serialHigh = this.serialHigh;
	detail.header.serialLow = this.serialLow;
	detail.header.serialType = this.serialType;
	detail.header.serialCode = this.serialCode;
	detail.recordId = 0;
	detail.nameA = Arrays.copyOf(this.lcRelayName1.getBytes(), 24);
	detail.nameB = Arrays.copyOf(this.lcRelayName2.getBytes(), 24);
	detail.nameC = Arrays.copyOf(this.lcRelayName3.getBytes(), 24);
	detail.nameD = Arrays.copyOf(this.lcRelayName4.getBytes(), 24);
	detail.nameE = Arrays.copyOf(this.lcRelayName5.getBytes(), 24);
	detail.mode = this.flagCQ;
	detail.grade = this.flagCR;
	detail.tier = this.flagCS;
	detail.phase = this.flagCT;
	detail.count = this.flagCU;
	// Reverses the slot mapping of loadFromCharacterDetail field for field.
	detail.slotsA[0].kind = this.flagCX;
	detail.slotsA[0].value = this.spanCY;
	detail.slotsB[0].index = this.spanCZ;
	detail.slotsA[1].kind = this.flagDb;
	detail.slotsA[1].value = this.spanDc;
	detail.slotsB[1].index = this.spanDd;
	detail.slotsA[2].kind = this.flagDf;
	detail.slotsA[2].value = this.spanDg;
	detail.slotsB[2].index = this.spanDh;
	detail.slotsC[0].kind = this.flagDj;
	detail.slotsC[0].value = this.spanDk;
	detail.slotsD[0].index = this.spanDl;
	detail.slotsC[1].kind = this.flagDn;
	detail.slotsC[1].value = this.spanDo;
	detail.slotsD[1].index = this.spanDp;
	detail.slotsC[2].kind = this.flagDr;
	detail.slotsC[2].value = this.spanDs;
	detail.slotsD[2].index = this.spanDt;
	for (int i = 0; i < 5; i++) {
		detail.slotsB[0].data[i] = this.bytesDa[i];
		detail.slotsB[1].data[i] = this.bytesDe[i];
		detail.slotsB[2].data[i] = this.bytesDi[i];
		detail.slotsD[0].data[i] = this.bytesDm[i];
		detail.slotsD[1].data[i] = this.bytesDq[i];
		detail.slotsD[2].data[i] = this.bytesDu[i];
	}
}

/**
 * The reverse of loadFromPlayerDetail. The current clock goes into the date slots, count into
 * defense, and the lc flags into luck, focus and wisdom. lcRelayState goes into attack, and the
 * three lcSensorName texts go into title, description and bio at 32 bytes each.
 */
public void writeTo(PlayerDetailRecord playerDetail) {
	playerDetail.header.serialHigh = this.serialHigh;
	playerDetail.header.serialLow = this.serialLow;
	playerDetail.header.serialType = this.serialType;
	playerDetail.header.serialCode = this.serialCode;
	playerDetail.mode = this.typeI2;
	playerDetail.flags = this.headerJ;
	playerDetail.level = this.headerK;
	playerDetail.rank = this.headerL;
	playerDetail.slot = this.headerM;
	playerDetail.stance = this.headerN;
	playerDetail.name = Arrays.copyOf(this.name.getBytes(), 32);
	playerDetail.hitPoints = (short)this.iconIndex;
	for (int i = 0; i < 13; i++) {
		playerDetail.code[i] = this.rawDate[i];
	}
	Time time = new Time();
	time.setToNow();
	playerDetail.maxHitPoints = (short)time.year;
	playerDetail.strength = (byte)(time.month + 1);
	playerDetail.agility = (byte)time.monthDay;
	playerDetail.intellect = (byte)time.hour;
	playerDetail.stamina = (byte)time.minute;
	playerDetail.spirit = (byte)time.second;
	playerDetail.defense = this.count;
	playerDetail.defense = this.count;
	playerDetail.luck = this.lcAlertFlags;
	playerDetail.focus = this.lcNcNoFlags;
	playerDetail.wisdom = this.lcTriggerOnFlags;
	// lcRelayState is an int, so values outside the short range wrap; for example, 70000 goes out
	// as 4464.
	playerDetail.attack = (short)this.lcRelayState;
	playerDetail.title = Arrays.copyOf(this.lcSensorName1.getBytes(), 32);
	playerDetail.description = Arrays.copyOf(this.lcSensorName2.getBytes(), 32);
	playerDetail.bio = Arrays.copyOf(this.lcSensorName3.getBytes(), 32);
	playerDetail.finalCheck = this.lcSensorBits;
}

/**
 * The reverse of loadFromDetailPacket, with fixed widths. name, cameraUser and cameraPassword take
 * 32 bytes, cameraHost 16 and streamPath 100, each zero-padded or cut. No date or header bytes are
 * written.
 */
public void writeTo(DetailPacket packet) {
	packet.header.serialHigh = this.serialHigh;
	packet.header.serialLow = this.serialLow;
	packet.header.serialType = this.serialType;
	packet.header.serialCode = this.serialCode;
	packet.keyA = Arrays.copyOf(this.name.getBytes(), 32);
	packet.length = (short)this.iconIndex;
	packet.flagA = this.authRequiredFlags;
	packet.flagB = this.authGrantedFlags;
	packet.keyB = Arrays.copyOf(this.cameraUser.getBytes(), 32);
	packet.keyC = Arrays.copyOf(this.cameraPassword.getBytes(), 32);
	// Only 16 bytes are kept, so a 20-byte host loses its last four bytes on the way out.
	packet.iv = Arrays.copyOf(this.cameraHost.getBytes(), 16);
	packet.total = this.rtspPort;
	packet.body = Arrays.copyOf(this.streamPath.getBytes(), 100);
}

/**
 * The reverse of loadFromPlayerProfile, with the clock in the date slots. modeAv is not written
 * here; it travels in CharacterList.sortByte.
 */
public void writeTo(PlayerProfile playerProfile) {
	playerProfile.header.serialHigh = this.serialHigh;
	playerProfile.header.serialLow = this.serialLow;
	playerProfile.header.serialType = this.serialType;
	playerProfile.header.serialCode = this.serialCode;
	playerProfile.typeCode = this.typeI2;
	playerProfile.subtypeCode = this.headerJ;
	playerProfile.gearCode = this.headerK;
	playerProfile.slotCode = this.headerL;
	playerProfile.colorCode = this.headerM;
	playerProfile.modeCode = this.headerN;
	playerProfile.nameBytes = Arrays.copyOf(this.name.getBytes(), 32);
	playerProfile.hitPoints = (short)this.iconIndex;
	for (int i = 0; i < 13; i++) {
		playerProfile.passwordBytes[i] = this.rawDate[i];
	}
	Time time = new Time();
	time.setToNow();
	playerProfile.manaPoints = (short)time.year;
	playerProfile.attackByte = (byte)(time.month + 1);
	playerProfile.defenseByte = (byte)time.monthDay;
	playerProfile.agilityByte = (byte)time.hour;
	playerProfile.vitalityByte = (byte)time.minute;
	playerProfile.spiritByte = (byte)time.second;
	playerProfile.bonusByte = this.doorLock;
	playerProfile.critByte = this.doorSensorBits;
	playerProfile.dodgeByte = this.doorActionOffFlags;
	playerProfile.resistByte = this.doorAlertFlags;
	playerProfile.speedByte = this.doorRelayState;
	playerProfile.rankShort = this.count;
	playerProfile.classCode = this.videoSource;
	playerProfile.experience = this.videoCameraId;
	playerProfile.sessionKeyA = Arrays.copyOf(this.doorSensorName1.getBytes(), 32);
	playerProfile.sessionKeyB = Arrays.copyOf(this.doorSensorName2.getBytes(), 32);
	playerProfile.sessionKeyC = Arrays.copyOf(this.doorSensorName3.getBytes(), 32);
	playerProfile.stateFlag = this.modeAu;
	playerProfile.trailer.kind = this.modeAw;
	playerProfile.trailer.size = this.spanAx;
	playerProfile.trailer.first.sequence = this.spanAy;
	playerProfile.trailer.first.code1 = this.modeAz;
	playerProfile.trailer.first.code2 = this.statusA;
	playerProfile.trailer.first.code3 = this.statusB;
	playerProfile.trailer.first.code4 = this.statusC;
	playerProfile.trailer.first.code5 = this.statusD;
	playerProfile.trailer.second.sequence = this.codeE;
	playerProfile.trailer.second.code1 = this.levelAf;
	playerProfile.trailer.second.code2 = this.levelAg;
	playerProfile.trailer.second.code3 = this.levelAh;
	playerProfile.trailer.second.code4 = this.levelAi;
	playerProfile.trailer.second.code5 = this.levelAj;
	playerProfile.score = this.countK;
}

/**
 * countShort is cleared to 0, and both texts go out at 32 bytes.
 */
public void writeTo(CharacterList list) {
	list.header.serialHigh = this.serialHigh;
	list.header.serialLow = this.serialLow;
	list.header.serialType = this.serialType;
	list.header.serialCode = this.serialCode;
	list.countShort = 0;
	list.nameBytes = Arrays.copyOf(this.doorRelayName1.getBytes(), 32);
	list.guildBytes = Arrays.copyOf(this.doorRelayName2.getBytes(), 32);
	// pageByte takes modeAu, the PlayerProfile stateFlag, while sortByte returns modeAv.
	list.pageByte = this.modeAu;
	list.sortByte = this.modeAv;
	list.primarySlots[0].kind = this.codeAL;
	list.primarySlots[0].value = this.codeM;
	list.primaryItems[0].code = this.codeN2;
	list.primarySlots[1].kind = this.codeAP;
	list.primarySlots[1].value = this.codeQ;
	list.primaryItems[1].code = this.codeR;
	list.primarySlots[2].kind = this.codeAT;
	list.primarySlots[2].value = this.codeU;
	list.primaryItems[2].code = this.codeV;
	list.secondarySlots[0].kind = this.codeAX;
	list.secondarySlots[0].value = this.codeY;
	list.secondaryItems[0].code = this.codeZ;
	list.secondarySlots[1].kind = this.codeBb;
	list.secondarySlots[1].value = this.spanBc;
	list.secondaryItems[1].code = this.spanBd;
	list.secondarySlots[2].kind = this.codeBf;
	list.secondarySlots[2].value = this.spanBg;
	list.secondaryItems[2].code = this.spanBh;
	for (int i = 0; i < 5; i++) {
		list.primaryItems[0].data[i] = this.bytesAO[i];
		list.primaryItems[1].data[i] = this.bytesAS[i];
		list.primaryItems[2].data[i] = this.bytesAW[i];
		list.secondaryItems[0].data[i] = this.bytesBa[i];
		list.secondaryItems[1].data[i] = this.bytesBe[i];
		list.secondaryItems[2].data[i] = this.bytesBi[i];
	}
}

/**
 * The reverse of loadFromSkillInfo. The name goes out at 24 bytes.
 */
public void writeTo(SkillInfo skill) {
	skill.skillByte = this.levelH;
	skill.skillIdShort = this.codeI;
	skill.rankByte = this.levelJ;
	skill.cooldownByte = this.levelK;
	skill.castByte = this.levelL;
	skill.rangeByte = this.levelM;
	skill.costShort = this.codeN;
	skill.linkByte = this.modeO;
	skill.nameBytes = Arrays.copyOf(this.modeName.getBytes(), 24);
	// All 168 scheduleData bytes are copied, so effectBytes must hold at least 168.
	for (int i = 0; i < this.scheduleData.length; i++) {
		skill.effectBytes[i] = this.scheduleData[i];
	}
}

/**
 * The reverse of loadFromPosition, including weekMask as stanceByte. No header is written.
 */
public void writeTo(PositionRecord point) {
	point.mapByte = this.levelH;
	point.xShort = this.codeI;
	point.zByte = this.levelJ;
	point.facingByte = this.levelK;
	point.moveByte = this.levelL;
	point.stateByte = this.levelM;
	point.heightShort = this.codeN;
	point.stanceByte = this.weekMask;
}

/**
 * The reverse of loadFromConfigRecord. name goes into secret at 32 bytes and extraText into
 * hashBytes at 16, with the raw labels in nameBytes. No date slots are written.
 */
public void writeTo(ConfigRecord configRecord) {
	configRecord.header.serialHigh = this.serialHigh;
	configRecord.header.serialLow = this.serialLow;
	configRecord.header.serialType = this.serialType;
	configRecord.header.serialCode = this.serialCode;
	configRecord.typeA = this.typeI2;
	configRecord.typeB = this.headerJ;
	configRecord.typeC = this.headerK;
	configRecord.typeD = this.headerL;
	configRecord.typeE = this.headerM;
	configRecord.typeF = this.headerN;
	for (int i = 0; i < 10; i++) {
		configRecord.nameBytes[i] = this.labels[i];
	}
	configRecord.secret = Arrays.copyOf(this.name.getBytes(), 32);
	configRecord.countA = (short)this.iconIndex;
	for (int i = 0; i < 13; i++) {
		configRecord.tokenBytes[i] = this.rawDate[i];
	}
	configRecord.countB = this.spanBv;
	configRecord.countC = this.spanBw;
	configRecord.countD = this.spanBx;
	configRecord.countE = this.spanBy;
	configRecord.hashBytes = Arrays.copyOf(this.extraText.getBytes(), 16);
	configRecord.checksum = this.flagBA;
}

/**
 * Sends identity, then longitude and latitude as decimal text.
 */
public void writeTo(KeyPair keyPair) {
	keyPair.header.serialHigh = this.serialHigh;
	keyPair.header.serialLow = this.serialLow;
	keyPair.header.serialType = this.serialType;
	keyPair.header.serialCode = this.serialCode;
	// Double.toString gives the shortest text that reads back to the same double, and very small
	// values use exponent notation, which parseDouble accepts.
	String temp1 = Double.toString(this.longitude);
	String temp2 = Double.toString(this.latitude);
	// Cut or zero-padded to 16 bytes. 121.5 goes out as "121.5" plus zeros. 121.56543210987654
	// keeps only "121.565432109876", so the last two digits are lost on the round trip.
	keyPair.keyA = Arrays.copyOf(temp1.getBytes(), 16);
	keyPair.keyB = Arrays.copyOf(temp2.getBytes(), 16);
}

/**
 * The reverse of loadFromConfig, with the clock in the date slots. textAd goes to keyB at 32
 * bytes, and textX and textY go to keyC and keyD at 24. rankAh is not part of Config; it goes out
 * through writeTo(Record2).
 */
public void writeTo(Config config) {
	config.header.serialHigh = this.serialHigh;
	config.header.serialLow = this.serialLow;
	config.header.serialType = this.serialType;
	config.header.serialCode = this.serialCode;
	config.flagA = this.typeI2;
	config.flagB = this.headerJ;
	config.flagC = this.headerK;
	config.flagD = this.headerL;
	config.flagE = this.headerM;
	config.flagF = this.headerN;
	config.keyA = Arrays.copyOf(this.name.getBytes(), 32);
	config.idB = (short)this.iconIndex;
	for (int i = 0; i < 13; i++) {
		config.keyE[i] = this.rawDate[i];
	}
	Time time = new Time();
	time.setToNow();
	config.idC = (short)time.year;
	config.codeA = (byte)(time.month + 1);
	config.codeB = (byte)time.monthDay;
	config.codeC = (byte)time.hour;
	config.codeD = (byte)time.minute;
	config.codeE = (byte)time.second;
	config.idD = this.count;
	config.tailA = this.statusAb;
	config.tailB = this.statusAc;
	config.codeF = this.modeZ;
	config.codeG = this.statusAa;
	config.keyB = Arrays.copyOf(this.textAd.getBytes(), 32);
	config.idE = this.codeSmall;
	// A received positive codeH comes back as 1 after a load and write.
	config.codeH = this.flagAf ? (byte)1 : (byte)0;
	config.codeI = this.rankAg;
	config.keyC = Arrays.copyOf(this.textX.getBytes(), 24);
	config.keyD = Arrays.copyOf(this.textY.getBytes(), 24);
}

/**
 * Sends identity and rankAh only.
 */
public void writeTo(Record2 record) {
	record.header.serialHigh = this.serialHigh;
	record.header.serialLow = this.serialLow;
	record.header.serialType = this.serialType;
	record.header.serialCode = this.serialCode;
	record.value = this.rankAh;
}

/**
 * id is cleared to 0, and the five texts go out at 24 bytes each.
 */
public void writeTo(Packet2 packet) {
	packet.header.serialHigh = this.serialHigh;
	packet.header.serialLow = this.serialLow;
	packet.header.serialType = this.serialType;
	packet.header.serialCode = this.serialCode;
	packet.id = 0;
	packet.dataA = Arrays.copyOf(this.relayName1.getBytes(), 24);
	packet.dataB = Arrays.copyOf(this.relayName2.getBytes(), 24);
	packet.dataC = Arrays.copyOf(this.relayName3.getBytes(), 24);
	packet.dataD = Arrays.copyOf(this.relayName4.getBytes(), 24);
	packet.dataE = Arrays.copyOf(this.relayName5.getBytes(), 24);
	packet.flagA = this.relay1RestoreTime;
	packet.flagB = this.relay2RestoreTime;
	packet.flagC = this.relay3RestoreTime;
	packet.flagD = this.relay4RestoreTime;
	packet.flagE = this.relay5RestoreTime;
	// Reverses the block and segment mapping of loadFromPacket2.
	packet.blocksA[0].kind = this.linkEnable1;
	packet.blocksA[0].code = this.linkRelayMask1;
	packet.segmentsA[0].id = this.linkRelayState1;
	packet.blocksA[0].timestamp = this.linkCameraId1;
	packet.blocksA[1].kind = this.linkEnable2;
	packet.blocksA[1].code = this.linkRelayMask2;
	packet.segmentsA[1].id = this.linkRelayState2;
	packet.blocksA[1].timestamp = this.linkCameraId2;
	packet.blocksA[2].kind = this.linkEnable3;
	packet.blocksA[2].code = this.linkRelayMask3;
	packet.segmentsA[2].id = this.linkRelayState3;
	packet.blocksA[2].timestamp = this.linkCameraId3;
	packet.blocksB[0].kind = this.linkoffEnable1;
	packet.blocksB[0].code = this.linkoffRelayMask1;
	packet.segmentsB[0].id = this.linkoffRelayState1;
	packet.blocksB[0].timestamp = this.linkoffCameraId1;
	packet.blocksB[1].kind = this.linkoffEnable2;
	packet.blocksB[1].code = this.linkoffRelayMask2;
	packet.segmentsB[1].id = this.linkoffRelayState2;
	packet.blocksB[1].timestamp = this.linkoffCameraId2;
	packet.blocksB[2].kind = this.linkoffEnable3;
	packet.blocksB[2].code = this.linkoffRelayMask3;
	packet.segmentsB[2].id = this.linkoffRelayState3;
	packet.blocksB[2].timestamp = this.linkoffCameraId3;
	for (int i = 0; i < 5; i++) {
		packet.segmentsA[0].data[i] = this.linkDelay1[i];
		packet.segmentsA[1].data[i] = this.linkDelay2[i];
		packet.segmentsA[2].data[i] = this.linkDelay3[i];
		packet.segmentsB[0].data[i] = this.linkoffDelay1[i];
		packet.segmentsB[1].data[i] = this.linkoffDelay2[i];
		packet.segmentsB[2].data[i] = this.linkoffDelay3[i];
	}
}

/**
 * The name and the three keys go out at 32 bytes each, and the eight cameraIds values fill itemIds
 * in order.
 */
public void writeTo(GamePacket gamePacket) {
	gamePacket.header.serialHigh = this.serialHigh;
	gamePacket.header.serialLow = this.serialLow;
	gamePacket.header.serialType = this.serialType;
	gamePacket.header.serialCode = this.serialCode;
	gamePacket.type = this.typeI2;
	gamePacket.subType = this.headerJ;
	gamePacket.priority = this.headerK;
	gamePacket.channel = this.headerL;
	gamePacket.status = this.headerM;
	gamePacket.mode = this.headerN;
	gamePacket.nameBytes = Arrays.copyOf(this.name.getBytes(), 32);
	gamePacket.posX = (short)this.iconIndex;
	for (int i = 0; i < 13; i++) {
		gamePacket.account[i] = this.rawDate[i];
	}
	// The clock time goes into posY and the five byte slots after it, just as the other writers
	// fill their date slots.
	Time time = new Time();
	time.setToNow();
	gamePacket.posY = (short)time.year;
	gamePacket.slotIndex = (byte)(time.month + 1);
	gamePacket.stateFlags = (byte)time.monthDay;
	gamePacket.damage = (byte)time.hour;
	gamePacket.armor = (byte)time.minute;
	gamePacket.attack = (byte)time.second;
	gamePacket.mpValue = this.count;
	gamePacket.mpValue = this.count;
	gamePacket.defense = this.alertFlags;
	gamePacket.rank = this.ncNoFlags;
	gamePacket.extra = this.triggerOnFlags;
	// relayState is a short and goes back unchanged.
	gamePacket.hpValue = this.relayState;
	gamePacket.flag = this.sensorBits;
	for (int i = 0; i < 8; i++) {
		gamePacket.itemIds[i] = this.cameraIds[i];
	}
	gamePacket.trailer = this.cameraIndex;
	gamePacket.keyA = Arrays.copyOf(this.guardSensorName1.getBytes(), 32);
	gamePacket.keyB = Arrays.copyOf(this.guardSensorName2.getBytes(), 32);
	gamePacket.keyC = Arrays.copyOf(this.guardSensorName3.getBytes(), 32);
}

/**
 * Passes kind 0, which matches no branch in matchesKind. Two records with equal identity therefore
 * match here whatever their other fields hold.
 */
public boolean matchesDefault(DeviceRecord rec) {
	return matchesKind(rec, 0x00);
}
}
