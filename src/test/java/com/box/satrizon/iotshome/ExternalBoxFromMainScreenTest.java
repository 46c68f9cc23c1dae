package com.box.satrizon.iotshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.auth.ConnectionConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** From the main screen: an external box added there connects and shows its devices there. */
@RunWith(RobolectricTestRunner.class)
public class ExternalBoxFromMainScreenTest {
    final JuPadAndExternalBoxTest host = new JuPadAndExternalBoxTest();

    @Before
    public void setUp() throws Exception {
        host.setUp();
    }

    @After
    public void tearDown() throws Exception {
        host.tearDown();
    }

    @Test
    public void externalBoxAddedFromTheMainScreenConnectsAndShowsItsDevicesThere() throws Exception {
        ActivityController<ActivityUserNoBoxMain> main = host.start(ActivityUserNoBoxMain.class, new Intent());
        ActivityController<ActivityUserExternalMenu> menu = host.open(main, R.id.imgExteralList_user_main);
        ActivityController<ActivityUserExternalList> list = host.open(menu, R.id.btnMenu01_user_common_menu);
        ActivityController<ActivityUserExternalAdd> add = host.fill(list, R.id.imgTool3_user_common_list, "Cabin", "127.0.0.1");
        host.back(list, add.get());
        assertEquals(List.of("Cabin"), JuPadAndExternalBoxTest.rows(list.get(), R.id.listviewMain_user_common_list));
        ConnectionConfig stored = host.db.loadExternalDevices()[0];
        assertEquals("127.0.0.1", stored.host);
        assertEquals(5170, stored.port);
        stored.port = Integer.getInteger("iotshome.box.port"); // the screen has no port field; the stand-in's is a test one
        host.db.saveExternalDevice(stored);

        list.get().findViewById(R.id.imgBack_user_common_list).performClick();
        host.back(menu, list.get());
        menu.get().findViewById(R.id.imgBack_user_common_menu).performClick();
        host.back(main, menu.get());
        // the service's external slot connects to the stored address, logs in and reads the box's devices
        assertTrue(AppHost.waitFor(() -> {
            for (byte[] f : host.peer.received) {
                if (f[1] == 0 && f[2] == 27 && f[6] == (byte) stored.uuid && f[7] == (byte) (stored.uuid >> 8)) return true;
            }
            return false;
        }, 60000));
        assertTrue(AppHost.waitFor(() -> {
            for (Object d : main.get().externalDevices) if ("JuPad".equals(((DeviceRecord) d).name)) return true;
            return false;
        }, 60000));
    }
}
