package com.box.satrizon.iotshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.Receive_GCMIntentService;
import com.box.satrizon.netservice.CSTBNetService;
import com.box.satrizon.netservice.JobPollingService;
import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.standin.StandInPeer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Device alerts as system notifications and in-app dialogs, push messages, the service kept alive. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    static final long BOX = 1001, SHUTTER = 2001, PLUG = 2003, FRONTDOOR = 2004;
    Application app;
    StandInPeer peer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        peer = AppHost.startPeer();
        AppHost.wifi("HomeWifi");
        AppHost.boxPassword(BOX, "1234");
    }

    @After
    public void tearDown() throws Exception {
        AppHost.end(peer);
    }

    String text(int id) {
        return app.getString(id);
    }

    /** The alert notification posted last, once there is one. */
    Notification posted() {
        assertTrue(AppHost.waitFor(() -> AppHost.alerts().size() > 0, 30000));
        return AppHost.alerts().get(AppHost.alerts().size() - 1);
    }

    String title(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void doorAtTheTopNotifiesAndTheTapOpensTheDoor() throws Exception {
        AppHost.startService(BOX); // as the main screen left it: no screen in front
        peer.event(SHUTTER, 78, 3); // the door reached the top
        Notification n = posted();
        assertEquals("com.box.satrizonchannel.notify.normal", n.getChannelId());
        assertEquals(text(R.string.notify_system_rollershutter_title) + "(" + text(R.string.notify_system_rollershutter_top) + ")", title(n));
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Shutter / "));
        n.contentIntent.send(); // the tap
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityUserOverheaddoor2ConfigPre.class.getName(), opened.getComponent().getClassName());
        assertEquals("Shutter", ((DeviceRecord) opened.getSerializableExtra("DEVICE")).name);
        Activity door = AppHost.follow(AppHost.launch(ActivityUserOverheaddoor2ConfigPre.class, opened)); // it goes on to the door's screen
        assertTrue(AppHost.texts(door.getWindow().getDecorView()).contains("Shutter"));
    }

    @Test
    public void ringWithTheMainScreenInFrontShowsTheDialogWithTheChimeAndConfirmOpensTheDoorbell() throws Exception {
        ActivityUserNoBoxMain main = AppHost.launch(ActivityUserNoBoxMain.class, null);
        try {
            assertTrue(AppHost.waitFor(() -> AppHost.texts(main.getWindow().getDecorView()).contains("FrontDoor"), 40000));
            peer.event(FRONTDOOR, 72, 1); // a ring
            String title = text(R.string.notify_system_doorbell_title) + "(FrontDoor)";
            assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 20000));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(text(R.string.notify_system_doorbell_knock), shadowOf(dialog).getMessage().toString());
            assertTrue(shadowOf((SoundPool) field(field(main, "foregroundReceiver"), "soundPool")).wasResourcePlayed(R.raw.sound_doorbell));
            assertEquals(0, AppHost.alerts().size()); // a screen in front: no system notification
            while (AppHost.started(main) != null) ; // what the screen opened before (the permission request)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // the confirm label
            AppHost.idle(100);
            Intent opened = AppHost.started(main);
            assertEquals(ActivityUserDoorbellMedia.class.getName(), opened.getComponent().getClassName());
            assertEquals("FrontDoor", ((DeviceRecord) opened.getSerializableExtra("DEVICE")).name);
            assertTrue(opened.getBooleanExtra("SKIPGET", false));
        } finally {
            main.isPaused = true; // ends its refresh loop
        }
    }

    @Test
    public void plugAlertWithTheMainScreenInFrontShowsItsDialogAndPlaysTheNotificationSound() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityUserNoBoxMain main = AppHost.launch(ActivityUserNoBoxMain.class, null);
        try {
            assertTrue(AppHost.waitFor(() -> AppHost.texts(main.getWindow().getDecorView()).contains("Light"), 40000));
            peer.event(PLUG, 79, 6); // switched on
            String title = text(R.string.notify_system_smartplug_title) + "(Light)";
            assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 20000));
            assertEquals(text(R.string.notify_system_smartplug_power_on),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertTrue(players.get(players.size() - 1).isPlaying());
        } finally {
            main.isPaused = true;
        }
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void ringOfADoorbellSetToDoNotDisturbGoesToTheSilentChannel() throws Exception {
        BoxInfo bell = new BoxInfo();
        bell.boxMac = BOX;
        bell.kitMac = FRONTDOOR;
        bell.notDisturb = 1;
        new AppSettings(app).saveDevice(bell);
        AppHost.startService(BOX);
        peer.event(FRONTDOOR, 72, 1);
        assertEquals("com.box.satrizonchannel.notify.dbell_no_disturb", posted().getChannelId());
    }

    @Test
    public void pushMessageWithADoorbellRecordShowsItsNotification() throws Exception {
        // A push wakes an app whose process has gone: no client bound to the service yet.
        Field instance = NetServiceClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        peer.event(FRONTDOOR, 72, 1); // no app session: only the doorbell's record takes the ring
        StringBuilder hex = new StringBuilder("\"01");
        for (byte b : peer.record(FRONTDOOR, 0)) hex.append(String.format("%02x", b));
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", hex + "01\""));
        AppHost.idle(500);
        Intent work = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) { // the service, then the push's work
            if (i.getComponent() != null) work = i;
        }
        Robolectric.buildService(Receive_GCMIntentService.class, work).create().startCommand(0, 1);
        Notification n = posted();
        assertEquals("com.box.satrizonchannel.notify.dbell", n.getChannelId());
        assertEquals(text(R.string.notify_system_doorbell_title) + "(" + text(R.string.notify_system_doorbell_knock) + ")", title(n));
        assertTrue(Arrays.asList(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)).contains(text(R.string.notify_system_kind_server)));
    }

    @Test
    public void bootStartsTheServiceWhichSchedulesThePollingJobAndRestartsOnExit() {
        AppHost.idle(100);
        while (shadowOf(app).getNextStartedService() != null) ; // restarts asked for by services the host ended
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle(200);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.box.satrizon.CSTBNetService", start.getAction());
        CSTBNetService service = ApplicationIOTNoGroup.getInstance().netService; // the host started it
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(JobPollingService.class.getName(), job.getService().getClassName());
        assertEquals(15 * 60 * 1000L, job.getIntervalMillis());
        assertTrue(job.isPersisted());
        service.onDestroy(); // SERVICEEXIT: started again
        AppHost.idle(200);
        assertEquals("com.box.satrizon.CSTBNetService", shadowOf(app).getNextStartedService().getAction());
    }
}
