/*
 * Stand-in for the box gateways and the cloud relay server, for runs and tests: a small peer on
 * 127.0.0.1 only that speaks the app's 262-byte frame ('$', channel, command, payload length, u16,
 * 256-byte payload, little-endian) and answers what the app's service asks. Not a rebuild of either.
 * It keeps each device's records as the last ones written, so a control changes what the next read
 * returns. One TCP session serves box and server commands alike; the relay to a box (kind 2) is the
 * same device store, the box picked by the box id in the Header.
 *
 * Data file (devices.txt beside this file; blank and '#' lines are skipped):
 *   account <user> <password>                     server account (64 login, 114 box list)
 *   box <boxId> <password> <name> [remote]        a box gateway (78 login key, item 16 of 19/20); remote:
 *                                                 away from the LAN, only through the server (no UDP answer)
 *   dev <deviceId> <index> <type> <name> [hex]    a device of the box above; hex = its setting record
 *                                                 after the 19-byte Header (zeros when left out)
 *   ext <deviceId> <hex>                          its ext setting record after the Header (-78 -> -77; a camera's,
 *                                                 type 19: its HiCamera UID first)
 *   use <deviceId> <yyyy-mm-dd|today> <kWh>...    a plug's power use in the hours 0-23 of that day (86 kind 4);
 *                                                 the plug also keeps its settings and schedules (86/88)
 *   cam <uuid> <user> <password> <path>           an ONVIF camera on the LAN: answers the WS-Discovery
 *                                                 probe (UDP iotshome.onvif.port, 3702 by default) and
 *                                                 SOAP on an HTTP port of its own; RTSP URI rtsp://host:554/path.
 *                                                 A camera device's record (type 19) written with its host and
 *                                                 path is checked: status 3 (at 56) for its user and password, else 1
 *   ap <ssid> <channel> <level 0-3> <auth>          an access point the box above sees (33 -> one 34 each)
 *   event <deviceId> <yyyy-mm-dd> <hh:mm:ss> <code> <source> <by>   a door's history entry (-74 -> -73)
 * A box keeps its Box-Set items (19/21: 1 PPPoE, 2 Wi-Fi, 4 LAN, 16 its own SSID, 32 cloud account,
 * -128 admin password = login key), work mode (76/110) and kit setting (23/25) as last set. The box in
 * setup mode (the phone on Wi-Fi SIOTSetting_...) is the first box, on iotshome.setup.port (5010).
 * Ports by system property, the names the app reads: iotshome.udp.port (UDP search), iotshome.server.port
 * (relay server), iotshome.box.port (box gateways), each 5170 by default; equal ports share one listener.
 * An LC box (307) keeps each relay's schedules (-62 read, -60 write) as last written.
 * The media links a box serves (51501 video, 51499 audio to the phone, 51498 audio from it; a JuPad's
 * 52501 and 52500) answer a stream request (104) with "stream ready" (105) and count the bytes they get.
 * A JuPad (type 24/25) takes calls on channel 2 and its call media on a UDP port below 32768, and keeps
 * the 433 MHz sensors registered on it as records of its own device id (types 101-103).
 * Run: javac -d /tmp/standin stubs/com/box/satrizon/standin/StandInPeer.java
 *      java -cp /tmp/standin com.box.satrizon.standin.StandInPeer [stubs/com/box/satrizon/standin/devices.txt]
 */
package com.box.satrizon.standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.YearMonth;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

public class StandInPeer implements Closeable {
    static final InetAddress HOST = InetAddress.getLoopbackAddress();
    final Map<Long, Box> boxes = new LinkedHashMap<>();
    final List<Session> sessions = new CopyOnWriteArrayList<>();
    final List<Closeable> listeners = new CopyOnWriteArrayList<>();
    String user = "", password = "";
    final List<String[]> cams = new ArrayList<>(); // {uuid, user, password, path}
    static final int[] MEDIA_PORTS = {51501, 51499, 51498, 52501, 52500};
    /** The frames the box links got and the bytes each media port got, for tests to look at. */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    public final Map<Integer, Integer> mediaBytes = new ConcurrentHashMap<>();
    /** The UDP port a JuPad takes a call's media on (counted in mediaBytes): below 32768, a short on the wire. */
    public int padPort;

    static class Box {
        long id;
        String password, name;
        boolean remote;
        final List<Dev> devs = new CopyOnWriteArrayList<>(); // a device may hold several (a JuPad its sensors)
        final Map<Integer, byte[]> sets = new HashMap<>(); // Box-Set items (19/21) by item
        final byte[] mode = new byte[256], kit = new byte[256]; // StatusRecord3 (76/110), AccountRecord (23/25)
        final List<byte[]> aps = new ArrayList<>(); // LoginReply2 {channel, level, ssid[32], auth[26]}
    }

