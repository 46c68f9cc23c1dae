package com.box.satrizon.iotshome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.netservice.AccountLite;
import com.box.satrizon.netservice.CSTBNetService;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerProfile;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.netservice.auth.GpsLocator;
import com.box.satrizon.netservice.auth.IotDeviceDbHelper;
import com.box.satrizon.standin.StandInPeer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The records on the wire and the service reaching the stand-in peer. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    static final long BOX = 1001, PLUG = 2003;

    StandInPeer peer;
    final List<byte[]> frames = new CopyOnWriteArrayList<>();
    final List<String> events = new CopyOnWriteArrayList<>();

    final DataListener data = (bytes, node, kind) -> frames.add(bytes);
    final ConnectListener connect = new ConnectListener() {
        public void onConnectComplete(ChannelSettings node, int kind) {
            events.add("complete " + kind);
        }

        public void onConnectFail(int errorType, ChannelSettings node, int kind) {
            events.add("fail " + kind + " " + errorType);
        }
    };

    @Before
    public void setUp() throws Exception {
        peer = AppHost.startPeer();
        AppHost.wifi("HomeWifi");
    }

    @After
    public void tearDown() throws Exception {
        AppHost.end(peer);
    }

    /** A setting record as the service receives it (a 28 frame) back out as it writes it (a 29 frame). */
    static DeviceRecord received(byte[] record) {
        FrameBlock sent = new FrameBlock();
        sent.sequence = 28;
        sent.subtype = (byte) record.length;
        sent.payload = Arrays.copyOf(record, 256);
        DeviceRecord device = new DeviceRecord();
        device.loadFromMessage(new FrameBlock(sent.toBytes()));
        return device;
    }

    @Test
    public void settingRecordsRoundTripThroughTheFrame() {
        PlayerRecord plug = new PlayerRecord();
        plug.header.serialHigh = BOX;
        plug.header.serialLow = PLUG;
        plug.header.serialCode = 5;
        plug.mode = 1;
        plug.flags = 2;
        plug.level = 3;
        plug.title = Arrays.copyOf("Plug".getBytes(), 32);
        plug.hitPoints = 7;
        plug.luck = 1;
        plug.attack = 8;
        plug.defense = 9;
        plug.speed = 500;
        plug.evasion = 10;
        plug.code[0] = 11;
        plug.checksumA = 12;
        DeviceRecord device = received(plug.encode());
        assertEquals(5, device.serialCode);
        assertEquals("Plug", device.name);
        PlayerRecord out = new PlayerRecord();
        device.writeTo(out);
        // writeTo stamps the phone's clock into the six date slots.
        out.maxHitPoints = 0;
        out.strength = out.agility = out.intellect = out.stamina = out.spirit = 0;
        assertArrayEquals(plug.encode(), out.encode());

        PlayerProfile door = new PlayerProfile();
        door.header.serialHigh = BOX;
        door.header.serialLow = 2001;
        door.header.serialCode = 17;
        door.typeCode = 1;
        door.modeCode = 2;
        door.nameBytes = Arrays.copyOf("Door".getBytes(), 32);
        door.rankShort = 3;
        door.experience = 4;
        door.sessionKeyA = Arrays.copyOf("Relay".getBytes(), 32);
        door.stateFlag = 5;
        door.trailer.first.code1 = 6;
        door.score = 7;
        device = received(door.toBytes());
        assertEquals(17, device.serialCode);
        PlayerProfile back = new PlayerProfile();
        device.writeTo(back);
        back.manaPoints = 0;
        back.attackByte = back.defenseByte = back.agilityByte = back.vitalityByte = back.spiritByte = 0;
        assertArrayEquals(door.toBytes(), back.toBytes());
    }

    @Test
    public void aNegativeReadingKeepsItsTenthsAndARemovedIdTakesAllItsRecords() {
        DeviceRecord sensor = new DeviceRecord();
        sensor.serialCode = 3;
        sensor.valueV = -3.5f;
        AccountLite out = new AccountLite();
        sensor.writeTo(out);
        DeviceRecord back = new DeviceRecord();
        back.loadFromAccountLite(out);
        assertEquals(-3.5f, back.valueV, 0f);

        RecordStore store = new RecordStore();
        store.add(record(PLUG, 5));
        store.add(record(2001, 5));
        store.add(record(PLUG, 12));
        store.removeById(PLUG);
        assertEquals(1, store.records.size());
        assertEquals(2001, ((DeviceRecord) store.records.get(0)).serialLow);
    }

    static DeviceRecord record(long id, int code) {
        DeviceRecord r = new DeviceRecord();
        r.serialHigh = BOX;
        r.serialLow = id;
        r.serialCode = (short) code;
        return r;
    }

    ChannelSettings boxNode() {
        ChannelSettings node = new ChannelSettings();
        node.boxId = BOX;
        return node;
    }

    boolean gotFrame(int command, long device) {
        for (byte[] f : frames) {
            if (f[2] == (byte) command && new FrameBlock(f).payload[8] == (byte) device) return true;
        }
        return false;
    }

    @Test
    public void localBoxConnectsListsDevicesAndTakesAControl() {
        AppHost.boxPassword(BOX, "1234");
        AppHost.startService(BOX);
        NetServiceClient client = NetServiceClient.getInstance();
        client.connect(RuntimeEnvironment.getApplication(), boxNode(), 1, new long[]{PLUG}, data, connect);
        AppHost.waitFor(() -> events.contains("complete 1"), 30000);
        assertTrue(events.toString(), events.contains("complete 1"));

        client.sendData(deviceQuery().toBytes());
        assertTrue(AppHost.waitFor(() -> gotFrame(28, PLUG), 15000));

        DeviceRecord plug = new DeviceRecord();
        for (byte[] f : frames) {
            FrameBlock b = new FrameBlock(f);
            if (b.sequence == 28 && b.payload[8] == (byte) PLUG) plug.loadFromMessage(b);
        }
        PlayerRecord control = new PlayerRecord();
        plug.writeTo(control);
        control.mode = (byte) (control.mode == 0 ? 1 : 0);
        FrameBlock set = new FrameBlock();
        set.sequence = 29;
        set.subtype = 0x60;
        set.payload = Arrays.copyOf(control.encode(), 256);
        frames.clear();
        client.sendData(set.toBytes());
        assertTrue(AppHost.waitFor(() -> gotFrame(66, PLUG), 15000));
        for (byte[] f : frames) {
            FrameBlock b = new FrameBlock(f);
            if (b.sequence == 66) {
                PlayerRecord now = new PlayerRecord();
                now.decode(b.payload);
                assertEquals(control.mode, now.mode);
            }
        }
    }

    FrameBlock deviceQuery() {
        FrameBlock query = new FrameBlock();
        query.sequence = 27;
        query.subtype = 19;
        com.box.satrizon.netservice.Header header = new com.box.satrizon.netservice.Header();
        header.serialHigh = BOX;
        query.payload = Arrays.copyOf(header.toBytes(), 256);
        return query;
    }

    @Test
    public void aRebindAfterALongRunEndsTheOldServiceLoopBeforeTheNewOneStarts() throws Exception {
        CSTBNetService service = AppHost.startService(0);
        Field thread = CSTBNetService.class.getDeclaredField("mainLoopThread");
        Field started = CSTBNetService.class.getDeclaredField("mainLoopStartTime");
        thread.setAccessible(true);
        started.setAccessible(true);
        Thread old = (Thread) thread.get(service);
        started.setLong(service, System.currentTimeMillis() - 200000); // the loop has run past its 100 s
        service.onRebind(new Intent());
        AppHost.idle(300);
        assertFalse(old.isAlive()); // else two loops share the service's state
        assertNotEquals(old, thread.get(service));
        assertTrue(((Thread) thread.get(service)).isAlive());
    }

    @Test
    public void theLocatorAsksForUpdatesWithoutACachedFixAndTakesTheFirstOne() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GpsLocator gps = new GpsLocator(app);
        gps.start(); // a phone just booted: no provider has a fix yet
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(25.03);
            fix.setLongitude(121.56);
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        }
        AppHost.idle(100);
        assertEquals(25.03, gps.getLatitude(), 1e-9);
        assertEquals(121.56, gps.getLongitude(), 1e-9);
    }

    @Test
    public void wrongBoxPasswordIsRefused() {
        AppHost.boxPassword(BOX, "0000");
        AppHost.startService(BOX);
        NetServiceClient client = NetServiceClient.getInstance();
        client.connect(RuntimeEnvironment.getApplication(), boxNode(), 1, new long[]{PLUG}, data, connect);
        AppHost.idle(3000);
        client.sendData(deviceQuery().toBytes());
        AppHost.idle(3000);
        // The box refused the login: nothing of it reaches the screen, and the service forgets the password.
        assertFalse(gotFrame(28, PLUG));
        BoxInfo[] rows = new IotDeviceDbHelper(RuntimeEnvironment.getApplication()).loadDevices(BOX);
        assertEquals("", rows[0].password);
    }

    @Test
    public void serverAccountConnects() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("SERVER_NAME", "demo").putString("SERVER_PASSWORD", "demo1234").commit();
        AppHost.startService(0);
        AppHost.idle(3000);
        NetServiceClient.getInstance().connect(RuntimeEnvironment.getApplication(), boxNode(), 2,
                new long[]{PLUG}, data, connect);
        AppHost.waitFor(() -> events.contains("complete 2"), 40000);
        assertTrue(events.toString(), events.contains("complete 2"));
    }
}
