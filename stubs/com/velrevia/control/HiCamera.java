/*
 * Stand-in for the camera SDK (com.velrevia): one session with a camera. The cameras are the
 * stand-in's own, listed in com/velrevia/tools/cameras.txt (uid, password, stream sizes, and the
 * recordings on each one's card). Each keeps its settings in memory, shared by every HiCamera of its
 * uid: a set command stores its request, a get command answers with what was stored, or with
 * defaults in the struct's own layout. Replies, session and play states reach the registered
 * listeners on the main thread, after the call returns. It carries no video or audio: a live show
 * reports its start and stop; a playback plays a listed recording by the main looper's clock,
 * reporting the time played each second and its end, and seeks within it; getSnapshot gives a
 * plain picture of the shown stream's size. Nothing is sent on the network.
 */
package com.velrevia.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.callback.ICameraPlayStateCallback;
import com.velrevia.content.VelreViaDefines.*;
import com.velrevia.tools.Packet;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HiCamera {
    /** A listed camera: its password, stream sizes, stored settings and logged-in sessions. */
    private static final class Device {
        String filePassword, password;
        final int[][] sizes = new int[2][]; // {width, height} of the sub (0) and main (1) stream
        final Map<String, byte[]> settings = new HashMap<>();
        long clockOffset;
        int sessions;
    }

    private static final Map<String, Device> DEVICES = new HashMap<>();

    /** get command, set command */
    private static final int[] PAIRS = {12549, 12550, 12545, 12546, 16650, 16651, 12561, 12562, 16643, 16644,
        16654, 16655, 20737, 20738, 20743, 20744, 16656, 16657, 24837, 24838, 24839, 24840, 28935, 28936,
        16740, 16741, 28951, 28950, 28931, 16653};
    /** the other commands answered */
    private static final int[] OTHERS = {16645, 16663, 28945, 28948, 16641, 28946, 28947, 28934, 37121, 37122,
        33025, 8193, 16677};

    private final String uid, username;
    private String password;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<ICameraIOSessionCallback> ioListeners = new CopyOnWriteArrayList<>();
    private final List<ICameraPlayStateCallback> playListeners = new CopyOnWriteArrayList<>();
    private volatile boolean connected, pending, paused, listening, talking;
    private int live = -1; // the quality of the live show, -1 when none
    private long[] playback; // {start, end} (ms) of the recording played back, null when none
    private long played; // the time (ms) of the recording's frame now played
    private final Runnable second = this::second;

    public HiCamera(Context context, String uid, String user, String pass) {
        this.uid = uid;
        this.username = user;
        this.password = pass;
    }

    private static synchronized Device device(String uid) {
        if (DEVICES.isEmpty()) {
            for (String[] c : records("camera")) {
                Device d = new Device();
                d.filePassword = d.password = c.length > 2 ? c[2] : "";
                for (int q = 0; q < 2 && c.length > 4; q++) { // c[3] the main stream's WxH, c[4] the sub stream's
                    String[] wh = c[4 - q].split("x");
                    d.sizes[q] = new int[] {Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
                }
                DEVICES.put(c[1], d);
            }
        }
        return DEVICES.get(uid);
    }

    /**
     * Logs in: state 4 with the camera's password, 3 with another, -8 for an unlisted uid. A call
     * while logged in, or while the last call's state is still on its way, does nothing.
     */
    public void connect() {
        if (connected || pending) return;
        Device d = device(uid);
        int state = (d == null) ? -8 : d.password.equals(password) ? 4 : 3;
        if (state == 4) {
            connected = true;
            synchronized (d) { d.sessions++; }
        }
        pending = true;
        state(state);
        main.post(() -> pending = false);
    }

    /** Ends the session; state 0. */
    public void disconnect(int mode) {
        if (connected) {
            connected = false;
            live = -1;
            playback = null;
            main.removeCallbacks(second);
            Device d = device(uid);
            synchronized (d) { d.sessions--; }
            state(0);
        }
    }

    public void registerIOSessionListener(ICameraIOSessionCallback l) {
        if (!ioListeners.contains(l)) ioListeners.add(l);
    }

    public void unregisterIOSessionListener() {
        ioListeners.clear();
    }

    public void unregisterIOSessionListener(ICameraIOSessionCallback l) {
        ioListeners.remove(l);
    }

    public void registerPlayStateListener(ICameraPlayStateCallback l) {
        if (!playListeners.contains(l)) playListeners.add(l);
    }

    public void unregisterPlayStateListener(ICameraPlayStateCallback l) {
        playListeners.remove(l);
    }

    /** Answered only while logged in; the reply echoes type, with result 0 or -1. */
    public void sendIOCtrl(int type, byte[] req) {
        if (!connected) return;
        Device d = device(uid);
        byte[] reply = new byte[0];
        int result = 0;
        synchronized (d) {
            int get = -1, setOf = -1; // type as a get command; the get command a set type stores for
            for (int i = 0; i < PAIRS.length; i += 2) {
                if (PAIRS[i] == type) get = type;
                if (PAIRS[i + 1] == type) setOf = PAIRS[i];
            }
            if (type == 16653) {
                HI_P2P_S_EMAIL_PARAM_EXT e = new HI_P2P_S_EMAIL_PARAM_EXT(req);
                HI_P2P_S_EMAIL_PARAM m = e.email;
                if (e.u32Check == 1)
                    result = filled(m.strSvr, m.strTo[0], m.strFrom) && port(m.u32Port)
                            && (m.u32LoginType != 1 || filled(m.strUsernm)) ? 0 : -1;
                else
                    d.settings.put(key(28931, 0), m.parseContent());
            } else if (type == 16655) {
                HI_P2P_S_FTP_PARAM_EXT f = new HI_P2P_S_FTP_PARAM_EXT(req);
                if (f.u32Check == 1)
                    result = filled(f.strSvr, f.strUsernm) && port(f.u32Port) ? 0 : -1;
                else
                    d.settings.put(key(16654, 0), f.parseContent());
            } else if (type == 28936) {
                HI_P2P_S_TIME_PARAM t = new HI_P2P_S_TIME_PARAM(req);
                Calendar c = Calendar.getInstance();
                c.set(t.u32Year, t.u32Month - 1, t.u32Day, t.u32Hour, t.u32Minute, t.u32Second);
                d.clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
            } else if (setOf >= 0) {
                d.settings.put(key(setOf, sub(setOf, req)), req == null ? new byte[0] : req.clone());
            } else if (get >= 0) {
                reply = d.settings.get(key(get, sub(get, req)));
                if (reply == null) reply = defaults(d, get, sub(get, req));
            } else {
                switch (type) {
                    case 28945: case 16663: case 28948: case 16641: case 16645: case 28946:
                        reply = info(d, type);
                        break;
                    case 28947: {
                        HI_P2P_S_SD_INFO s = new HI_P2P_S_SD_INFO(info(d, 28946));
                        s.u32LeftSpace = s.u32Space;
                        d.settings.put(key(28946, 0), s.parseContent());
                        break;
                    }
                    case 28934: {
                        HI_P2P_SET_AUTH a = new HI_P2P_SET_AUTH(req);
                        if (Packet.getString(a.sCurAuth.strPassword).equals(d.password))
                            d.password = Packet.getString(a.sNewAuth.strPassword);
                        else
                            result = -1;
                        break;
                    }
                    case 37122:
                        d.settings.clear();
                        d.clockOffset = 0;
                        d.password = d.filePassword;
                        break;
                    case 8193: {
                        // 12-byte header, record count at byte 9, then a HI_P2P_FILE_INFO for each of the
                        // camera's recordings with a part in the asked range
                        HI_P2P_S_PB_LIST_REQ q = new HI_P2P_S_PB_LIST_REQ(req);
                        List<long[]> recs = recordings();
                        recs.removeIf(r -> r[1] <= q.u64StartTime || r[0] >= q.u64EndTime);
                        reply = new byte[12 + recs.size() * HI_P2P_FILE_INFO.sizeof()];
                        reply[9] = (byte) recs.size();
                        for (int i = 0; i < recs.size(); i++) {
                            HI_P2P_FILE_INFO f = new HI_P2P_FILE_INFO(null);
                            f.sStartTime = timeDay(recs.get(i)[0]);
                            f.sEndTime = timeDay(recs.get(i)[1]);
                            System.arraycopy(f.parseContent(), 0, reply, 12 + i * HI_P2P_FILE_INFO.sizeof(), HI_P2P_FILE_INFO.sizeof());
                        }
                        break;
                    }
                    case 16677: { // seek: the recording starting at sStartTime, to s32Pos percent
                        HI_P2P_PB_SETPOS_REQ s = new HI_P2P_PB_SETPOS_REQ(req);
                        long[] r = playback == null ? null : recordingAt(new STimeDay(s.sStartTime));
                        if (r == null) {
                            result = -1;
                            break;
                        }
                        playback = r;
                        played = r[0] + (r[1] - r[0]) * s.s32Pos / 100;
                        play(2, 0, 0);
                        main.removeCallbacks(second);
                        main.postDelayed(second, 1000);
                        break;
                    }
                    case 37121: case 33025:
                        break;
                    default:
                        result = -1;
                }
            }
        }
        io(type, reply, result);
        // a reboot or factory reset ends the session
        if (type == 37121 || type == 37122) disconnect(1);
    }

    private static String key(int get, int sub) {
        return get + "/" + sub;
    }

    /** Video streams (12545) and motion areas (20737) are kept apart by the int at offset 4. */
    private static int sub(int get, byte[] req) {
        return ((get == 12545 || get == 20737) && req != null && req.length >= 8) ? Packet.byteArrayToInt_Little(req, 4) : 0;
    }

    /** cameras.txt's lines of one kind, split on blanks ("#" starts a comment). */
    private static List<String[]> records(String kind) {
        List<String[]> out = new ArrayList<>();
        InputStream in = HiCamera.class.getResourceAsStream("/com/velrevia/tools/cameras.txt");
        try {
            if (in == null) in = new FileInputStream("stubs/com/velrevia/tools/cameras.txt");
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
                    if (f[0].equals(kind)) out.add(f);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out;
    }

    /** The recordings on this camera's card, {start, end} in ms, the earliest first ("rec" lines:
     *  days before today, then the times of day it starts and ends). */
    private List<long[]> recordings() {
        List<long[]> out = new ArrayList<>();
        for (String[] r : records("rec")) {
            if (!r[1].equals(uid)) continue;
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(r[2]));
            long[] span = new long[2];
            for (int i = 0; i < 2; i++) {
                day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(r[3 + i].substring(0, 2)));
                day.set(Calendar.MINUTE, Integer.parseInt(r[3 + i].substring(3)));
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                span[i] = day.getTimeInMillis();
            }
            out.add(span);
        }
        out.sort(Comparator.comparingLong(r -> r[0]));
        return out;
    }

    /** The recording that starts at t, or null. */
    private long[] recordingAt(STimeDay t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.year, t.month - 1, t.day, t.hour, t.minute, t.second);
        for (long[] r : recordings()) if (r[0] == c.getTimeInMillis()) return r;
        return null;
    }

    private static STimeDay timeDay(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        STimeDay t = new STimeDay(null);
        t.year = c.get(Calendar.YEAR);
        t.month = c.get(Calendar.MONTH) + 1;
        t.day = c.get(Calendar.DAY_OF_MONTH);
        t.wday = c.get(Calendar.DAY_OF_WEEK) - 1;
        t.hour = c.get(Calendar.HOUR_OF_DAY);
        t.minute = c.get(Calendar.MINUTE);
        t.second = c.get(Calendar.SECOND);
        return t;
    }

    private static boolean filled(byte[]... fields) {
        for (byte[] f : fields) if (Packet.getString(f).trim().isEmpty()) return false;
        return true;
    }

    private static boolean port(int p) {
        return p > 0 && p < 65536;
    }

    private byte[] defaults(Device d, int get, int sub) {
        switch (get) {
            case 12549: return new HI_P2P_S_DISPLAY(null).parseContent();
            case 12545: return HI_P2P_S_VIDEO_PARAM.parseContent(0, sub, 0, 25, sub == 1 ? 2048 : 512, 3, 50);
            case 16650: return new HI_P2P_CODING_PARAM(null).parseContent();
            case 12561: return new HI_P2P_S_AUDIO_ATTR(null).parseContent();
            case 16643: return new HI_P2P_S_WIFI_PARAM(null).parseContent();
            case 16654: return new HI_P2P_S_FTP_PARAM_EXT(null).parseContent();
            case 20737: return new HI_P2P_S_MD_PARAM(0, new HI_P2P_S_MD_AREA(sub, 0, 0, 0, 0, 0, 50)).parseContent();
            case 20743: return new HI_P2P_S_ALARM_PARAM(null).parseContent();
            case 16656: return new HI_P2P_SNAP_ALARM(null).parseContent();
            case 24837: return new HI_P2P_S_REC_AUTO_PARAM(null).parseContent();
            case 24839: return new HI_P2P_QUANTUM_TIME(null).parseContent();
            case 16740: return new HI_P2P_S_TIME_ZONE_EXT(null).parseContent();
            case 28951: return new HI_P2P_S_TIME_ZONE(null).parseContent();
            case 28931: return new HI_P2P_S_EMAIL_PARAM(null).parseContent();
            default: { // 28935: the camera's clock
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis() + d.clockOffset);
                return HI_P2P_S_TIME_PARAM.parseContent(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                        c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
            }
        }
    }

    /** Read-only answers: device, vendor and network information, SD card, visible access points. */
    private byte[] info(Device d, int type) {
        String version = "V1.0.0 stand-in", model = "HiCamera stand-in";
        int wifi = Packet.getString(new HI_P2P_S_WIFI_PARAM(d.settings.get(key(16643, 0))).strSSID).isEmpty() ? 0 : 1;
        switch (type) {
            case 28945: {
                HI_P2P_S_DEV_INFO i = new HI_P2P_S_DEV_INFO(null);
                i.strSoftVer = version.getBytes(); i.sUserNum = d.sessions; i.u32NetType = wifi;
                return i.parseContent();
            }
            case 16663: {
                HI_P2P_GET_DEV_INFO_EXT i = new HI_P2P_GET_DEV_INFO_EXT(null);
                i.aszSystemName = uid.getBytes(); i.aszSystemModel = model.getBytes(); i.aszSystemSoftVersion = version.getBytes();
                i.sUserNum = d.sessions; i.u32NetType = wifi;
                return i.parseContent();
            }
            case 28948: {
                HI_P2P_S_VENDOR v = new HI_P2P_S_VENDOR(null);
                v.strProduct = model.getBytes();
                return v.parseContent();
            }
            case 16641: {
                HI_P2P_S_NET_PARAM n = new HI_P2P_S_NET_PARAM(null);
                n.strIPAddr = n.strGateWay = n.strFDNSIP = "127.0.0.1".getBytes();
                n.strNetMask = "255.0.0.0".getBytes();
                return n.parseContent();
            }
            case 28946: {
                byte[] s = d.settings.get(key(28946, 0));
                return s != null ? s : new HI_P2P_S_SD_INFO(null).parseContent();
            }
            default: { // 16645: a 4-byte count, then one SWifiAp per access point
                List<String[]> aps = records("wifi");
                byte[] out = new byte[4 + aps.size() * SWifiAp.getTotalSize()];
                System.arraycopy(Packet.intToByteArray_Little(aps.size()), 0, out, 0, 4);
                for (int i = 0; i < aps.size(); i++) {
                    String[] a = aps.get(i);
                    byte[] ap = new SWifiAp(a[1].getBytes(), (byte) 0, Byte.parseByte(a[2]), Byte.parseByte(a[3]), (byte) 0).parseContent();
                    System.arraycopy(ap, 0, out, 4 + i * ap.length, ap.length);
                }
                return out;
            }
        }
    }

    private void io(final int type, final byte[] data, final int result) {
        main.post(() -> {
            for (ICameraIOSessionCallback l : ioListeners) l.receiveIOCtrlData(this, type, data, result);
        });
    }

    private void state(final int state) {
        main.post(() -> {
            for (ICameraIOSessionCallback l : ioListeners) l.receiveSessionState(this, state);
        });
    }

    private void play(final int state, final int d1, final int d2) {
        main.post(() -> {
            for (ICameraPlayStateCallback l : playListeners) l.callbackState(this, state, d1, d2);
        });
    }

    /** Starts the live stream (quality 1 main, 0 sub); 4097 reports it started. */
    public void startLiveShow(int quality, HiGLMonitor monitor) {
        if (!connected) return;
        live = quality;
        io(4097, new byte[0], 0);
    }

    public void stopLiveShow() {
        if (!connected) return;
        live = -1;
        io(4098, new byte[0], 0);
    }

    public void PauseLiveShow() {
        paused = true;
    }

    public void ResumeLiveShow() {
        paused = false;
    }

    /**
     * Plays the recording that starts at start: START with the main stream's size, then the time of
     * day played (ms) each second and END at its end. A time no recording starts at ends what was
     * played and gets END alone.
     */
    public void startPlayback(STimeDay start, HiGLMonitor monitor) {
        if (!connected) return;
        main.removeCallbacks(second);
        playback = recordingAt(start);
        if (playback == null) {
            play(1, 0, 0);
            return;
        }
        int[] size = device(uid).sizes[1];
        play(0, size == null ? 0 : size[0], size == null ? 0 : size[1]);
        played = playback[0];
        utc();
        main.postDelayed(second, 1000);
    }

    /** Ends the playback; END. */
    public void stopPlayback() {
        if (playback == null) return;
        playback = null;
        main.removeCallbacks(second);
        play(1, 0, 0);
    }

    /** One second played: its time, or at the recording's end END (a seek may still move within it). */
    private void second() {
        if (playback == null) return;
        played += 1000;
        if (played >= playback[1]) {
            play(1, 0, 0);
            return;
        }
        utc();
        main.postDelayed(second, 1000);
    }

    private void utc() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(played);
        final int ms = ((c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000
                + c.get(Calendar.MILLISECOND);
        main.post(() -> {
            for (ICameraPlayStateCallback l : playListeners) l.callbackPlayUTC(this, ms);
        });
    }

    public void startListening() {
        listening = true;
    }

    public void stopListening() {
        listening = false;
    }

    public void startTalk() {
        talking = true;
    }

    public void stopTalk() {
        talking = false;
    }

    /** The frame shown: a plain picture of the size of the recording played back (the main stream)
     *  or of the live stream; null when neither shows. */
    public Bitmap getSnapshot() {
        int[] size = playback != null ? device(uid).sizes[1] : live >= 0 ? device(uid).sizes[live] : null;
        if (size == null) return null;
        Bitmap b = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLACK);
        return b;
    }

    public int getChipVersion() {
        return 0;
    }

    /** True for the commands the camera answers. */
    public boolean getCommandFunction(int cmd) {
        for (int c : PAIRS) if (c == cmd) return true;
        for (int c : OTHERS) if (c == cmd) return true;
        return false;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
