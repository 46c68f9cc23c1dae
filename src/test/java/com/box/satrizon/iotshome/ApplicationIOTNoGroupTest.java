package com.box.satrizon.iotshome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.utility.CrashLogHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationIOTNoGroupTest {

    @Test
    public void onCreateSetsUpChannelsCrashHandlerAndDeviceNames() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ApplicationIOTNoGroup);
        assertEquals(app, ApplicationIOTNoGroup.getInstance());

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (String id : new String[]{"com.box.satrizonchannel.notify.near", "com.box.satrizonchannel.notify.dbell",
                "com.box.satrizonchannel.notify.dbell_no_disturb", "com.box.satrizonchannel.notify.normal",
                "com.box.satrizon.channel.service"}) {
            assertNotNull(id, nm.getNotificationChannel(id));
        }
        assertNull(nm.getNotificationChannel("com.box.satrizonchannel.notify.dbell_no_disturb").getSound());
        assertEquals("android.resource://com.box.satrizon.iotshome/2131034114",
                nm.getNotificationChannel("com.box.satrizonchannel.notify.dbell").getSound().toString());

        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashLogHandler);
        assertArrayEquals(new String[]{"com.box.satrizon.iotshomeplus"}, NetServiceClient.getInstance().deviceNames);
    }

    @Test
    public void literalResourceIdsKeepTheirValues() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.app_name), app.getString(2131099648));
        assertEquals(R.raw.sound_doorbell, 2131034114);
        assertEquals(com.box.satrizon.StringIds.permission_required_toast, R.string.permission_required_toast);
    }
}
