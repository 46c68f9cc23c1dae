/*
 * Stand-in for the camera SDK (com.velrevia, a device's SDK): the IOCtrl structs, with the members
 * the app calls. The byte layouts are the stand-in's own (little-endian, fields in the order
 * listed in each io()); HiCamera writes and reads the same layouts. Parsing a reply that is null or
 * too short keeps the defaults of the missing fields.
 */
package com.velrevia.content;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class VelreViaDefines {

    /** Reads (from a byte array) or writes (to a new one) a struct's fields in order. */
    static final class Io {
        private final ByteBuffer b;
        private final boolean out;

        Io(byte[] in) {
            b = ByteBuffer.wrap(in == null ? new byte[0] : in).order(ByteOrder.LITTLE_ENDIAN);
            out = false;
        }

        Io() {
            b = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
            out = true;
        }

        int i(int v) {
            if (out) b.putInt(v); else if (b.remaining() >= 4) v = b.getInt();
            return v;
        }

        int i2(int v) {
            if (out) b.putShort((short) v); else if (b.remaining() >= 2) v = b.getShort();
            return v;
        }

        int i1(int v) {
            if (out) b.put((byte) v); else if (b.hasRemaining()) v = b.get();
            return v;
        }

        long l(long v) {
            if (out) b.putLong(v); else if (b.remaining() >= 8) v = b.getLong();
            return v;
        }

        byte[] a(byte[] v, int n) {
            if (out) { b.put(Arrays.copyOf(v, n)); return v; }
            if (b.remaining() < n) return v;
            byte[] r = new byte[n];
            b.get(r);
            return r;
        }

        byte[] bytes() {
            return Arrays.copyOf(b.array(), b.position());
        }
    }

    static abstract class Struct {
        abstract void io(Io o);

        /** Serialises the struct as it now stands. */
        public byte[] parseContent() {
            Io o = new Io();
            io(o);
            return o.bytes();
        }
    }

    static byte[] str(String s, int n) {
        return Arrays.copyOf(s.getBytes(), n);
    }

    public static class HI_P2P_S_DISPLAY extends Struct {
        public int u32Channel, u32Mirror, u32Flip;
        public HI_P2P_S_DISPLAY(byte[] d) { io(new Io(d)); }
        void io(Io o) { u32Channel = o.i(u32Channel); u32Mirror = o.i(u32Mirror); u32Flip = o.i(u32Flip); }
    }

    public static class HI_P2P_S_PTZ_CTRL extends Struct {
        public int u32Channel, u32Ctrl, u32Mode, u16Speed, u16TurnTime;
        public HI_P2P_S_PTZ_CTRL(byte[] d) { io(new Io(d)); }
        void io(Io o) { u32Channel = o.i(u32Channel); u32Ctrl = o.i(u32Ctrl); u32Mode = o.i(u32Mode); u16Speed = o.i2(u16Speed); u16TurnTime = o.i2(u16TurnTime); }
        public static byte[] parseContent(int ch, int ctrl, int mode, short speed, short time) {
            HI_P2P_S_PTZ_CTRL p = new HI_P2P_S_PTZ_CTRL(null);
            p.u32Channel = ch; p.u32Ctrl = ctrl; p.u32Mode = mode; p.u16Speed = speed; p.u16TurnTime = time;
            return p.parseContent();
        }
    }

    /** u32Stream 1 is the main (HD) stream, 0 the sub stream. */
    public static class HI_P2P_S_VIDEO_PARAM extends Struct {
        public int u32Channel, u32Stream, u32Cbr, u32Frame = 25, u32BitRate = 1024, u32Quality = 3, u32IFrame = 50;
        public HI_P2P_S_VIDEO_PARAM(byte[] d) { io(new Io(d)); }
        void io(Io o) {
            u32Channel = o.i(u32Channel); u32Stream = o.i(u32Stream); u32Cbr = o.i(u32Cbr); u32Frame = o.i(u32Frame);
            u32BitRate = o.i(u32BitRate); u32Quality = o.i(u32Quality); u32IFrame = o.i(u32IFrame);
        }
        public static byte[] parseContent(int ch, int stream, int cbr, int frame, int bitRate, int quality, int iFrame) {
            HI_P2P_S_VIDEO_PARAM p = new HI_P2P_S_VIDEO_PARAM(null);
            p.u32Channel = ch; p.u32Stream = stream; p.u32Cbr = cbr; p.u32Frame = frame;
            p.u32BitRate = bitRate; p.u32Quality = quality; p.u32IFrame = iFrame;
            return p.parseContent();
        }
    }

    /** u32Frequency is the mains frequency, 50 or 60. */
    public static class HI_P2P_CODING_PARAM extends Struct {
        public int u32Channel, u32Frequency = 60, u32Profile = 1;
        public HI_P2P_CODING_PARAM(byte[] d) { io(new Io(d)); }
        void io(Io o) { u32Channel = o.i(u32Channel); u32Frequency = o.i(u32Frequency); u32Profile = o.i(u32Profile); }
        public static byte[] parseContent(int ch, int frequency, int profile) {
            HI_P2P_CODING_PARAM p = new HI_P2P_CODING_PARAM(null);
            p.u32Channel = ch; p.u32Frequency = frequency; p.u32Profile = profile;
            return p.parseContent();
        }
    }

    /** u32InMode 0 is line input, 1 the microphone; volumes run from 1. */
    public static class HI_P2P_S_AUDIO_ATTR extends Struct {
        public int u32Channel, u32Enable = 1, u32Stream, u32AudioType, u32InMode = 1, u32InVol = 50, u32OutVol = 50;
        public HI_P2P_S_AUDIO_ATTR(byte[] d) { io(new Io(d)); }
        void io(Io o) {
            u32Channel = o.i(u32Channel); u32Enable = o.i(u32Enable); u32Stream = o.i(u32Stream); u32AudioType = o.i(u32AudioType);
            u32InMode = o.i(u32InMode); u32InVol = o.i(u32InVol); u32OutVol = o.i(u32OutVol);
        }
        public static byte[] parseContent(int ch, int enable, int stream, int type, int inMode, int inVol, int outVol) {
            HI_P2P_S_AUDIO_ATTR p = new HI_P2P_S_AUDIO_ATTR(null);
            p.u32Channel = ch; p.u32Enable = enable; p.u32Stream = stream; p.u32AudioType = type;
            p.u32InMode = inMode; p.u32InVol = inVol; p.u32OutVol = outVol;
            return p.parseContent();
        }
    }

    /** Motion-detection area 1 to 4; u32Sensi runs 0 to 100. */
    public static class HI_P2P_S_MD_AREA extends Struct {
        public int u32Area, u32Enable, u32X, u32Y, u32Width, u32Height, u32Sensi = 50;
        public HI_P2P_S_MD_AREA(int area, int enable, int x, int y, int width, int height, int sensi) {
            u32Area = area; u32Enable = enable; u32X = x; u32Y = y; u32Width = width; u32Height = height; u32Sensi = sensi;
        }
        void io(Io o) {
            u32Area = o.i(u32Area); u32Enable = o.i(u32Enable); u32X = o.i(u32X); u32Y = o.i(u32Y);
            u32Width = o.i(u32Width); u32Height = o.i(u32Height); u32Sensi = o.i(u32Sensi);
        }
    }

    public static class HI_P2P_S_MD_PARAM extends Struct {
        public int u32Channel;
        public HI_P2P_S_MD_AREA struArea = new HI_P2P_S_MD_AREA(1, 0, 0, 0, 0, 0, 50);
        public HI_P2P_S_MD_PARAM(byte[] d) { io(new Io(d)); }
        public HI_P2P_S_MD_PARAM(int ch, HI_P2P_S_MD_AREA area) { u32Channel = ch; struArea = area; }
        void io(Io o) { u32Channel = o.i(u32Channel); struArea.io(o); }
    }

    public static class HI_P2P_S_ALARM_PARAM extends Struct {
        public int u32SDRec, u32EmailSnap, u32FtpSnap, u32FtpRec;
        public HI_P2P_S_ALARM_PARAM(byte[] d) { io(new Io(d)); }
        void io(Io o) { u32SDRec = o.i(u32SDRec); u32EmailSnap = o.i(u32EmailSnap); u32FtpSnap = o.i(u32FtpSnap); u32FtpRec = o.i(u32FtpRec); }
    }

    /** Pictures per alarm and seconds between them. */
    public static class HI_P2P_SNAP_ALARM extends Struct {
        public int u32Number = 1, u32Interval = 5;
        public HI_P2P_SNAP_ALARM(byte[] d) { io(new Io(d)); }
        void io(Io o) { u32Number = o.i(u32Number); u32Interval = o.i(u32Interval); }
    }

    /** Motion recording on or off, and the file length in seconds. */
    public static class HI_P2P_S_REC_AUTO_PARAM extends Struct {
        public int u32Enable, u32FileLen = 600;
        public HI_P2P_S_REC_AUTO_PARAM(byte[] d) { io(new Io(d)); }
        void io(Io o) { u32Enable = o.i(u32Enable); u32FileLen = o.i(u32FileLen); }
    }

    /** Recording schedule: 7 days of 48 half hours, 'P' records and 'N' does not. */
    public static class HI_P2P_QUANTUM_TIME extends Struct {
        public int u32QtType = 1;
        public byte[][] sDayData = new byte[7][48];
        { for (byte[] day : sDayData) Arrays.fill(day, (byte) 'P'); }
        public HI_P2P_QUANTUM_TIME(byte[] d) { io(new Io(d)); }
        void io(Io o) { u32QtType = o.i(u32QtType); for (int i = 0; i < 7; i++) sDayData[i] = o.a(sDayData[i], 48); }
    }

    /** u32Auth: 0 none, 1 SSL, 2 TLS, 3 STARTTLS; u32LoginType 1 logs in, 3 does not. */
    public static class HI_P2P_S_EMAIL_PARAM extends Struct {
        public byte[] strSvr = new byte[64], strUsernm = new byte[64], strPasswd = new byte[64], strFrom = new byte[64];
        public byte[][] strTo = new byte[3][64];
        public byte[] strSubject = new byte[128], strText = new byte[256];
        public int u32Port = 25, u32Auth, u32LoginType = 1;
        public HI_P2P_S_EMAIL_PARAM(byte[] d) { io(new Io(d)); }
        void io(Io o) {
            strSvr = o.a(strSvr, 64); u32Port = o.i(u32Port); u32Auth = o.i(u32Auth); u32LoginType = o.i(u32LoginType);
            strUsernm = o.a(strUsernm, 64); strPasswd = o.a(strPasswd, 64); strFrom = o.a(strFrom, 64);
            for (int i = 0; i < 3; i++) strTo[i] = o.a(strTo[i], 64);
            strSubject = o.a(strSubject, 128); strText = o.a(strText, 256);
        }
        public void setStrSvr(String s) { strSvr = str(s, 64); }
        public void setStrUsernm(String s) { strUsernm = str(s, 64); }
        public void setStrPasswd(String s) { strPasswd = str(s, 64); }
        public void setStrFrom(String s) { strFrom = str(s, 64); }
        public void setStrTo(String s) { strTo[0] = str(s, 64); }
        public void setStrSubject(String s) { strSubject = str(s, 128); }
        public void setStrText(String s) { strText = str(s, 256); }
    }

    /** The e-mail settings plus u32Check: 1 only tests them, 0 saves them. */
    public static class HI_P2P_S_EMAIL_PARAM_EXT extends Struct {
        public HI_P2P_S_EMAIL_PARAM email = new HI_P2P_S_EMAIL_PARAM(null);
        public int u32Check;
        public HI_P2P_S_EMAIL_PARAM_EXT(byte[] d) { io(new Io(d)); }
        void io(Io o) { email.io(o); u32Check = o.i(u32Check); }
        public static byte[] parseContent(HI_P2P_S_EMAIL_PARAM email, int check) {
            HI_P2P_S_EMAIL_PARAM_EXT p = new HI_P2P_S_EMAIL_PARAM_EXT(null);
            p.email = email; p.u32Check = check;
            return p.parseContent();
        }
    }

    /** u32Mode 1 is passive; u32Check 1 only tests the settings, 0 saves them. */
    public static class HI_P2P_S_FTP_PARAM_EXT extends Struct {
        public byte[] strSvr = new byte[64], strUsernm = new byte[64], strPasswd = new byte[64], strFilePath = new byte[256];
        public int u32Port = 21, u32Mode = 1, u32Check;
        public HI_P2P_S_FTP_PARAM_EXT(byte[] d) { io(new Io(d)); }
        void io(Io o) {
            strSvr = o.a(strSvr, 64); u32Port = o.i(u32Port); u32Mode = o.i(u32Mode); strUsernm = o.a(strUsernm, 64);
            strPasswd = o.a(strPasswd, 64); strFilePath = o.a(strFilePath, 256); u32Check = o.i(u32Check);
        }
        public void setStrSvr(String s) { strSvr = str(s, 64); }
        public void setStrUsernm(String s) { strUsernm = str(s, 64); }
        public void setStrPasswd(String s) { strPasswd = str(s, 64); }
        public void setStrFilePath(String s) { strFilePath = str(s, 256); }
    }

    /** EncType 0 invalid, 1 none, 2 WEP, 3 WPA TKIP, 4 WPA AES, 5 WPA2 TKIP, 6 WPA2 AES. */
    public static class HI_P2P_S_WIFI_PARAM extends Struct {
        public int u32Channel, u32Enable;
        public byte Mode, EncType;
        public byte[] strSSID = new byte[32], strKey = new byte[64];
        public HI_P2P_S_WIFI_PARAM(byte[] d) { io(new Io(d)); }
        void io(Io o) {
            u32Channel = o.i(u32Channel); u32Enable = o.i(u32Enable); Mode = (byte) o.i1(Mode); EncType = (byte) o.i1(EncType);
            strSSID = o.a(strSSID, 32); strKey = o.a(strKey, 64);
        }
        public static byte[] parseContent(int ch, int enable, byte mode, byte encType, byte[] ssid, byte[] key) {
            HI_P2P_S_WIFI_PARAM p = new HI_P2P_S_WIFI_PARAM(null);
            p.u32Channel = ch; p.u32Enable = enable; p.Mode = mode; p.EncType = encType; p.strSSID = ssid; p.strKey = key;
            return p.parseContent();
        }
    }

    /** One access point of the 16645 list: 32-byte SSID, then EncType, Mode, Signal, Status. */
    public static class SWifiAp extends Struct {
        public byte[] strSSID = new byte[32];
        public byte EncType, Mode, Signal, Status;
        public SWifiAp(byte[] ssid, byte mode, byte encType, byte signal, byte status) {
            strSSID = ssid; Mode = mode; EncType = encType; Signal = signal; Status = status;
        }
        void io(Io o) {
            strSSID = o.a(strSSID, 32); EncType = (byte) o.i1(EncType); Mode = (byte) o.i1(Mode);
            Signal = (byte) o.i1(Signal); Status = (byte) o.i1(Status);
        }
        public static int getTotalSize() { return 36; }
    }

    public static class HI_P2P_S_TIME_PARAM extends Struct {
        public int u32Year, u32Month, u32Day, u32Hour, u32Minute, u32Second;
        public HI_P2P_S_TIME_PARAM(byte[] d) { io(new Io(d)); }
        void io(Io o) {
            u32Year = o.i(u32Year); u32Month = o.i(u32Month); u32Day = o.i(u32Day);
            u32Hour = o.i(u32Hour); u32Minute = o.i(u32Minute); u32Second = o.i(u32Second);
        }
        public static byte[] parseContent(int year, int month, int day, int hour, int minute, int second) {
            HI_P2P_S_TIME_PARAM p = new HI_P2P_S_TIME_PARAM(null);
            p.u32Year = year; p.u32Month = month; p.u32Day = day; p.u32Hour = hour; p.u32Minute = minute; p.u32Second = second;
            return p.parseContent();
        }
    }

    /** s32TimeZone is the offset in hours, as in HiDefaultData.TimeZoneField. */
    public static class HI_P2P_S_TIME_ZONE extends Struct {
        public int u32Channel, s32TimeZone = 8, u32DstMode;
        public HI_P2P_S_TIME_ZONE(byte[] d) { io(new Io(d)); }
        void io(Io o) { u32Channel = o.i(u32Channel); s32TimeZone = o.i(s32TimeZone); u32DstMode = o.i(u32DstMode); }
        public static byte[] parseContent(int ch, int zone, int dst) {
            HI_P2P_S_TIME_ZONE p = new HI_P2P_S_TIME_ZONE(null);
            p.u32Channel = ch; p.s32TimeZone = zone; p.u32DstMode = dst;
            return p.parseContent();
        }
    }

    /** sTimeZone is a zone name of HiDefaultData.TimeZoneField1, NUL-padded to 32 bytes. */
    public static class HI_P2P_S_TIME_ZONE_EXT extends Struct {
        public byte[] sTimeZone = str("Asia/Taipei", 32);
        public int u32DstMode;
        public HI_P2P_S_TIME_ZONE_EXT(byte[] d) { io(new Io(d)); }
        void io(Io o) { sTimeZone = o.a(sTimeZone, 32); u32DstMode = o.i(u32DstMode); }
        public static byte[] parseContent(byte[] zone, int dst) {
            HI_P2P_S_TIME_ZONE_EXT p = new HI_P2P_S_TIME_ZONE_EXT(null);
            p.sTimeZone = zone; p.u32DstMode = dst;
            return p.parseContent();
        }
    }

    /** Sizes in KiB. */
    public static class HI_P2P_S_SD_INFO extends Struct {
        public int u32Status = 1, u32Space = 15193088, u32LeftSpace = 11534336;
        public HI_P2P_S_SD_INFO(byte[] d) { io(new Io(d)); }
        void io(Io o) { u32Status = o.i(u32Status); u32Space = o.i(u32Space); u32LeftSpace = o.i(u32LeftSpace); }
    }

    /** u32NetType 0 is cable, anything else Wi-Fi. */
    public static class HI_P2P_S_DEV_INFO extends Struct {
        public byte[] strSoftVer = new byte[64];
        public int sUserNum, u32NetType;
        public HI_P2P_S_DEV_INFO(byte[] d) { io(new Io(d)); }
        void io(Io o) { strSoftVer = o.a(strSoftVer, 64); sUserNum = o.i(sUserNum); u32NetType = o.i(u32NetType); }
    }

    public static class HI_P2P_GET_DEV_INFO_EXT extends Struct {
        public byte[] aszSystemName = new byte[64], aszSystemModel = new byte[64], aszSystemSoftVersion = new byte[64];
        public int sUserNum, u32NetType;
        public HI_P2P_GET_DEV_INFO_EXT(byte[] d) { io(new Io(d)); }
        void io(Io o) {
            aszSystemName = o.a(aszSystemName, 64); aszSystemModel = o.a(aszSystemModel, 64);
            aszSystemSoftVersion = o.a(aszSystemSoftVersion, 64); sUserNum = o.i(sUserNum); u32NetType = o.i(u32NetType);
        }
    }

    public static class HI_P2P_S_NET_PARAM extends Struct {
        public byte[] strIPAddr = new byte[32], strNetMask = new byte[32], strGateWay = new byte[32], strFDNSIP = new byte[32];
        public HI_P2P_S_NET_PARAM(byte[] d) { io(new Io(d)); }
        void io(Io o) {
            strIPAddr = o.a(strIPAddr, 32); strNetMask = o.a(strNetMask, 32); strGateWay = o.a(strGateWay, 32); strFDNSIP = o.a(strFDNSIP, 32);
        }
    }

    public static class HI_P2P_S_VENDOR extends Struct {
        public byte[] strProduct = new byte[64];
        public HI_P2P_S_VENDOR(byte[] d) { io(new Io(d)); }
        void io(Io o) { strProduct = o.a(strProduct, 64); }
    }

    public static class HI_P2P_S_AUTH extends Struct {
        public int u32Channel;
        public byte[] strUsername = new byte[64], strPassword = new byte[64];
        public HI_P2P_S_AUTH(byte[] d) { io(new Io(d)); }
        void io(Io o) { u32Channel = o.i(u32Channel); strUsername = o.a(strUsername, 64); strPassword = o.a(strPassword, 64); }
        public static byte[] parseContent(int ch, String user, String password) {
            HI_P2P_S_AUTH p = new HI_P2P_S_AUTH(null);
            p.u32Channel = ch; p.strUsername = str(user, 64); p.strPassword = str(password, 64);
            return p.parseContent();
        }
    }

    /** The new account first, then the current one it replaces. */
    public static class HI_P2P_SET_AUTH extends Struct {
        public HI_P2P_S_AUTH sNewAuth = new HI_P2P_S_AUTH(null), sCurAuth = new HI_P2P_S_AUTH(null);
        public HI_P2P_SET_AUTH(byte[] d) { io(new Io(d)); }
        void io(Io o) { sNewAuth.io(o); sCurAuth.io(o); }
        public static byte[] parseContent(byte[] newAuth, byte[] curAuth) {
            HI_P2P_SET_AUTH p = new HI_P2P_SET_AUTH(null);
            p.sNewAuth = new HI_P2P_S_AUTH(newAuth); p.sCurAuth = new HI_P2P_S_AUTH(curAuth);
            return p.parseContent();
        }
    }

    /** Recordings between two times in epoch milliseconds. */
    public static class HI_P2P_S_PB_LIST_REQ extends Struct {
        public int u32Chn, u32Num;
        public long u64StartTime, u64EndTime;
        public byte EventType;
        public HI_P2P_S_PB_LIST_REQ(byte[] d) { io(new Io(d)); }
        void io(Io o) { u32Chn = o.i(u32Chn); u64StartTime = o.l(u64StartTime); u64EndTime = o.l(u64EndTime); EventType = (byte) o.i1(EventType); u32Num = o.i(u32Num); }
        public static byte[] parseContent(int ch, long start, long end, byte type, int num) {
            HI_P2P_S_PB_LIST_REQ p = new HI_P2P_S_PB_LIST_REQ(null);
            p.u32Chn = ch; p.u64StartTime = start; p.u64EndTime = end; p.EventType = type; p.u32Num = num;
            return p.parseContent();
        }
    }

    /** Seeks the file starting at sStartTime (an STimeDay) to a percentage. */
    public static class HI_P2P_PB_SETPOS_REQ extends Struct {
        public int u32Chn, s32Pos;
        public byte[] sStartTime = new byte[8];
        public HI_P2P_PB_SETPOS_REQ(byte[] d) { io(new Io(d)); }
        void io(Io o) { u32Chn = o.i(u32Chn); s32Pos = o.i(s32Pos); sStartTime = o.a(sStartTime, 8); }
        public static byte[] parseContent(int ch, int pos, byte[] startTime) {
            HI_P2P_PB_SETPOS_REQ p = new HI_P2P_PB_SETPOS_REQ(null);
            p.u32Chn = ch; p.s32Pos = pos; p.sStartTime = startTime;
            return p.parseContent();
        }
    }

    /** 8 bytes: year (2), month, day, weekday, hour, minute, second. */
    public static class STimeDay extends Struct {
        public int year, month, day, wday, hour, minute, second;
        public STimeDay(byte[] d) { io(new Io(d)); }
        void io(Io o) {
            year = o.i2(year); month = o.i1(month); day = o.i1(day); wday = o.i1(wday);
            hour = o.i1(hour); minute = o.i1(minute); second = o.i1(second);
        }
    }

    /** One recording: start, end, size in KiB and 4 reserved bytes. */
    public static class HI_P2P_FILE_INFO extends Struct {
        public STimeDay sStartTime = new STimeDay(null), sEndTime = new STimeDay(null);
        public int u32Size, u32Reserved;
        public HI_P2P_FILE_INFO(byte[] d) { io(new Io(d)); }
        void io(Io o) { sStartTime.io(o); sEndTime.io(o); u32Size = o.i(u32Size); u32Reserved = o.i(u32Reserved); }
        public static int sizeof() { return 24; }
    }

    public static class HI_P2P_S_AVFrame extends Struct {
        public int u32AVFrameFlag, u32AVFrameLen, u32AVFramePTS, u32VFrameType;
        public HI_P2P_S_AVFrame(byte[] d) { io(new Io(d)); }
        void io(Io o) { u32AVFrameFlag = o.i(u32AVFrameFlag); u32AVFrameLen = o.i(u32AVFrameLen); u32AVFramePTS = o.i(u32AVFramePTS); u32VFrameType = o.i(u32VFrameType); }
        public static int sizeof() { return 16; }
    }

    public static class HI_S_AVFrame_New extends Struct {
        public int u32AVFrameFlag, u32AVFrameLen, u32AVFramePTS, u32VFrameType, u32AVStartEndFlag;
        public HI_S_AVFrame_New(byte[] d) { io(new Io(d)); }
        void io(Io o) {
            u32AVFrameFlag = o.i(u32AVFrameFlag); u32AVFrameLen = o.i(u32AVFrameLen); u32AVFramePTS = o.i(u32AVFramePTS);
            u32VFrameType = o.i(u32VFrameType); u32AVStartEndFlag = o.i(u32AVStartEndFlag);
        }
        public static int sizeof() { return 20; }
    }

    /** Bit mask of the supported commands, in HiCommandFunction's order. */
    public static class HI_P2P_FUNCTION extends Struct {
        public byte[] s32Function = new byte[64];
        public HI_P2P_FUNCTION(byte[] d) { io(new Io(d)); }
        void io(Io o) { s32Function = o.a(s32Function, 64); }
    }
}
