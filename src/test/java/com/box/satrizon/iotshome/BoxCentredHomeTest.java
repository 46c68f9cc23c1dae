package com.box.satrizon.iotshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.netservice.auth.IotDeviceDbHelper;
import com.box.satrizon.standin.StandInPeer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The box-centred home, the box list, the box password and the per-kind device lists. */
@RunWith(RobolectricTestRunner.class)
public class BoxCentredHomeTest {
    static final long BOX = 1001, LAMP = 2901;

    StandInPeer peer;
    ActivityUserBoxList boxList;

    @Before
    public void setUp() throws Exception {
        peer = AppHost.startPeer();
        AppHost.wifi("HomeWifi");
    }

    @After
    public void tearDown() throws Exception {
        AppHost.end(peer);
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listviewMain_user_common_list);
    }

    /** From the home's light tile to the box password screen of the stand-in box. */
    ActivityUserConnectBox openPasswordScreen() throws Exception {
        ActivityUserMainGrid grid = AppHost.launch(ActivityUserMainGrid.class, null);
        grid.findViewById(R.id.llayoutLightCtrl_user_main).performClick();
        boxList = (ActivityUserBoxList) AppHost.follow(grid);
        ListView boxes = list(boxList);
        assertTrue(AppHost.waitFor(() -> boxes.getAdapter().getCount() > 0, 20000));
        boxes.performItemClick(null, 0, 0);
        return (ActivityUserConnectBox) AppHost.follow(boxList);
    }

    static BoxInfo[] storedBoxes() {
        IotDeviceDbHelper db = new IotDeviceDbHelper(RuntimeEnvironment.getApplication());
        try {
            return db.loadDevices(BOX);
        } finally {
            db.close();
        }
    }

    static int position(ListView rows, long device) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((DeviceRecord) rows.getAdapter().getItem(i)).serialLow == device) return i;
        }
        throw new AssertionError("device " + device + " not listed");
    }

    ActivityUserConnectBox enter(ActivityUserConnectBox box, String password) {
        ((EditText) box.findViewById(R.id.editBoxPassword_user_connect_box)).setText(password);
        box.findViewById(R.id.imgNext_user_connect_box).performClick();
        return box;
    }

    /** The light list of the stand-in box, reached through the password screen. */
    ActivityUserLightCtrlList openLights() throws Exception {
        ActivityUserConnectBox box = enter(openPasswordScreen(), "1234");
        assertTrue(AppHost.waitFor(box::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(box).getResultCode());
        shadowOf(boxList).receiveResult(box.getIntent(), Activity.RESULT_OK, null);
        ActivityUserLightCtrlList lights = (ActivityUserLightCtrlList) AppHost.follow(boxList);
        assertTrue(AppHost.waitFor(() -> list(lights).getAdapter().getCount() > 0, 20000));
        return lights;
    }

    @Test
    public void lightTileBoxPasswordAndTheBoxsLightsOpenTheirScreen() throws Exception {
        ActivityUserLightCtrlList lights = openLights();
        ListView rows = list(lights);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) { // only light controllers: 13, 16, 18
            DeviceRecord d = (DeviceRecord) rows.getAdapter().getItem(i);
            assertTrue(d.name, d.serialCode == 13 || d.serialCode == 16 || d.serialCode == 18);
        }
        int lamp = position(rows, LAMP);
        assertEquals("Lamp", ((DeviceRecord) rows.getAdapter().getItem(lamp)).name);
        assertNull(lights.findViewById(R.id.chkSavePass_dialog_box_auth)); // no dialog fields on the list
        // The box password was kept (save-password is on by default).
        assertEquals("1234", storedBoxes()[0].password);

        rows.performItemClick(null, lamp, lamp);
        Intent open = AppHost.started(lights);
        assertEquals(ActivityUserLightCtrlConfig.class.getName(), open.getComponent().getClassName());
        assertEquals(LAMP, ((DeviceRecord) open.getSerializableExtra("DEVICE")).serialLow);
        assertEquals(1, open.getIntExtra("KIND", 0));
    }

    @Test
    public void boxListRefreshRedrawsTheEmptiedListAndListsTheBoxAgain() throws Exception {
        ActivityUserMainGrid grid = AppHost.launch(ActivityUserMainGrid.class, null);
        grid.findViewById(R.id.llayoutLightCtrl_user_main).performClick();
        ActivityUserBoxList boxes = (ActivityUserBoxList) AppHost.follow(grid);
        ListView rows = list(boxes);
        assertTrue(AppHost.waitFor(() -> rows.getAdapter().getCount() > 0, 20000));
        boolean[] emptied = {false};
        rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (rows.getAdapter().getCount() == 0) emptied[0] = true;
            }
        });
        boxes.findViewById(R.id.imgTool2_user_common_list).performClick();
        assertTrue(emptied[0]); // the list is told at once, not left showing rows it no longer has
        assertTrue(AppHost.waitFor(() -> rows.getAdapter().getCount() > 0, 20000));
    }

    @Test
    public void wrongBoxPasswordIsRefusedAndNotKept() throws Exception {
        ActivityUserConnectBox box = enter(openPasswordScreen(), "0000");
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000));
        assertEquals(box.getString(R.string.dialog_content_errorPassword),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(box.isFinishing());
        assertNull(storedBoxes());
    }

    /** The device's record in the last Set-Device (29) the box got for it, or null. */
    DeviceRecord lastWrite(long device) {
        DeviceRecord out = null;
        for (byte[] f : peer.received) {
            FrameBlock b = new FrameBlock(f);
            if (b.sequence != 29) continue;
            DeviceRecord d = new DeviceRecord();
            d.loadFromMessage(b);
            if (d.serialLow == device) out = d;
        }
        return out;
    }

    /** The context menu's item id on the list row at position. */
    static RoboMenuItem menuItem(int id, int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    @Test
    public void renameAndIconFromTheListReachTheBox() throws Exception {
        ActivityUserLightCtrlList lights = openLights();
        AppHost.idle(2000); // the list's first read (27 -> a 28 per device) lands before the edits
        int lamp = position(list(lights), LAMP);

        lights.onContextItemSelected(menuItem(0, lamp));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Porch");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.waitFor(() -> lastWrite(LAMP) != null, 10000));
        assertEquals("Porch", lastWrite(LAMP).name);

        lights.onContextItemSelected(menuItem(1, lamp));
        Intent pick = AppHost.started(lights);
        assertEquals(ActivitySetupSelectIcon.class.getName(), pick.getComponent().getClassName());
        assertEquals(LAMP, pick.getLongExtra("MAC", 0));
        shadowOf(lights).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("POS", 3));
        assertTrue(AppHost.waitFor(() -> lastWrite(LAMP).iconIndex == 3, 10000));
        assertEquals("Porch", lastWrite(LAMP).name);
        assertTrue(AppHost.waitFor(() -> ((DeviceRecord) list(lights).getAdapter().getItem(lamp)).iconIndex == 3, 10000));
    }
}
