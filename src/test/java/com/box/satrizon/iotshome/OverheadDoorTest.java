package com.box.satrizon.iotshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.ItemWidgetProvider;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.CSTBNetService;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.CharacterList;
import com.box.satrizon.netservice.PlayerProfile;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.standin.StandInPeer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The overhead doors (v2 and v1), their settings and history, the widget and the near notification. */
@RunWith(RobolectricTestRunner.class)
public class OverheadDoorTest {
    static final long BOX = 1001, DOOR = 2001, OLD_DOOR = 2013, GARAGE = 2014;

    StandInPeer peer;
    CSTBNetService service;
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        peer = AppHost.startPeer();
        AppHost.wifi("HomeWifi");
        AppHost.boxPassword(BOX, "1234");
    }

    @After
    public void tearDown() throws Exception {
        leaveAll();
        AppHost.end(peer);
    }

    /** What the main screen opens a device with: the service's record of it from the box, the box's node, kind 1. */
    Intent opener(long deviceId) {
        if (service == null) service = AppHost.startService(BOX);
        ChannelSettings box = new ChannelSettings();
        box.boxId = BOX;
        DeviceRecord[] device = new DeviceRecord[1];
        assertTrue(AppHost.waitFor(() -> {
            for (DeviceRecord d : service.findNode(box).entries) if (d.serialLow == deviceId) device[0] = d;
            return device[0] != null;
        }, 30000));
        return new Intent().putExtra("DEVICE", device[0]).putExtra("NODE", service.findNode(box)).putExtra("KIND", 1);
    }

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(intent).setClass(app, type));
        screens.add(c);
        return c.setup().get();
    }

    /** The user leaves the app: every screen still open pauses and stops. */
    void leaveAll() {
        for (ActivityController<? extends Activity> c : screens) c.pause().stop();
    }

    ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> c : screens) if (c.get() == a) return c;
        return null;
    }

    /** Opens the screen the activity started last; the one it came from stops, as on a phone. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Activity from) throws Exception {
        Intent next = AppHost.started(from);
        assertNotNull(next);
        controller(from).pause().stop();
        return launch((Class<T>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Back on the child: it closes and the screen under it comes back with its result. */
    void back(Activity child, Activity to) {
        child.onBackPressed();
        ActivityController<? extends Activity> c = controller(child);
        c.pause().stop().destroy();
        screens.remove(c);
        shadowOf(to).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        controller(to).restart().resume();
    }

    <T extends Activity> T click(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return next(from);
    }

    /** The door as the main screen opens it: ConfigPre connects, then the config screen. */
    ActivityUserOverheaddoor2Config openDoor() throws Exception {
        ActivityUserOverheaddoor2ConfigPre pre = launch(ActivityUserOverheaddoor2ConfigPre.class, opener(DOOR));
        assertTrue(AppHost.waitFor(() -> shadowOf(pre).peekNextStartedActivity() != null, 30000));
        ActivityUserOverheaddoor2Config door = next(pre);
        assertTrue(AppHost.waitFor(() -> "Shutter".equals(text(door, R.id.txtName_user_overheaddoor_config)), 20000));
        return door;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    PlayerProfile profile() {
        return profile(DOOR);
    }

    PlayerProfile profile(long door) {
        PlayerProfile p = new PlayerProfile();
        p.parse(peer.record(door, 0));
        return p;
    }

    @Test
    public void doorMovesAndItsLockIsKeptByTheStandIn() throws Exception {
        ActivityUserOverheaddoor2Config door = openDoor();
        // The stand-in's door watches its sensors (alert bit 0x80) and none is triggered.
        assertEquals(door.getString(R.string.act_user_overheaddoor2_sensor3_triggle_off),
                text(door, R.id.txtSensor3_user_overheaddoor_config));
        int[][] moves = {{R.id.imgUp_user_overheaddoor_config, 1}, {R.id.imgPause_user_overheaddoor_config, 0},
                {R.id.imgDown_user_overheaddoor_config, 2}};
        for (int[] move : moves) {
            door.findViewById(move[0]).performClick();
            assertTrue(AppHost.waitFor(() -> profile().accountIndex == 32 && profile().luckByte == move[1], 10000));
        }
        door.findViewById(R.id.togglebtnLock_user_overheaddoor_config).performClick();
        assertTrue(AppHost.waitFor(() -> profile().accountIndex == 0x800 && profile().bonusByte == 1, 10000));
        assertTrue(AppHost.waitFor(() -> !door.findViewById(R.id.imgUp_user_overheaddoor_config).isEnabled(), 5000));

        // Opened again, the door shows the lock the stand-in keeps.
        door.findViewById(R.id.imgBack_user_overheaddoor_config).performClick();
        controller(door).pause().stop();
        ActivityUserOverheaddoor2Config again = openDoor();
        assertTrue(AppHost.waitFor(() -> ((ToggleButton) again.findViewById(R.id.togglebtnLock_user_overheaddoor_config)).isChecked(), 20000));
        assertFalse(again.findViewById(R.id.imgDown_user_overheaddoor_config).isEnabled());

        // Opened without a box (kind 0), the pre-screen goes straight on, and lets its receiver go as it leaves.
        Intent offlineOpener = opener(DOOR).putExtra("KIND", 0);
        int receivers = foregroundReceivers();
        ActivityUserOverheaddoor2ConfigPre offline = launch(ActivityUserOverheaddoor2ConfigPre.class, offlineOpener);
        assertEquals(ActivityUserOverheaddoor2Config.class.getName(), AppHost.started(offline).getComponent().getClassName());
        controller(offline).pause();
        assertEquals(receivers, foregroundReceivers());
    }

    static int foregroundReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof Receive_Foreground) n++;
        }
        return n;
    }

    @Test
    public void doorLinkedToAHiCameraOpensTheHiCameraScreen() throws Exception {
        byte[] door = peer.record(DOOR, 0);
        door[93] = 1; // the door's video source (PlayerProfile classCode 1): the camera whose id follows
        door[94] = (byte) 2008; // PorchHiCam
        door[95] = (byte) (2008 >> 8);
        System.arraycopy("127.0.0.1".getBytes(), 0, peer.record(2008, 0), 121, 9); // its address (DetailPacket iv)
        shadowOf(app.getSystemService(WifiManager.class).getConnectionInfo()).setInetAddress(InetAddress.getByName("127.0.0.9")); // the phone, same LAN
        ActivityUserNoBoxMain main = launch(ActivityUserNoBoxMain.class, new Intent());
        BoxItem[] cell = new BoxItem[2]; // the door's and the camera's, once the box gave the camera's UID
        assertTrue(AppHost.waitFor(() -> {
            for (Object o : main.gridCells) if (((BoxItem) o).info != null) {
                if (((BoxItem) o).info.serialLow == DOOR) cell[0] = (BoxItem) o;
                if (HiCameraTest.UID.equals(((BoxItem) o).info.hicamUid)) cell[1] = (BoxItem) o;
            }
            return cell[0] != null && cell[1] != null;
        }, 40000));
        main.openDeviceSettings(cell[0].node, cell[0].info);
        ActivityUserOverheaddoor2ConfigPre pre = next(main);
        assertTrue(AppHost.waitFor(() -> shadowOf(pre).peekNextStartedActivity() != null, 30000));
        Intent next = AppHost.started(pre);
        assertEquals(ActivityUserOverheaddoor2Config_hicam.class.getName(), next.getComponent().getClassName());
        assertEquals(HiCameraTest.UID, next.getStringExtra("HICAM_UID"));
        assertEquals(0, next.getIntExtra("CONNECT_MODE", -1)); // the camera is on the phone's Wi-Fi

        // A camera at 127.0.10.1 is not on the Wi-Fi of a phone at 127.0.1.9, though "127.0.1" begins its address.
        shadowOf(app.getSystemService(WifiManager.class).getConnectionInfo()).setInetAddress(InetAddress.getByName("127.0.1.9"));
        for (DeviceRecord r : cell[0].node.entries) if (r.serialLow == 2008) r.cameraHost = "127.0.10.1";
        main.openDeviceSettings(cell[0].node, cell[0].info);
        ActivityUserOverheaddoor2ConfigPre remote = next(main);
        assertTrue(AppHost.waitFor(() -> shadowOf(remote).peekNextStartedActivity() != null, 30000));
        assertEquals(1, AppHost.started(remote).getIntExtra("CONNECT_MODE", -1));
    }

    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
    }

    @Test
    public void historyListsTheStandInsEventsOfTheDateRange() throws Exception {
        ActivityUserOverheaddoor2History history = click(openDoor(), R.id.imgHistory_user_overheaddoor_config);
        pickDate(history.findViewById(R.id.txtDateStart_user_overheaddoor_history), 2020, 2, 1);
        pickDate(history.findViewById(R.id.txtDateEnd_user_overheaddoor_history), 2020, 2, 31);
        AppHost.idle(2000); // the answers to each pick's query are in; search asks once more
        history.findViewById(R.id.imgSearch_user_overheaddoor_history).performClick();
        ListView list = history.findViewById(R.id.lstHistory_user_overheaddoor_history);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 2 && history.worker == null, 20000));
        shadowOf(list).populateItems();
        List<String> rows = AppHost.texts(list);
        // Newest first; the April entry is outside the range.
        assertEquals(Arrays.asList("2020/03/20 18:40:10", "Sensor3", "Phone-B", history.getString(R.string.notify_system_rollershutter_doorclose),
                "2020/03/05 08:15:00", "Remote", "Phone-A", history.getString(R.string.notify_system_rollershutter_dooropen)), rows);
    }

    @Test
    public void settingsAreWrittenToTheStandInAndReadBack() throws Exception {
        ActivityUserOverheaddoor2Config opener = openDoor();
        ActivityUserOverheaddoor2Setting setting = click(opener, R.id.imgSetup_user_overheaddoor_config);

        ActivityUserOverheaddoor2SettingRelay relay = click(setting, R.id.btnSetRelay_user_overheaddoor_setting);
        ((EditText) relay.findViewById(R.id.editR1Name_user_overheaddoor_setting_relay)).setText("Motor");
        ((EditText) relay.findViewById(R.id.editR2Name_user_overheaddoor_setting_relay)).setText("Lamp");
        ((Spinner) relay.findViewById(R.id.spinnerR1Reset_user_overheaddoor_setting_relay)).setSelection(2);
        back(relay, setting);

        ActivityUserOverheaddoor2SettingSensor sensor = click(setting, R.id.btnSetSensor_user_overheaddoor_setting);
        ((EditText) sensor.findViewById(R.id.editS1Name_user_overheaddoor_setting_sensor)).setText("Gate");
        back(sensor, setting);

        ActivityUserOverheaddoor2SetLink link = click(setting, R.id.btnSetLink_user_overheaddoor_setting);
        link.findViewById(R.id.chkS1Enable_user_overheaddoor_setlink).performClick();
        ((Spinner) link.findViewById(R.id.spinnerS1RSDoor_user_overheaddoor_setlink)).setSelection(1);
        back(link, setting);

        // The open-too-long alert: on, after 30 minutes.
        ActivityUserOverheaddoor2SettingLongTime longTime = click(setting, R.id.btnSetLongTime_user_overheaddoor_setting);
        longTime.findViewById(R.id.tbtnEnable_user_overheaddoor_setting_longtime).performClick();
        ((EditText) longTime.findViewById(R.id.editLastTime_user_overheaddoor_setting_longtime)).setText("30");
        back(longTime, setting);

        setting.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "確定": apply
        assertTrue(AppHost.waitFor(setting::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        // The door's screen gets the result after its restart, as Android gives it to an app of target 30, and stays.
        ActivityController<? extends Activity> closed = controller(setting);
        closed.pause().stop().destroy();
        screens.remove(closed);
        controller(opener).restart();
        shadowOf(opener).receiveResult(setting.getIntent(), Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        controller(opener).resume();
        assertFalse(opener.isFinishing());

        PlayerProfile door = profile();
        assertEquals("Gate", new String(door.sessionKeyA, 0, 4));
        assertEquals(1, door.trailer.kind);
        assertEquals(30, door.trailer.size);
        CharacterList relays = new CharacterList();
        relays.parse(peer.record(DOOR, 1));
        assertEquals("Motor", new String(relays.nameBytes, 0, 5));
        assertEquals(5, relays.pageByte); // relay 1 resets after 5 s
        assertEquals(1, relays.primarySlots[0].kind);
        assertEquals(0x04, relays.primarySlots[0].value); // sensor 1 moves the door up

        // Read back: the door's screen names its switches and sensor after the stand-in's records.
        leaveAll();
        ActivityUserOverheaddoor2Config again = openDoor();
        assertTrue(AppHost.waitFor(() -> "Motor".equals(text(again, R.id.txtSW_user_overheaddoor_config)), 15000));
        assertEquals("Lamp", text(again, R.id.txtSW2_user_overheaddoor_config));
        assertEquals("Gate", text(again, R.id.txtSensor1_user_overheaddoor_config));
    }

    @Test
    public void openTooLongTimeOutsideOneTo1440MinutesIsRefused() throws Exception {
        ActivityUserOverheaddoor2SettingLongTime longTime = launch(ActivityUserOverheaddoor2SettingLongTime.class, opener(DOOR));
        EditText minutes = longTime.findViewById(R.id.editLastTime_user_overheaddoor_setting_longtime);
        assertEquals("1", minutes.getText().toString()); // the stand-in's 0 shows as 1
        for (String bad : new String[]{"0", "1441", ""}) {
            minutes.setText(bad);
            longTime.onBackPressed();
            assertFalse(longTime.isFinishing());
            assertEquals("請合法輸入數值範圍1-1440", ShadowToast.getTextOfLatestToast());
        }
        minutes.setText("1440");
        longTime.onBackPressed();
        assertTrue(longTime.isFinishing());
    }

    @Test
    public void oldDoorTakesUpStopAndDown() throws Exception {
        ActivityUserOverheaddoorConfig door = launch(ActivityUserOverheaddoorConfig.class, opener(OLD_DOOR));
        assertEquals("OldDoor", text(door, R.id.txtName_user_overheaddoor_config));
        int[][] moves = {{R.id.imgUp_user_overheaddoor_config, 1}, {R.id.imgPause_user_overheaddoor_config, 0},
                {R.id.imgDown_user_overheaddoor_config, 2}};
        for (int[] move : moves) {
            door.findViewById(move[0]).performClick();
            assertTrue(AppHost.waitFor(() -> {
                PlayerRecord r = new PlayerRecord();
                r.decode(peer.record(OLD_DOOR, 0));
                return r.sessionId == 2 && r.luck == move[1];
            }, 10000));
        }
    }

    @Test
    public void widgetsConfiguredForTwoDoorsEachSendUpToTheirOwnDoor() throws Exception {
        openDoor(); // the service knows the box's devices
        opener(GARAGE); // the second door among them
        leaveAll();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        long[] doors = {DOOR, GARAGE};
        int[] ids = new int[2];
        for (int w = 0; w < 2; w++) {
            int id = ids[w] = shadowOf(widgets).createWidget(ItemWidgetProvider.class, R.layout.itemappwidget_layout_nodevice);
            ActivityItemWidgetConfig config = launch(ActivityItemWidgetConfig.class,
                    new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
            ListView list = config.findViewById(R.id.listviewMain_user_common_list);
            shadowOf(list).populateItems();
            int row = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) if (((DeviceRecord) list.getAdapter().getItem(i)).serialLow == doors[w]) row = i;
            list.performItemClick(null, row, row);
            config.findViewById(R.id.imgTool3_user_common_list).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
            assertEquals(doors[w], ActivityItemWidgetConfig.getWidgetValue(app, id));
        }

        View widget = shadowOf(widgets).getViewFor(ids[0]);
        assertEquals("(門神)Shutter", ((TextView) widget.findViewById(R.id.txtName_itemappwidget)).getText().toString());
        for (int w = 0; w < 2; w++) {
            long door = doors[w];
            shadowOf(widgets).getViewFor(ids[w]).findViewById(R.id.imgUp_itemappwidget).performClick();
            assertTrue(AppHost.waitFor(() -> profile(door).accountIndex == 32 && profile(door).luckByte == 1, 15000));
        }
    }

    @Test
    public void nearTheBoxPostsTheNearNotificationWhoseButtonsReachTheDoor() throws Exception {
        ActivityUserOverheaddoor2Setting setting = click(openDoor(), R.id.imgSetup_user_overheaddoor_config);
        setting.findViewById(R.id.togglebtnNear_user_overheaddoor_setting).performClick();
        setting.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "確定"
        assertTrue(AppHost.waitFor(setting::isFinishing, 5000));
        leaveAll();
        AppSettings stored = new AppSettings(app); // the second door's near toggle on, as its setting screen keeps it
        BoxInfo garage = stored.getDevice(BOX, GARAGE);
        garage.extraFlag |= 1;
        stored.saveDevice(garage);

        // The phone sees the box's own Wi-Fi.
        ScanResult boxWifi = ShadowScanResult.newInstance("SK-StandIn", "00:11:22:33:44:55", "[WPA2]", -40, 2437);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(boxWifi));
        assertTrue(AppHost.waitFor(() -> AppHost.alerts().size() == 2, 60000));
        for (Notification near : AppHost.alerts()) { // each door's Down moves that door
            assertEquals("com.box.satrizonchannel.notify.near", near.getChannelId());
            View content = near.contentView.apply(app, null);
            String title = ((TextView) content.findViewById(R.id.txtDesc_notify_rollershutter)).getText().toString();
            long door = title.endsWith("(Shutter)") ? DOOR : GARAGE;
            assertEquals(app.getString(R.string.notify_system_rollershutter_near) + (door == DOOR ? "(Shutter)" : "(Garage)"), title);
            content.findViewById(R.id.btnDown_notify_rollershutter).performClick();
            assertTrue(AppHost.waitFor(() -> profile(door).accountIndex == 32 && profile(door).luckByte == 2, 15000));
        }
    }
}