    /** A device: its setting (27/29), ext setting (-78/-76) and location (-56/-54) records. */
    static class Dev {
        final byte[][] rec = new byte[3][];
        final int[] len = {0, 19, 19};
        final byte[] ext = new byte[202]; // a plug's or light's settings (86/88), SkillInfo layout
        final Map<Integer, byte[]> slots = new TreeMap<>(); // its version 2 schedules (ItemSlot) by type byte; an LC box's by relay * 10 + type byte
        final Map<String, int[]> use = new HashMap<>(); // its power use by date "yyyy-mm-dd", Wh per hour
        final List<byte[]> events = new ArrayList<>(); // its history, ChannelInfo {u16 year, month, day, h, m, s, u16 code, source[32], 0, by[32]}
    }

    public StandInPeer(File data) throws IOException {
        Box box = null;
        for (String line : Files.readAllLines(data.toPath())) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("account")) {
                user = f[1];
                password = f[2];
            } else if (f[0].equals("box")) {
                box = new Box();
                box.id = Long.parseLong(f[1]);
                box.password = f[2];
                box.name = f.length > 3 ? f[3] : "";
                box.remote = f.length > 4 && f[4].equals("remote");
                boxes.put(box.id, box);
                box.sets.put(16, put(new byte[254], 2, box.name)); // {channel, kind, ssid[32], password[26]}
                box.sets.put(-128, put(new byte[254], 0, box.password));
                box.sets.put(32, put(put(new byte[254], 0, user), 48, password)); // {user[48], password[128]}
            } else if (f[0].equals("ap") && box != null) {
                byte[] ap = put(put(new byte[256], 2, f[1]), 34, f[4]);
                ap[0] = (byte) Integer.parseInt(f[2]);
                ap[1] = (byte) Integer.parseInt(f[3]);
                box.aps.add(ap);
            } else if (f[0].equals("dev") && box != null) {
                long id = Long.parseLong(f[1]);
                int type = Integer.parseInt(f[3]);
                Dev d = new Dev();
                for (int k = 0; k < 3; k++) d.rec[k] = header(box.id, id, Integer.parseInt(f[2]), type);
                for (int i = 0; f.length > 5 && i < f[5].length() / 2 && i < 237; i++) {
                    d.rec[0][19 + i] = (byte) Integer.parseInt(f[5].substring(2 * i, 2 * i + 2), 16);
                }
                int[] layout = layout(type);
                byte[] name = f[4].getBytes(StandardCharsets.UTF_8);
                System.arraycopy(name, 0, d.rec[0], layout[0], Math.min(name.length, 31));
                d.len[0] = layout[1];
                box.devs.add(d);
            } else if (f[0].equals("ext") && box != null) {
                for (Dev d : box.devs) if (u64(d.rec[0], 8) == Long.parseLong(f[1])) {
                    for (int i = 0; i < f[2].length() / 2 && i < 237; i++) d.rec[1][19 + i] = (byte) Integer.parseInt(f[2].substring(2 * i, 2 * i + 2), 16);
                    d.len[1] = Math.min(19 + f[2].length() / 2, 256);
                }
            } else if (f[0].equals("use") && box != null) {
                int[] wh = new int[24];
                for (int h = 0; h < 24 && h + 3 < f.length; h++) wh[h] = (int) Math.round(Double.parseDouble(f[h + 3]) * 1000);
                String day = f[2].equals("today") ? java.time.LocalDate.now().toString() : f[2];
                for (Dev d : box.devs) if (u64(d.rec[0], 8) == Long.parseLong(f[1])) d.use.put(day, wh);
            } else if (f[0].equals("event") && box != null) {
                byte[] e = put(put(new byte[74], 9, f[5]), 42, f[6]);
                String[] t = (f[2] + "-" + f[3].replace(':', '-')).split("-");
                for (int i = 0; i < 6; i++) e[i == 0 ? 0 : i + 1] = (byte) Integer.parseInt(t[i]);
                e[1] = (byte) (Integer.parseInt(t[0]) >> 8);
                e[7] = (byte) Integer.parseInt(f[4]);
                for (Dev d : box.devs) if (u64(d.rec[0], 8) == Long.parseLong(f[1])) d.events.add(e);
            } else if (f[0].equals("cam")) {
                cams.add(Arrays.copyOfRange(f, 1, 5));
            }
        }
    }

    /** {name offset, record size} of a device type's setting record, as DeviceRecord.loadFromMessage reads it. */
    static int[] layout(int type) {
        switch (type) {
        case 5: case 8: case 9: case 12: case 13: case 14: case 16: case 18: case 303: case 304:
            return new int[] {31, 0x60}; // PlayerRecord
        case 7: case 10: case 11: case 26: case 28: case 204: case 301:
            return new int[] {31, 0xB0}; // Config
        case 17: case 29: case 302: case 305: case 308:
            return new int[] {31, 0xDC}; // PlayerProfile
        case 19:
            return new int[] {21, 0xEF}; // DetailPacket
        case 27: case 306:
            return new int[] {31, 0xFE}; // GamePacket
        case 307: case 309:
            return new int[] {31, 0xBE}; // PlayerDetailRecord, ServerProfile
        case 20: case 21: case 22:
            return new int[] {41, 113}; // ConfigRecord
        case 24: case 25:
            return new int[] {41, 0x60}; // Account
        case 101: case 102: case 103: case 202: case 203: case 205:
            return new int[] {41, 0x68}; // Profile, PlayerState
        default:
            return new int[] {41, 0x58}; // AccountLite
        }
    }

    static byte[] header(long box, long dev, int index, int type) {
        byte[] p = new byte[256];
        put64(p, 0, box);
        put64(p, 8, dev);
        p[16] = (byte) index;
        p[17] = (byte) type;
        p[18] = (byte) (type >> 8);
        return p;
    }

    static long u64(byte[] b, int off) {
        long v = 0;
        for (int i = 7; i >= 0; i--) v = v << 8 | (b[off + i] & 0xff);
        return v;
    }

    static void put64(byte[] b, int off, long v) {
        for (int i = 0; i < 8; i++) b[off + i] = (byte) (v >> 8 * i);
    }

    static String text(byte[] b, int off, int n) {
        int end = off;
        while (end < off + n && b[end] != 0) end++;
        return new String(b, off, end - off, StandardCharsets.UTF_8);
    }

    static byte[] put(byte[] b, int off, String s) {
        byte[] t = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(t, 0, b, off, Math.min(t.length, b.length - off));
        return b;
    }

    /** A device's setting (0), ext (1) or location (2) record, or its plug settings (3), as last written. */
    public byte[] record(long dev, int k) {
        for (Box x : boxes.values()) for (Dev d : x.devs) if (u64(d.rec[0], 8) == dev) return k < 3 ? d.rec[k] : d.ext;
        return null;
    }

    /** Sets a byte of a device's setting record as the device itself would (a relay switched at the box)
     *  and reports the new state (66) to every session. */
    public void report(long dev, int off, int value) throws IOException {
        for (Box x : boxes.values()) for (Dev d : x.devs) if (u64(d.rec[0], 8) == dev) {
            d.rec[0][off] = (byte) value;
            for (Session s : sessions) s.send(66, d.len[0], d.rec[0]);
        }
    }

    /** An event of a device as the device reports it: the event code (u16 at off of its setting record)
     *  and the time now (u16 year, month, day, h, m, s at 65) go into the record, which goes to every
     *  session as 102 (a doorbell: types 7, 10, 26, 28, 301) or 106 (any other device). */
    public void event(long dev, int off, int code) throws IOException {
        java.time.LocalDateTime t = java.time.LocalDateTime.now();
        for (Box x : boxes.values()) for (Dev d : x.devs) if (u64(d.rec[0], 8) == dev) {
            byte[] r = d.rec[0];
            int[] v = {t.getYear(), t.getYear() >> 8, t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond()};
            for (int i = 0; i < 7; i++) r[65 + i] = (byte) v[i];
            r[off] = (byte) code;
            r[off + 1] = (byte) (code >> 8);
            int type = (r[17] & 0xff) | (r[18] & 0xff) << 8;
            for (Session s : sessions) s.send(Arrays.asList(7, 10, 26, 28, 301).contains(type) ? 102 : 106, d.len[0], r);
        }
    }

    /** A box's Box-Set item as last set (its body), for tests to look at. */
    public byte[] boxSet(long box, int item) {
        return boxes.get(box).sets.get(item);
    }

    static byte[] frame(int cmd, int len, byte[] payload) {
        byte[] f = new byte[262];
        f[0] = '$';
        f[2] = (byte) cmd;
        f[3] = (byte) len;
        System.arraycopy(payload, 0, f, 6, Math.min(payload.length, 256));
        return f;
    }

    /** BlockPacket: u64 id, kindA, kindB (result, > 0 ok), kindC (the command answered), body. */
    static byte[] block(long id, int result, int cmd) {
        byte[] p = new byte[256];
        put64(p, 0, id);
        p[9] = (byte) result;
        p[10] = (byte) cmd;
        return p;
    }

    static int port(String name) {
        return Integer.getInteger("iotshome." + name + ".port", 5170);
    }

    interface Loop {
        void run() throws IOException;
    }

    static void thread(Loop loop) {
        new Thread(() -> {
            try {
                loop.run();
            } catch (IOException e) {
                // socket closed
            }
        }).start();
    }

    public StandInPeer start() throws IOException {
        DatagramSocket udp = new DatagramSocket(port("udp"), HOST);
        listeners.add(udp);
        thread(() -> {
            byte[] b = new byte[262];
            while (!udp.isClosed()) {
                DatagramPacket in = new DatagramPacket(b, b.length);
                udp.receive(in);
                if (in.getLength() < 3 || b[0] != '$' || b[2] != 1) continue;
                for (Box box : boxes.values()) { // command 2 "SERVERISHERE": NodeAddressRecord {u64 box id, char ip[20]}
                    if (box.remote) continue;
                    byte[] p = new byte[256];
                    put64(p, 0, box.id);
                    byte[] ip = HOST.getHostAddress().getBytes(StandardCharsets.US_ASCII);
                    System.arraycopy(ip, 0, p, 8, ip.length);
                    udp.send(new DatagramPacket(frame(2, 0x1C, p), 262, in.getSocketAddress()));
                    System.out.println("udp search -> box " + box.id);
                }
            }
        });
        for (int port : new TreeSet<>(Arrays.asList(port("box"), port("server"), Integer.getInteger("iotshome.setup.port", 5010)))) {
            ServerSocket server = new ServerSocket(port, 50, HOST);
            listeners.add(server);
            thread(() -> {
                while (!server.isClosed()) new Session(server.accept());
            });
        }
        for (int port : MEDIA_PORTS) {
            ServerSocket media;
            try {
                media = new ServerSocket(port, 50, HOST);
            } catch (java.net.BindException e) {
                continue; // the app's fixed media ports are held by another run on this machine
            }
            listeners.add(media);
            thread(() -> {
                while (!media.isClosed()) serveMedia(media.accept(), port);
            });
        }
        DatagramSocket found = null;
        for (int p = 20000 + port("box") % 10000; found == null; p++) {
            try {
                found = new DatagramSocket(p, HOST);
            } catch (java.net.BindException e) {
                // taken
            }
        }
        DatagramSocket pad = found;
        padPort = pad.getLocalPort();
        listeners.add(pad);
        thread(() -> {
            byte[] b = new byte[65536];
            while (!pad.isClosed()) {
                DatagramPacket in = new DatagramPacket(b, b.length);
                pad.receive(in);
                mediaBytes.merge(padPort, in.getLength(), Integer::sum);
            }
        });
        if (!cams.isEmpty()) onvif();
        System.out.println("stand-in peer on " + HOST.getHostAddress() + " udp " + port("udp") + ", tcp "
                + port("box") + "/" + port("server") + ", boxes " + boxes.keySet());
        return this;
    }

    void serveMedia(Socket link, int port) {
        listeners.add(link);
        thread(() -> {
            InputStream in = link.getInputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                mediaBytes.merge(port, n, Integer::sum);
                if (b[0] == '$' && b[2] == 104) link.getOutputStream().write(frame(105, 0, new byte[0]));
            }
        });
    }

    static final String SOAP = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope"
            + " xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body>%s</s:Body></s:Envelope>";

    /** The cameras: a WS-Discovery ProbeMatch for each probe, and their device and media services. */
    void onvif() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        String base = "http://" + HOST.getHostAddress() + ":" + http.getAddress().getPort() + "/onvif/";
        http.createContext("/onvif/", ex -> {
            String[] cam = cams.get(Integer.parseInt(ex.getRequestURI().getPath().substring(7)));
            String req = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), answer;
            int code = 200;
            if (req.contains("GetCapabilities")) { // open to all, as ONVIF has it
                answer = "<GetCapabilitiesResponse><Capabilities><Media><XAddr>" + base + cams.indexOf(cam)
                        + "</XAddr></Media></Capabilities></GetCapabilitiesResponse>";
            } else if (!authorized(req, cam)) {
                code = 400;
                answer = "<s:Fault><s:Code><s:Value>s:Sender</s:Value></s:Code><s:Reason><s:Text>Not Authorized"
                        + "</s:Text></s:Reason></s:Fault>";
            } else if (req.contains("GetProfiles")) {
                answer = "<GetProfilesResponse><Profiles token=\"main\"><VideoEncoderConfiguration><Encoding>H264"
                        + "</Encoding><Resolution><Width>640</Width><Height>480</Height></Resolution><RateControl>"
                        + "<FrameRateLimit>25</FrameRateLimit></RateControl></VideoEncoderConfiguration></Profiles>"
                        + "</GetProfilesResponse>";
            } else {
                answer = "<GetStreamUriResponse><MediaUri><Uri>rtsp://" + HOST.getHostAddress() + ":554/" + cam[3]
                        + "</Uri></MediaUri></GetStreamUriResponse>";
            }
            byte[] out = String.format(SOAP, answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/soap+xml");
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        listeners.add(() -> http.stop(0));
        DatagramSocket udp = new DatagramSocket(Integer.getInteger("iotshome.onvif.port", 3702), HOST);
        listeners.add(udp);
        thread(() -> {
            byte[] b = new byte[8192];
            while (!udp.isClosed()) {
                DatagramPacket in = new DatagramPacket(b, b.length);
                udp.receive(in);
                if (!new String(b, 0, in.getLength(), StandardCharsets.UTF_8).contains("Probe>")) continue;
                for (String[] cam : cams) {
                    byte[] m = String.format(SOAP, "<d:ProbeMatches xmlns:d=\"http://schemas.xmlsoap.org/ws/2005/04/"
                            + "discovery\"><d:ProbeMatch><a:EndpointReference xmlns:a=\"http://schemas.xmlsoap.org/ws/"
                            + "2004/08/addressing\"><a:Address>urn:uuid:" + cam[0] + "</a:Address></a:EndpointReference>"
                            + "<d:XAddrs>" + base + cams.indexOf(cam) + "</d:XAddrs></d:ProbeMatch></d:ProbeMatches>")
                            .getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(m, m.length, in.getSocketAddress()));
                }
            }
        });
    }

    /** A WS-Security UsernameToken for the camera's user: Base64(SHA-1(nonce + created + password)). */
    static boolean authorized(String req, String[] cam) {
        if (!req.contains("<Username>" + cam[1] + "</Username>")) return false;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(Base64.getDecoder().decode(element(req, "<Nonce")));
            sha.update((element(req, "<Created") + cam[2]).getBytes(StandardCharsets.UTF_8));
            return element(req, "<Password").equals(Base64.getEncoder().encodeToString(sha.digest()));
        } catch (Exception e) {
            return false;
        }
    }

    static String element(String s, String open) {
        int i = s.indexOf('>', s.indexOf(open)) + 1;
        return s.substring(i, s.indexOf('<', i));
    }

    @Override
    public void close() throws IOException {
        for (Closeable c : listeners) c.close();
        for (Session s : sessions) s.socket.close();
    }

    class Session {
        final Socket socket;
        final OutputStream out;
        Box box; // the box this link logged in to or asked for last

        Session(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
            box = boxes.isEmpty() ? null : boxes.values().iterator().next();
            sessions.add(this);
            thread(this::serve);
        }

        void serve() throws IOException {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] f = new byte[262];
            try {
                while (true) {
                    f[0] = in.readByte();
                    if (f[0] != '$') continue;
                    in.readFully(f, 1, 261);
                    received.add(f.clone());
                    System.out.println(socket.getLocalPort() + " recv " + f[2]);
                    if (f[1] == 0) handle(f[2], f[3] & 0xff, Arrays.copyOfRange(f, 6, 262));
                    if (f[1] == 2) pad(f[2], Arrays.copyOfRange(f, 6, 262));
                }
            } finally {
                sessions.remove(this);
                socket.close();
            }
        }

        synchronized void send(int cmd, int len, byte[] payload) throws IOException {
            out.write(frame(cmd, len, payload));
            out.flush();
            System.out.println(socket.getLocalPort() + " send " + (byte) cmd);
        }

        /**
         * A JuPad's channel 2: a call (1) or peek (3) KeyPacket is taken at once, the reply (2 / 4) a
         * Record {Header, u64, kind, flags 1, width, height = the UDP port the pad takes media on};
         * 15 Envelope {Profile, tag 1 add / 2 delete / 6 clear the alarm} of a 433 MHz sensor -> 16.
         */
        void pad(int cmd, byte[] p) throws IOException {
            byte[] r = new byte[256];
            if (cmd == 1 || cmd == 3) {
                System.arraycopy(p, 0, r, 0, 19);
                r[28] = 1;
                r[31] = (byte) padPort;
                r[32] = (byte) (padPort >> 8);
            } else if (cmd == 15) {
                Box x = boxes.get(u64(p, 0));
                if (x == null) return;
                byte[] rec = Arrays.copyOf(p, 256);
                Arrays.fill(rec, 0x68, 256, (byte) 0);
                Dev same = null;
                for (Dev d : x.devs) if (u64(d.rec[0], 8) == u64(p, 8) && sameIndexAndType(d.rec[0], p)) same = d;
                if (p[0x68] == 1) { // a new sensor gets the index after the device's others
                    same = null;
                    rec[16] = 1;
                    for (Dev d : x.devs) if (u64(d.rec[0], 8) == u64(p, 8) && d.rec[0][16] >= rec[16]) rec[16] = (byte) (d.rec[0][16] + 1);
                }
                if (p[0x68] == 2) {
                    if (same != null) x.devs.remove(same);
                } else {
                    if (same == null) x.devs.add(same = new Dev());
                    Arrays.fill(same.rec, 1, 3, Arrays.copyOf(rec, 19));
                    same.rec[0] = rec;
                    same.len[0] = 0x68;
                    for (Session s : sessions) s.send(66, 0x68, rec);
                }
                System.arraycopy(block(u64(p, 8), 1, 15), 0, r, 0, 11);
            } else {
                return;
            }
            byte[] f = frame(cmd + 1, cmd == 15 ? 0xFB : 0x31, r);
            f[1] = 2;
            synchronized (this) {
                out.write(f);
                out.flush();
            }
        }

        void handle(int cmd, int len, byte[] p) throws IOException {
            Box b = boxes.get(u64(p, 0));
            switch (cmd) {
            case 4: // ECHO
                byte[] token = new byte[256];
                token[0] = 0x24;
                token[1] = (byte) 0xC9; // 51492
                send(5, 4, token);
                return;
            case 78: { // Login-Box: KeyBlock {key[128]}
                String key = text(p, 0, 128);
                Box found = null;
                for (Box x : boxes.values()) if (x.password.equals(key)) found = x;
                if (found != null) box = found;
                send(79, 0xFB, block(found != null ? found.id : 0, found != null ? 1 : 0, 78));
                return;
            }
            case 96: { // media channel token {Header, kind 1 talk / 3 listen / 6 video / 5, 7 stop, ip[24], tail}: free
                byte[] r = block(u64(p, 8), 1, 96);
                r[11] = p[19];
                send(97, 0xFB, r);
                return;
            }
            case 84: // Set-Datetime
                send(85, 0, new byte[0]);
                return;
            case -102: { // Get-Box-Device-Type: {u64 box id, u64 type mask 0 = all}
                byte[] r = new byte[256];
                put64(r, 0, box != null ? box.id : 0);
                send(-101, 16, r);
                return;
            }
            case -66: // camera-list hash
                send(-65, 8, new byte[8]);
                return;
            case 19: // Get-Box-Set: item -> {item, 0, data}
            case 21: { // Set-Box-Set: {item, sub, data} -> 22 BlockPacket {box, 1, 21, body[0] = item}
                if (box == null) return;
                int item = p[0];
                byte[] r = new byte[256];
                if (cmd == 21) {
                    box.sets.put(item, Arrays.copyOfRange(p, 2, 256));
                    if (item == -128) box.password = text(p, 2, 128);
                    r = block(box.id, 1, 21);
                    r[11] = (byte) item;
                    send(22, 0xFB, r);
                    return;
                }
                r[0] = (byte) item;
                byte[] data = box.sets.containsKey(item) ? box.sets.get(item) : new byte[0];
                System.arraycopy(data, 0, r, 2, Math.min(data.length, 254));
                send(20, 0xFC, r);
                return;
            }
            case 76: // Get work mode
                if (box != null) send(77, 0x1A, box.mode);
                return;
            case 23: // Get kit setting
                if (box != null) send(24, 0x5F, box.kit);
                return;
            case 110: // Set work mode
            case 25: // Set kit setting
                if (box == null) return;
                System.arraycopy(p, 0, cmd == 110 ? box.mode : box.kit, 0, 256);
                send(cmd + 1, 0, new byte[0]);
                return;
            case -98: { // LAN MAC and address: LoginReply {mac[6], ip[16], MAC known 1, kit LAN 1}
                if (box == null) return;
                byte[] r = new byte[256];
                put64(r, 0, box.id);
                put(r, 6, HOST.getHostAddress())[22] = 1;
                r[23] = 1;
                send(-97, 0x18, r);
                return;
            }
            case 13: // module number: u32 0
                send(14, 4, new byte[4]);
                return;
            case 33: // the access points the box sees
                if (box != null) for (byte[] ap : box.aps) send(34, 0x44, ap);
                return;
            case 47: // setup complete
                send(48, 0, new byte[0]);
                return;
            case 116: { // box status -> BlockPacket {box, 1 when it holds a cloud account, 116, body[0] as asked}
                if (box == null) return;
                byte[] r = block(box.id, box.sets.get(32)[0] != 0 ? 1 : 0, 116);
                r[11] = p[0];
                send(117, 0xFB, r);
                return;
            }
            case -128: // check an account {user[48], pass[128]}: known, with this password when one is given
                send(-127, 0xFB, block(0, user.equals(text(p, 0, 48))
                        && (p[48] == 0 || password.equals(text(p, 48, 128))) ? 1 : 0, -128));
                return;
            case 112: // new account KeyBlockA {u64, user[48], pass[128]}: the account takes this password
                user = text(p, 8, 48);
                password = text(p, 56, 128);
                send(113, 0xFB, block(0, 1, 112));
                return;
            case 108: // confirm the new account
                send(109, 0xFB, block(0, 1, 108));
                return;
            case 64: // Login-Server: KeyBlockB {u64 4, user[48], pass[128], phoneId[64]} -> body[0..7] = serverNo
            case 74: { // Logout-Server
                boolean ok = cmd == 74 || user.equals(text(p, 8, 48)) && password.equals(text(p, 56, 128));
                byte[] r = block(0, ok ? 1 : 0, cmd);
                put64(r, 11, ok ? 1 : 0);
                send(cmd + 1, 0xFB, r);
                return;
            }
            case 114: { // Get-BoxList: KeyBlockA {u64 2, user[48], pass[128]} -> {count, u64 ids[15], u64 type masks[15]}
                byte[] r = new byte[256];
                if (user.equals(text(p, 8, 48)) && password.equals(text(p, 56, 128))) {
                    for (Box x : boxes.values()) if (r[0] < 15) put64(r, 1 + 8 * r[0]++, x.id);
                }
                send(115, 1 + 16 * 15, r);
                return;
            }
            case 122: // Connect-To-Box: u64 box id
                if (b != null) box = b;
                send(123, 0xFB, block(u64(p, 0), b != null ? 1 : 0, 122));
                return;
            case 27: case -78: case -56: // Get-Device setting / ext setting / location: Header {box (0 = all), device (0 = all)}
            case 29: case -76: case -54: { // Set-Device ..., the record with its Header
                int k = cmd == 27 || cmd == 29 ? 0 : cmd == -78 || cmd == -76 ? 1 : 2;
                long devId = u64(p, 8);
                boolean read = cmd == 27 || cmd == -78 || cmd == -56;
                if (!read && devId == 0) return;
                if (b != null) box = b;
                for (Box x : boxes.values()) {
                    if (b != null && x != b) continue;
                    for (Dev d : x.devs) {
                        if (devId != 0 && u64(d.rec[0], 8) != devId) continue;
                        if (!read && !sameIndexAndType(d.rec[0], p)) continue;
                        if (read) {
                            send(cmd + 1, d.len[k], d.rec[k]);
                            continue;
                        }
                        byte[] rec = p.clone();
                        System.arraycopy(d.rec[0], 0, rec, 0, 19); // keep the device's own Header
                        // a camera's record (type 19, DetailPacket) naming a cam line by its host (121) and path (139):
                        // the box reaches it (status bit 1 at 56) and logs in with the user (57) and password (89) (bit 2)
                        for (String[] c : cams) if (cmd == 29 && rec[17] == 19 && rec[18] == 0
                                && text(rec, 121, 16).equals(HOST.getHostAddress()) && text(rec, 139, 100).equals(c[3])) {
                            rec[56] = (byte) (c[1].equals(text(rec, 57, 32)) && c[2].equals(text(rec, 89, 32)) ? 3 : 1);
                        }
                        d.rec[k] = rec;
                        d.len[k] = len;
                        send(cmd + 1, 19, Arrays.copyOf(rec, 19));
                        if (cmd == 29) for (Session s : sessions) s.send(66, len, rec); // the new state
                        return;
                    }
                }
                return;
            }
            case -74: { // Get-Device-History: StatePacket {Header, u64 session, u16 year, month, day, 3, u16 year, month, day}
                // -> BlockSet {Header, u64 session, count, 3 entries} for the entries dated in that range, then count 0
                byte[] r = Arrays.copyOf(Arrays.copyOf(p, 27), 256);
                int n = 0;
                for (Box x : boxes.values()) for (Dev d : x.devs) if (u64(d.rec[0], 8) == u64(p, 8)) for (byte[] e : d.events) {
                    if (day(e, 0) < day(p, 27) || day(e, 0) > day(p, 34)) continue;
                    System.arraycopy(e, 0, r, 28 + 74 * n++, 74);
                    if (n < 3) continue;
                    r[27] = (byte) n;
                    send(-73, 250, r);
                    n = 0;
                    Arrays.fill(r, 28, 256, (byte) 0);
                }
                if (n > 0) {
                    r[27] = (byte) n;
                    send(-73, 250, r);
                }
                r[27] = 0;
                send(-73, 250, r);
                return;
            }
            case 86: case 88: { // plug/light settings: ExtraData {Header, kind, size, body}
                Dev d = null;
                for (Dev x : b != null ? b.devs : new ArrayList<Dev>()) if (u64(x.rec[0], 8) == u64(p, 8)) d = x;
                if (d == null) return;
                byte[] r = Arrays.copyOf(Arrays.copyOf(p, 21), 256);
                if (cmd == 88) { // kind 1 power limit, 2 temperature, 3 schedule: their bytes of the settings
                    if (p[19] == 3 && p[20] == (byte) 0xC4) { // version 2 schedules {count, 5 ItemSlots}; count 0 starts over
                        if (p[21] == 0) d.slots.clear();
                        for (int i = 0; i < p[21] && i < 5; i++) d.slots.put((int) p[22 + 39 * i], Arrays.copyOfRange(p, 22 + 39 * i, 61 + 39 * i));
                        d.ext[9] = 0; // the week mask: the days of the enabled schedules
                        for (byte[] slot : d.slots.values()) if (slot[1] > 0) d.ext[9] |= slot[2];
                    } else if (p[19] >= 1 && p[19] <= 3) {
                        System.arraycopy(p, 21, d.ext, new int[] {0, 5, 9}[p[19] - 1], p[20] & 0xff);
                    }
                    send(89, 19, r);
                } else if (p[19] == 3) { // the schedules, 5 to a frame
                    List<byte[]> all = new ArrayList<>(d.slots.values());
                    int i = 0;
                    do {
                        byte[] f = r.clone();
                        f[20] = (byte) 0xC4;
                        for (; f[21] < 5 && i < all.size(); i++) System.arraycopy(all.get(i), 0, f, 22 + 39 * f[21]++, 39);
                        send(87, 0xFB, f);
                    } while (i < all.size());
                } else if (p[19] == 4) { // power use {u16 year, month, day, 3, filter 3 hours / 2 days / 1 months, count, {kWh, 1/1000}[31]}
                    int year = (p[21] & 0xff) | (p[22] & 0xff) << 8, filter = p[28];
                    System.arraycopy(p, 21, r, 21, 9);
                    r[20] = (byte) 0x85;
                    r[29] = (byte) (filter == 2 ? YearMonth.of(year, p[23]).lengthOfMonth() : filter == 1 ? 12 : 24);
                    for (int i = 0; i < r[29]; i++) {
                        String key = filter == 2 ? String.format("%04d-%02d-%02d", year, p[23], i + 1) : filter == 1
                                ? String.format("%04d-%02d", year, i + 1) : String.format("%04d-%02d-%02d", year, p[23], p[24]);
                        int wh = 0;
                        for (Map.Entry<String, int[]> e : d.use.entrySet()) {
                            if (e.getKey().startsWith(key)) for (int h = 0; h < 24; h++) if (filter == 1 || filter == 2 || h == i) wh += e.getValue()[h];
                        }
                        r[30 + 4 * i] = (byte) (wh / 1000);
                        r[31 + 4 * i] = (byte) (wh / 1000 >> 8);
                        r[32 + 4 * i] = (byte) (wh % 1000);
                        r[33 + 4 * i] = (byte) (wh % 1000 >> 8);
                    }
                    send(87, 0xFB, r);
                } else { // all settings
                    r[20] = (byte) 0xCA;
                    System.arraycopy(d.ext, 0, r, 21, 202);
                    send(87, 0xFB, r);
                }
                return;
            }
            case -62: // an LC box relay's schedules: Ticket {Header, u64 stamp, relay + 1} -> -61 frames of 5
            case -60: { // one block of them: {Header, relay, count, 5 ItemSlots (type byte = slot 0-9), u64 stamp} -> -59
                Dev d = null;
                for (Dev x : b != null ? b.devs : new ArrayList<Dev>()) if (u64(x.rec[0], 8) == u64(p, 8)) d = x;
                if (d == null) return;
                int relay = cmd == -62 ? p[27] - 1 : p[19];
                if (cmd == -60) {
                    for (int i = 0; i < p[20] && i < 5; i++) d.slots.put(relay * 10 + p[21 + 39 * i], Arrays.copyOfRange(p, 21 + 39 * i, 60 + 39 * i));
                    send(-59, 0xFB, block(u64(p, 0), 1, -60));
                    return;
                }
                List<byte[]> all = new ArrayList<>();
                for (Map.Entry<Integer, byte[]> e : d.slots.entrySet()) if (e.getKey() / 10 == relay) all.add(e.getValue());
                int i = 0;
                do { // {Header, relay, count, entries, stamp}
                    byte[] f = Arrays.copyOf(Arrays.copyOf(p, 19), 256);
                    f[19] = (byte) relay;
                    System.arraycopy(p, 19, f, 216, 8);
                    for (; f[20] < 5 && i < all.size(); i++) System.arraycopy(all.get(i), 0, f, 21 + 39 * f[20]++, 39);
                    send(-61, 0xE0, f);
                } while (i < all.size());
                return;
            }
            default:
                return;
            }
        }
    }

    /** A date {u16 year, month, day} as yyyymmdd. */
    static int day(byte[] b, int off) {
        return ((b[off] & 0xff) | (b[off + 1] & 0xff) << 8) * 10000 + b[off + 2] * 100 + b[off + 3];
    }

    /** The same index (byte 16) and type (17-18) in two records' Headers. */
    static boolean sameIndexAndType(byte[] a, byte[] b) {
        return a[16] == b[16] && a[17] == b[17] && a[18] == b[18];
    }

    public static void main(String[] args) throws IOException {
        new StandInPeer(new File(args.length > 0 ? args[0] : "stubs/com/box/satrizon/standin/devices.txt")).start();
    }
}
