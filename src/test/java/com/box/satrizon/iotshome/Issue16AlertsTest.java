package com.box.satrizon.iotshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.standin.StandInPeer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Issue 16: device alerts as system notifications and in-app dialogs, push messages, the service kept alive. */
@RunWith(RobolectricTestRunner.class)
public class Issue16AlertsTest {
    static final long BOX = 1001, SHUTTER = 2001, FRONTDOOR = 2004;
    Application app;
    NotificationManager nm;
    StandInPeer peer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        peer = AppHost.startPeer();
        AppHost.wifi("HomeWifi");
        AppHost.boxPassword(BOX, "1234");
    }

    @After
    public void tearDown() throws Exception {
        NetServiceClient.getInstance().release();
        peer.close();
    }

    String text(int id) {
        return app.getString(id);
    }

    @Test
    public void doorAtTheTopNotifiesAndTheTapOpensTheDoor() throws Exception {
        AppHost.startService(BOX);
        peer.event(SHUTTER, 78, 3); // the door reached the top
        assertTrue(AppHost.waitFor(() -> shadowOf(nm).size() > 0, 20000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("com.box.satrizonchannel.notify.normal", n.getChannelId());
        assertEquals(text(R.string.notify_system_rollershutter_title) + "(" + text(R.string.notify_system_rollershutter_top) + ")",
                n.extras.getString(Notification.EXTRA_TITLE));
        System.out.println(Arrays.toString(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        System.out.println(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        System.out.println(opened);
        assertEquals(ActivityUserOverheaddoor2ConfigPre.class.getName(), opened.getComponent().getClassName());
        assertEquals("Shutter", ((DeviceRecord) opened.getSerializableExtra("DEVICE")).name);
    }
}
