package com.box.satrizon.iotshome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.CSTBNetService;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.ServiceBinder;
import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.netservice.auth.IotDeviceDbHelper;
import com.box.satrizon.standin.StandInPeer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the host does for the app in tests and the start run: the stand-in peer on 127.0.0.1 (its
 * devices.txt), the phone's Wi-Fi, the main looper run while the service's threads work, activities
 * launched and started intents followed. The host settings point at 127.0.0.1 (surefire's argLine).
 */
public final class AppHost {
    private AppHost() {
    }

    static {
        // Free ports for the stand-in and the app alike, so that test runs side by side do not meet.
        for (String name : new String[]{"box", "udp", "server", "setup", "onvif"}) {
            // A port free for TCP may be taken for UDP: then another one is taken.
            for (int tries = 0; System.getProperty("iotshome." + name + ".port") == null; tries++) {
                try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
                     java.net.DatagramSocket d = new java.net.DatagramSocket(s.getLocalPort(), java.net.InetAddress.getLoopbackAddress())) {
                    System.setProperty("iotshome." + name + ".port", Integer.toString(s.getLocalPort()));
                } catch (java.io.IOException e) {
                    if (tries == 20) throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The services the tests' runs created: each test ends them before it starts (shutdown). */
    private static final List<CSTBNetService> services = new ArrayList<>(), ended = new ArrayList<>();

    private static void noteService() {
        ApplicationIOTNoGroup app = ApplicationIOTNoGroup.getInstance();
        if (app != null && app.netService != null && !services.contains(app.netService) && !ended.contains(app.netService)) services.add(app.netService);
    }

    /**
     * The system's part in the app's service, as on a phone (robolectric.properties): the first start
     * creates the service and runs its start command; every bind after it gets that one running
     * service, so no unbind ends it and no bind makes another.
     */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class StartedService extends ShadowContextImpl {
        private static Application startedIn;

        @Implementation
        protected ComponentName startForegroundService(Intent intent) {
            ComponentName name = super.startForegroundService(intent);
            Application app = RuntimeEnvironment.getApplication();
            if ("com.box.satrizon.CSTBNetService".equals(intent.getAction()) && startedIn != app) {
                startedIn = app; // creating it runs the main looper, where the app may start it again
                ServiceController<CSTBNetService> service = Robolectric.buildService(CSTBNetService.class, new Intent(intent));
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, CSTBNetService.class), new ServiceBinder(service.get()));
                service.create().startCommand(0, 1);
            }
            return name;
        }
    }

    /** Ends the service runs of earlier tests, as the system does when the app's process ends. */
    public static void shutdown() {
        NetServiceClient.getInstance().release();
        for (CSTBNetService service : services) service.onDestroy();
        ended.addAll(services);
        services.clear();
    }

    /**
     * Ends a test: the services and the stand-in, then waits until the service's threads are gone,
     * so that none of them runs on into the next test's host or past the end of this one.
     */
    public static void end(StandInPeer peer) throws java.io.IOException {
        shutdown();
        peer.close();
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread_")), 5000);
    }

    /**
     * Starts the stand-in box gateways and relay server from stubs/.../devices.txt, after ending
     * what earlier tests left running. Close it after.
     */
    public static StandInPeer startPeer() throws Exception {
        shutdown();
        StandInPeer peer = new StandInPeer(new File("stubs/com/box/satrizon/standin/devices.txt"));
        peer.start();
        return peer;
    }

    /**
     * Starts the background service as the main screen does before any device screen connects, and
     * waits until it has logged in to the local box boxId (kind 1) when boxId is not 0; the service
     * runs on as started. The phone should be on Wi-Fi and the box's password stored first.
     */
    public static CSTBNetService startService(long boxId) {
        Application app = RuntimeEnvironment.getApplication();
        NetServiceClient.startService(app);
        CSTBNetService service = ApplicationIOTNoGroup.getInstance().netService; // the one the host started
        if (boxId != 0) {
            ChannelSettings box = new ChannelSettings();
            box.boxId = boxId;
            waitFor(() -> {
                ChannelSettings node = service.findNode(box);
                return node != null && node.enabled && node.retryEnabled;
            }, 30000);
        }
        return service;
    }

    /** What the main screen opens a device with: the record the service read from the box, its node, kind 1. */
    public static Intent opener(long boxId, long deviceId) {
        List<byte[]> frames = new CopyOnWriteArrayList<>();
        ChannelSettings[] node = new ChannelSettings[1];
        ChannelSettings box = new ChannelSettings();
        box.boxId = boxId;
        NetServiceClient client = NetServiceClient.getInstance();
        client.connect(RuntimeEnvironment.getApplication(), box, 1, new long[]{deviceId}, (bytes, n, kind) -> frames.add(bytes), new ConnectListener() {
            public void onConnectComplete(ChannelSettings n, int kind) {
                node[0] = n;
            }

            public void onConnectFail(int errorType, ChannelSettings n, int kind) {
            }
        });
        assertTrue(waitFor(() -> node[0] != null, 30000));
        FrameBlock query = new FrameBlock();
        query.sequence = 27;
        query.subtype = 19;
        Header header = new Header();
        header.serialHigh = boxId;
        header.serialLow = deviceId;
        query.payload = header.toBytes();
        client.sendData(query.toBytes());
        DeviceRecord device = new DeviceRecord();
        assertTrue(waitFor(() -> {
            for (byte[] f : frames) {
                FrameBlock b = new FrameBlock(f);
                if (b.sequence == 28 && b.payload[8] == (byte) deviceId) device.loadFromMessage(b);
            }
            return device.serialLow == deviceId;
        }, 15000));
        client.release();
        return new Intent().putExtra("DEVICE", device).putExtra("NODE", node[0]).putExtra("KIND", 1);
    }

    /** Stores the local box's password as the box password screen does. */
    public static void boxPassword(long boxId, String password) {
        BoxInfo box = new BoxInfo();
        box.boxMac = boxId;
        box.password = password;
        new IotDeviceDbHelper(RuntimeEnvironment.getApplication()).saveDevice(box);
    }

    /** Puts the phone on a connected Wi-Fi network with this SSID (no mobile data). */
    public static void wifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        WifiManager wm = app.getSystemService(WifiManager.class);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(wm).setScanResults(new ArrayList<>()); // a phone's scan finds no network until a test gives some
        // The phone's default notification sound, which the alerts play through RingtoneManager, at its volume.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    /** The system notifications posted, but the running service's own (its foreground one). */
    public static List<Notification> alerts() {
        List<Notification> out = new ArrayList<>();
        for (Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (!"com.box.satrizon.channel.service".equals(n.getChannelId())) out.add(n);
        }
        return out;
    }

    /** Runs the main looper for about ms milliseconds of real time, letting background threads work. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            noteService();
            sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds; false when it does not within timeoutMs. */
    public static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            noteService();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            sleep(20);
        }
    }

    /** Creates, starts and resumes an activity with this intent (its component is set here). */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        Intent i = intent == null ? new Intent() : new Intent(intent);
        i.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The intent the activity started last (startActivity or startActivityForResult), or null. */
    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Follows the activity's last started intent: launches the activity it names. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent i = started(from);
        if (i == null || i.getComponent() == null) return null;
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        return launch(type, i);
    }

    /** The texts of the visible TextViews (buttons and fields included) under the view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
