package com.box.satrizon.iotshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.widget.dvr.FragmentChannel1x1;
import com.box.satrizon.iotshome.widget.dvr.FragmentChannel2x2;
import com.box.satrizon.iotshome.widget.dvr.FragmentChannel3x3;
import com.box.satrizon.iotshome.widget.dvr.FragmentChannel4x4;
import com.box.satrizon.netservice.CSTBNetService;
import com.box.satrizon.netservice.ChannelSettings;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The home-guard box (split video view, relays, sensors) and the LC box (relays, schedules). */
@RunWith(RobolectricTestRunner.class)
public class GuardAndLcBoxTest {
    static final long BOX = 1001, GUARD = 2701, LC = 3071;

    StandInPeer peer;
    CSTBNetService service;
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    final List<Activity> stopped = new ArrayList<>();
    final Map<Activity, Intent> openedWith = new HashMap<>();
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        peer = AppHost.startPeer();
        AppHost.boxPassword(BOX, "1234");
    }

    @After
    public void tearDown() throws Exception {
        try {
            closeAll();
        } finally {
            AppHost.end(peer);
        }
    }

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(intent).setClass(app, type));
        screens.add(c);
        return c.setup().get();
    }

    ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> c : screens) if (c.get() == a) return c;
        throw new AssertionError(a);
    }

    /** Opens the screen the activity started for a result; the activity goes to the background meanwhile. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        controller(from).pause().stop();
        stopped.add(from);
        T child = launch((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        openedWith.put(child, next);
        return child;
    }

    /** Taps the device on a new main screen (with the phone on this Wi-Fi) and opens the screen it starts. */
    <T extends Activity> T fromMain(String ssid, long deviceId) throws Exception {
        AppHost.wifi(ssid);
        if (service == null) service = AppHost.startService(BOX);
        ActivityUserNoBoxMain main = launch(ActivityUserNoBoxMain.class, new Intent());
        BoxItem[] cell = new BoxItem[1];
        assertTrue(AppHost.waitFor(() -> {
            for (Object o : main.gridCells) {
                BoxItem b = (BoxItem) o;
                if (b != null && b.info != null && b.info.serialLow == deviceId) cell[0] = b;
            }
            return cell[0] != null;
        }, 60000));
        main.openDeviceSettings(cell[0].node, cell[0].info);
        return follow(main);
    }

    /** Clicks the view and opens the screen it starts for a result. */
    <T extends Activity> T open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return follow(from);
    }

    /** Leaves the child (back, unless it finished itself) and hands its result back to the screen that started it. */
    void back(Activity parent, Activity child) {
        if (!child.isFinishing()) child.onBackPressed();
        assertTrue(child.isFinishing());
        screens.remove(controller(child).pause().stop().destroy());
        shadowOf(parent).receiveResult(openedWith.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        controller(parent).restart().resume();
        stopped.remove(parent);
    }

    /** Closes every screen, as leaving the app does. */
    void closeAll() {
        for (ActivityController<? extends Activity> c : screens) {
            if (!stopped.contains(c.get())) c.pause().stop();
            c.destroy();
        }
        screens.clear();
        stopped.clear();
    }

    /** The device's setting (k 0) or ext setting (k 1) record as the stand-in keeps it. */
    byte[] stored(long deviceId, int k) {
        return peer.record(deviceId, k);
    }

    /** The service's copy of the device, as the next screen that connects takes it. */
    DeviceRecord entry(long deviceId) {
        ChannelSettings box = new ChannelSettings();
        box.boxId = BOX;
        for (DeviceRecord d : service.findNode(box).entries) if (d.serialLow == deviceId) return d;
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void setText(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
    }

    /** Confirms the "settings changed" dialog with its save button (the negative one here). */
    static void saveChanges() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    static String name(byte[] rec, int off, int n) {
        int end = off;
        while (end < off + n && rec[end] != 0) end++;
        return new String(rec, off, end - off);
    }

    @Test
    public void guardBoxOnItsWifiShowsTheSplitViewAndSwitchesRelays() throws Exception {
        ActivityUserHomeGuardBoxConfig config = fromMain("SK-StandIn", GUARD);
        assertTrue(AppHost.waitFor(() -> config.relay1Toggle.isChecked() && config.pagerAdapter.getCount() == 1, 30000));
        assertEquals("GuardBox", text(config, R.id.txtDeviceName_user_homeguardbox_config));
        // the linked camera's stream is asked for and takes the "did not start" path
        assertEquals("rtsp://admin:cam1234@127.0.0.1:554/live/main", config.names[0]);
        assertFalse(config.renderManager.isChannelStarted(0));

        // the split button toggles 4 and 1; the screen's handler takes 9 and 16 the same way
        config.splitButton.performClick();
        AppHost.idle(200);
        assertTrue(page(config) instanceof FragmentChannel1x1);
        config.splitButton.performClick();
        AppHost.idle(200);
        assertTrue(page(config) instanceof FragmentChannel2x2);
        split(config, 3);
        assertTrue(page(config) instanceof FragmentChannel3x3);
        split(config, 4);
        assertTrue(page(config) instanceof FragmentChannel4x4);

        // relay 2 on: the box keeps it and the screen follows what the box reports
        config.relay2Toggle.performClick();
        assertTrue(AppHost.waitFor(() -> stored(GUARD, 0) != null && (stored(GUARD, 0)[75] & 0x02) != 0, 15000));
        peer.report(GUARD, 75, 0x01); // relay 2 goes off at the box, which reports it
        assertTrue(AppHost.waitFor(() -> !config.relay2Toggle.isChecked(), 15000));
        assertTrue(config.relay1Toggle.isChecked());
    }

    Fragment page(ActivityUserHomeGuardBoxConfig config) {
        return (Fragment) config.pagerAdapter.instantiateItem(config.pager, config.pager.getCurrentItem());
    }

    static void split(ActivityUserHomeGuardBoxConfig config, int mode) {
        Message m = Message.obtain();
        m.what = 1;
        m.arg1 = mode;
        config.getHandler().sendMessage(m);
        AppHost.idle(200);
    }

    @Test
    public void guardBoxOffItsWifiOpensTheOutsideScreenAndSwitchesRelays() throws Exception {
        ActivityUserHomeGuardBoxConfigOutside outside = fromMain("HomeNet", GUARD);
        assertTrue(AppHost.waitFor(() -> outside.relay1Toggle.isChecked() && outside.recordCount == 1, 30000));
        outside.relay3Toggle.performClick();
        assertTrue(AppHost.waitFor(() -> (stored(GUARD, 0)[75] & 0x05) == 0x05, 15000));
        // connected to the box (123), the screen asks for the video link (104) and the camera's stream (96, kind 6),
        // and the stand-in's answer (97) starts the stream
        assertTrue(AppHost.waitFor(() -> peer.received.stream().anyMatch(f -> f[2] == 96 && f[25] == 6) && outside.waitState == 0, 15000));
    }

    @Test
    public void guardBoxSensorAndRelayNamesAndLinksAreWrittenAndReadBack() throws Exception {
        ActivityUserHomeGuardBoxConfig config = fromMain("SK-StandIn", GUARD);
        assertTrue(AppHost.waitFor(() -> config.relay1Toggle.isChecked(), 30000));
        ActivityUserHomeGuardBoxSetting setting = open(config, R.id.imgSetup_user_homeguardbox_config);
        assertEquals("1.0.3", text(setting, R.id.txtVersion_homeguardbox_setting).split("\t")[1]);

        ActivityUserHomeGuardBoxSettingSensor sensor = open(setting, R.id.llayoutSensor1_user_homeguardbox_setting);
        setText(sensor, R.id.editName_user_homeguardbox_setting_sensor, "Porch");
        ((ToggleButton) sensor.findViewById(R.id.togglebtnLinkEnable_user_homeguardbox_setting_sensor)).setChecked(true);
        select(sensor, R.id.spinLinkRelay1_user_homeguardbox_setting_sensor, 1); // relay 1 on
        select(sensor, R.id.spinLinkRelayDelayTime1_user_homeguardbox_setting_sensor, 2); // after 5 s
        back(setting, sensor);
        ActivityUserHomeGuardBoxSettingRelay relay = open(setting, R.id.llayoutRelay1_user_homeguardbox_setting);
        setText(relay, R.id.editName_user_homeguardbox_setting_relay, "Siren");
        back(setting, relay);
        assertEquals("Porch", text(setting, R.id.txtSensor1_user_homeguardbox_setting));
        assertEquals("Siren", text(setting, R.id.txtRelay1_user_homeguardbox_setting));

        setting.onBackPressed();
        saveChanges();
        assertTrue(AppHost.waitFor(setting::isFinishing, 20000));
        byte[] rec = stored(GUARD, 0), ext = stored(GUARD, 1);
        assertEquals("Porch", name(rec, 157, 32));
        assertEquals("Siren", name(ext, 21, 24));
        assertEquals(1, ext[146]); // sensor 1's link on: relay 1 in use and on after 5 s
        assertEquals(1, ext[147] & 0x1f);
        assertEquals(1, ext[179] & 0x1f);
        assertEquals(5, ext[181]);

        // a new visit reads them back from the box
        closeAll();
        ActivityUserHomeGuardBoxConfig again = fromMain("SK-StandIn", GUARD);
        assertTrue(AppHost.waitFor(() -> "Siren".equals(text(again, R.id.txtRelay1_user_homeguardbox_config)), 30000));
        assertEquals("Porch", text(again, R.id.txtSensor1_user_homeguardbox_config));
        ActivityUserHomeGuardBoxSetting setting2 = open(again, R.id.imgSetup_user_homeguardbox_config);
        ActivityUserHomeGuardBoxSettingSensor sensor2 = open(setting2, R.id.llayoutSensor1_user_homeguardbox_setting);
        assertEquals(1, ((Spinner) sensor2.findViewById(R.id.spinLinkRelay1_user_homeguardbox_setting_sensor)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) sensor2.findViewById(R.id.spinLinkRelayDelayTime1_user_homeguardbox_setting_sensor)).getSelectedItemPosition());
    }

    @Test
    public void guardBoxCamerasArePickedOnItsWifiOnly() throws Exception {
        ActivityUserHomeGuardBoxConfig config = fromMain("SK-StandIn", GUARD);
        assertTrue(AppHost.waitFor(() -> config.relay1Toggle.isChecked(), 30000));
        ActivityUserHomeGuardBoxSetting setting = open(config, R.id.imgSetup_user_homeguardbox_config);
        ActivityUserHomeGuardBoxSettingCamera cameras = open(setting, R.id.llayoutCamera_user_homeguardbox_setting);
        assertTrue(AppHost.waitFor(() -> cameras.adapter.getCount() > 0, 15000));
        int hall = 0;
        while (((DeviceRecord) cameras.adapter.getItem(hall)).serialLow != 2006) hall++; // the box's RTSP cameras
        assertEquals(1, ((DeviceRecord) cameras.adapter.getItem(hall)).checkState); // linked already
        ((ListView) cameras.findViewById(R.id.lstCamera_user_homeguardbox_setting_camera)).performItemClick(null, hall, 0);
        cameras.findViewById(R.id.imgSure_user_overheaddoor2_vsrc_local).performClick();
        back(setting, cameras);
        assertEquals(0, setting.device.cameraIds[0]);

        AppHost.wifi("HomeNet"); // off the box's own Wi-Fi the cameras are not offered
        setting.findViewById(R.id.llayoutCamera_user_homeguardbox_setting).performClick();
        assertEquals(setting.getString(R.string.dialog_content_skLimit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lcBoxSwitchesRelaysAndKeepsRelayAndSensorSettings() throws Exception {
        ActivityUserLCBoxConfig config = fromMain("SK-StandIn", LC);
        assertTrue(AppHost.waitFor(() -> config.relay3Toggle.isChecked(), 30000));
        config.relay1Toggle.performClick();
        assertTrue(AppHost.waitFor(() -> (stored(LC, 0)[75] & 0x05) == 0x05 && (entry(LC).lcRelayState & 0x05) == 0x05, 15000));

        ActivityUserLCBoxSetting setting = open(config, R.id.imgSetup_user_lcbox_config);
        ActivityUserLCBoxSettingRelay relay = open(setting, R.id.llayoutRelay2_user_lcbox_setting);
        setText(relay, R.id.editName_user_lcbox_setting_relay, "Pump");
        select(relay, R.id.spinRestoreTime_user_lcbox_setting_relay, 3); // 10 s
        back(setting, relay);
        ActivityUserLCBoxSettingSensor sensor = open(setting, R.id.llayoutSensor1_user_lcbox_setting);
        setText(sensor, R.id.editName_user_lcbox_setting_sensor, "Gate");
        back(setting, sensor);
        assertEquals("Pump", text(setting, R.id.txtRelay2_user_lcbox_setting));
        assertEquals("Gate", text(setting, R.id.txtSensor1_user_lcbox_setting));
        setting.onBackPressed();
        saveChanges();
        assertTrue(AppHost.waitFor(setting::isFinishing, 20000));
        assertEquals("Gate", name(stored(LC, 0), 92, 32));
        assertEquals("Pump", name(stored(LC, 1), 45, 24));
        assertEquals(10, stored(LC, 1)[142]);

        closeAll();
        ActivityUserLCBoxConfig again = fromMain("SK-StandIn", LC);
        assertTrue(AppHost.waitFor(() -> "Pump".equals(text(again, R.id.txtRelay02Name_user_lcbox_config)), 30000));
        assertEquals("Gate", text(again, R.id.txtSensor1_user_lcbox_config));
        assertTrue(again.relay1Toggle.isChecked());
    }

    @Test
    public void lcBoxRelayScheduleIsWrittenAndReadBackWithItsWeekdays() throws Exception {
        ActivityUserLCBoxConfig config = fromMain("SK-StandIn", LC);
        assertTrue(AppHost.waitFor(() -> config.relay3Toggle.isChecked(), 30000));
        ActivityUserLCBoxSchedule2List list = open(config, R.id.imgRelay02Schedule_user_lcbox_config);
        assertTrue(AppHost.waitFor(() -> !list.dialogHelper.isLoading(), 15000));
        assertEquals(0, list.adapter.getCount());

        ActivityUserLCBoxSchedule2Setup setup = open(list, R.id.imgTool3_user_common_list);
        setText(setup, R.id.editName_user_lcbox_schedule2_setup, "Evening");
        ActivityUserLCBoxSchedule2SelectWeek week = open(setup, R.id.llayoutWeek_user_lcbox_schedule2_setup);
        for (int day : new int[] {R.id.imgWeekSun_user_lcbox_schedule2_selectweek, R.id.imgWeekMon_user_lcbox_schedule2_selectweek,
                R.id.imgWeekSat_user_lcbox_schedule2_selectweek}) {
            week.findViewById(day).performClick(); // all seven days less Sunday, Monday and Saturday
        }
        back(setup, week);
        setup.findViewById(R.id.imgSetup_user_lcbox_schedule2_setup).performClick();
        back(list, setup);
        assertEquals(1, list.adapter.getCount());

        list.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // save
        assertTrue(AppHost.waitFor(list::isFinishing, 20000));
        back(config, list);

        // the box keeps it: a new visit to relay 2's schedules shows it with its weekdays
        ActivityUserLCBoxSchedule2List again = open(config, R.id.imgRelay02Schedule_user_lcbox_config);
        assertTrue(AppHost.waitFor(() -> again.adapter.getCount() == 1, 15000));
        ((ListView) again.findViewById(R.id.listviewMain_user_common_list)).performItemClick(null, 0, 0);
        ActivityUserLCBoxSchedule2Setup shown = follow(again);
        assertEquals("Evening", ((EditText) shown.findViewById(R.id.editName_user_lcbox_schedule2_setup)).getText().toString());
        assertEquals(0x3C, shown.schedule.gradeByte);
    }
}
