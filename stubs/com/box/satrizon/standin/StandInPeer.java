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
 *   box <boxId> <password> <name>                 a box gateway (78 login key, item 16 of 19/20)
 *   dev <deviceId> <index> <type> <name> [hex]    a device of the box above; hex = its setting record
 *                                                 after the 19-byte Header (zeros when left out)
 * Ports by system property, the names the app reads: iotshome.udp.port (UDP search), iotshome.server.port
 * (relay server), iotshome.box.port (box gateways), each 5170 by default; equal ports share one listener.
 * Run: javac -d /tmp/standin stubs/com/box/satrizon/standin/StandInPeer.java
 *      java -cp /tmp/standin com.box.satrizon.standin.StandInPeer [stubs/com/box/satrizon/standin/devices.txt]
 */
package com.box.satrizon.standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInPeer implements Closeable {
    static final InetAddress HOST = InetAddress.getLoopbackAddress();
    final Map<Long, Box> boxes = new LinkedHashMap<>();
    final List<Session> sessions = new CopyOnWriteArrayList<>();
    final List<Closeable> listeners = new ArrayList<>();
    String user = "", password = "";

    static class Box {
        long id;
        String password, name;
        final Map<Long, Dev> devs = new LinkedHashMap<>();
        final Map<Integer, byte[]> sets = new HashMap<>(); // Box-Set items (19/21) by item
    }

    /** A device: its setting (27/29), ext setting (-78/-76) and location (-56/-54) records. */
    static class Dev {
        final byte[][] rec = new byte[3][];
        final int[] len = {0, 19, 19};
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
                boxes.put(box.id, box);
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
                box.devs.put(id, d);
            }
        }
    }

    /** {name offset, record size} of a device type's setting record, as DeviceRecord.loadFromMessage reads it. */
    static int[] layout(int type) {
        switch (type) {
        case 5: case 8: case 9: case 12: case 13: case 16: case 18: case 303: case 304:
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
                    byte[] p = new byte[256];
                    put64(p, 0, box.id);
                    byte[] ip = HOST.getHostAddress().getBytes(StandardCharsets.US_ASCII);
                    System.arraycopy(ip, 0, p, 8, ip.length);
                    udp.send(new DatagramPacket(frame(2, 0x1C, p), 262, in.getSocketAddress()));
                    System.out.println("udp search -> box " + box.id);
                }
            }
        });
        for (int port : new TreeSet<>(Arrays.asList(port("box"), port("server")))) {
            ServerSocket server = new ServerSocket(port, 50, HOST);
            listeners.add(server);
            thread(() -> {
                while (!server.isClosed()) new Session(server.accept());
            });
        }
        System.out.println("stand-in peer on " + HOST.getHostAddress() + " udp " + port("udp") + ", tcp "
                + port("box") + "/" + port("server") + ", boxes " + boxes.keySet());
        return this;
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
                    System.out.println(socket.getLocalPort() + " recv " + f[2]);
                    if (f[1] == 0) handle(f[2], f[3] & 0xff, Arrays.copyOfRange(f, 6, 262));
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
            case 21: { // Set-Box-Set: {item, sub, data}
                if (box == null) return;
                int item = p[0];
                if (cmd == 21) box.sets.put(item, Arrays.copyOfRange(p, 2, 256));
                byte[] r = new byte[256];
                r[0] = (byte) item;
                byte[] data = box.sets.containsKey(item) ? box.sets.get(item)
                        : item == 16 ? box.name.getBytes(StandardCharsets.UTF_8) : new byte[0];
                System.arraycopy(data, 0, r, 2, Math.min(data.length, 254));
                send(20, 0xFC, r);
                return;
            }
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
                    for (Map.Entry<Long, Dev> e : x.devs.entrySet()) {
                        if (devId != 0 && e.getKey() != devId) continue;
                        Dev d = e.getValue();
                        if (read) {
                            send(cmd + 1, d.len[k], d.rec[k]);
                            continue;
                        }
                        byte[] rec = p.clone();
                        System.arraycopy(d.rec[0], 0, rec, 0, 19); // keep the device's own Header
                        d.rec[k] = rec;
                        d.len[k] = len;
                        send(cmd + 1, 19, Arrays.copyOf(rec, 19));
                        if (cmd == 29) for (Session s : sessions) s.send(66, len, rec); // the new state
                        return;
                    }
                }
                return;
            }
            default:
                return;
            }
        }
    }

    public static void main(String[] args) throws IOException {
        new StandInPeer(new File(args.length > 0 ? args[0] : "stubs/com/box/satrizon/standin/devices.txt")).start();
    }
}
