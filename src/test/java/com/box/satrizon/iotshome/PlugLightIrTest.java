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
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.ItemSlot;
import com.box.satrizon.standin.StandInPeer;
import com.box.satrizon.utility.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/** Smart plugs, their schedules and power use, the light controller and the IR remote. */
@RunWith(RobolectricTestRunner.class)
public class PlugLightIrTest {
    static final long BOX = 1001, PLUG = 2003, PLUG_V2 = 2010, LIGHT = 2011, IR = 2012;

    StandInPeer peer;
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        peer = AppHost.startPeer();
        AppHost.wifi("HomeWifi");
        AppHost.boxPassword(BOX, "1234");
        AppHost.startService(BOX); // as the main screen leaves it
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<? extends Activity> c : screens) c.pause().stop().destroy();
        AppHost.end(peer);
    }

    ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> c : screens) if (c.get() == a) return c;
        return null;
    }

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(intent).setClass(app, type));
        screens.add(c);
        return c.setup().get();
    }

    /** Launches a screen and waits until its connect completes: its listener swaps the node it had for the service's. */
    <T extends Activity> T open(Class<T> type, Intent intent, Function<T, ChannelSettings> node) {
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(intent).setClass(app, type)).create().start();
        screens.add(c);
        ChannelSettings given = node.apply(c.get());
        c.postCreate(null).resume().visible();
        assertTrue(AppHost.waitFor(() -> node.apply(c.get()) != given, 30000));
        return c.get();
    }

    /** Opens the screen a click started, pausing the one it came from as the system would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T click(Activity from, int id, Function<T, ChannelSettings> node) throws Exception {
        from.findViewById(id).performClick();
        Intent next = AppHost.started(from);
        assertNotNull(next);
        controller(from).pause();
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return node == null ? launch(type, next) : open(type, next, node);
    }

    <T extends Activity> T click(Activity from, int id) throws Exception {
        return click(from, id, null);
    }

    /** The screen ends; the system pauses it, and its onPause lets go of the service. */
    void finished(Activity a) {
        assertTrue(AppHost.waitFor(a::isFinishing, 15000));
        controller(a).pause();
    }

    /** Hands a finished child's result back to its opener and resumes it. */
    void back(Activity from, Activity child, Intent started) {
        finished(child);
        shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        controller(from).resume();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Types into the open edit-name dialog and presses its OK (the negative button). */
    static void rename(String name) {
        ((EditText) shadowOf(dialog()).getView()).setText(name);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle(0);
    }

    /** Back on a changed screen asks first; its OK (the negative button) saves. */
    void backAndSave(Activity a) {
        a.onBackPressed();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        finished(a);
    }

    ActivityUserSmartplugConfig openPlug(long id) {
        ActivityUserSmartplugConfig plug = launch(ActivityUserSmartplugConfig.class, AppHost.opener(BOX, id));
        // modified: the plug's settings (87) arrived
        assertTrue(AppHost.waitFor(() -> plug.modified, 30000));
        return plug;
    }

    byte[] state(long id) {
        return peer.record(id, 0);
    }

    byte[] settings(long id) {
        return peer.record(id, 3);
    }

    @Test
    public void plugKeepsItsNotifyFlagsAndSwitchesOnAndOff() throws Exception {
        ActivityUserSmartplugConfig plug = openPlug(PLUG);
        // PlayerRecord checksumA (offset 94) is the notify-on flag, luck (72) the power switch.
        ActivityUserSmartplugSetting setting = click(plug, R.id.imgSetup_user_smartplug_config, a -> a.node);
        setting.togNotifyOn.performClick();
        backAndSave(setting);
        assertEquals(1, state(PLUG)[94]);

        ChannelSettings before = plug.node;
        controller(plug).resume();
        assertTrue(AppHost.waitFor(() -> plug.node != before, 30000));
        plug.tbtn1.performClick();
        assertTrue(AppHost.waitFor(() -> state(PLUG)[72] == 1, 10000));
        assertTrue(AppHost.waitFor(plug.tbtn1::isChecked, 10000)); // a refresh sent before the switch may come first
        plug.tbtn1.performClick();
        assertTrue(AppHost.waitFor(() -> state(PLUG)[72] == 0, 10000));
    }

    @Test
    public void temperatureLimitEnteredInFahrenheitIsKeptInCelsius() throws Exception {
        ActivityUserSmartplugConfig plug = openPlug(PLUG);
        plug.tbtn2.performClick(); // show Fahrenheit
        ActivityUserSmartplugTemperconfig temper = click(plug, R.id.imgTemper_user_smartplug_config, a -> a.node);
        assertEquals("32.0", temper.editTemper.getText().toString());
        // An empty entry saved with the setup image is refused, as back refuses it, and the screen stays.
        temper.editTemper.setText("");
        temper.findViewById(R.id.imgSetup_user_smartplug_temperconfig).performClick();
        assertEquals(temper.getString(R.string.dialog_content_invalid_value), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(temper.isFinishing());
        temper.editTemper.setText("77");
        temper.togEnable.performClick();
        backAndSave(temper);
        // SkillInfo castByte (5) is the limit switch, costShort (7-8) the limit in Celsius.
        assertEquals(1, settings(PLUG)[5]);
        assertEquals(25, settings(PLUG)[7]);
    }

    @Test
    public void scheduleV1IsWrittenAndReadBack() throws Exception {
        ActivityUserSmartplugConfig plug = openPlug(PLUG);
        ActivityUserSmartplugScheduleList list = click(plug, R.id.imgSchedule_user_smartplug_config);
        list.scriptButton.performClick();
        rename("Night");
        list.enableToggle.performClick();
        // The day grid: 8.3 columns (hours, then Monday to Sunday) by 24 hour rows; Monday 07:00.
        ActivityUserSmartplugScheduleDay day = click(list, R.id.txtSetScript_user_smartplug_schedulelist);
        Intent toDay = day.getIntent();
        tap(day.scheduleView, 1.5f / 8.3f, 7.5f / 24);
        // The time grid: 8 columns (margin, hours, six slots) by 25 rows (a header, then the hours).
        Intent toTime = AppHost.started(day);
        assertNotNull(toTime);
        controller(day).pause();
        ActivityUserSmartplugScheduleTime time = launch(ActivityUserSmartplugScheduleTime.class, toTime);
        assertEquals(1, time.week); // Monday
        tap(time.scheduleView, 2.0f / 8, 8.5f / 25); // slot 0 at 07:00
        tap(time.scheduleView, 4.0f / 8, 8.5f / 25); // slot 2
        time.onBackPressed();
        back(day, time, toTime);
        day.onBackPressed();
        back(list, day, toDay);
        backAndSave(list);
        assertEquals("Night", NetworkUtils.bytesToStringTrimmed(Arrays.copyOfRange(settings(PLUG), 10, 34)));
        // SkillInfo effectBytes (34-201): Sunday's 24 hours first, so Monday 07:00 is byte 34 + 24 + 7.
        assertEquals(0x05, settings(PLUG)[34 + 24 + 7]);

        ActivityUserSmartplugConfig again = openPlug(PLUG);
        ActivityUserSmartplugScheduleList read = click(again, R.id.imgSchedule_user_smartplug_config);
        assertEquals("Night", read.scriptButton.getText().toString());
        assertTrue(read.enableToggle.isChecked());
        assertEquals(0x05, read.scheduleTables[0][24 + 7]);
    }

    /** A finger down and up at this fraction of the view's width and height, through its screen's window. */
    static void tap(View view, float fx, float fy) {
        AppHost.idle(0); // laid out
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + fx * view.getWidth(), y = at[1] + fy * view.getHeight();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        AppHost.idle(0);
    }

    @Test
    public void scheduleV2IsWrittenAndReadBack() throws Exception {
        ActivityUserSmartplugConfig plug = openPlug(PLUG_V2);
        ActivityUserDoorbellVersion version = click(plug, R.id.imgVersion_user_smartplug_config);
        assertTrue(version.versionText.getText().toString().endsWith("SPLUG-30"));
        controller(version).pause();
        controller(plug).resume();

        ActivityUserSmartplugSchedule2List list = click(plug, R.id.imgSchedule_user_smartplug_config, a -> a.node);
        assertTrue(AppHost.waitFor(() -> !list.dialog.isLoading(), 10000));
        list.findViewById(R.id.imgTool3_user_common_list).performClick();
        Intent add = AppHost.started(list);
        controller(list).pause();
        ActivityUserSmartplugSchedule2Setup setup = launch(ActivityUserSmartplugSchedule2Setup.class, add);
        setup.findViewById(R.id.imgSetup_user_smartplug_schedule2_setup).performClick();
        ChannelSettings before = list.node;
        back(list, setup, add);
        assertEquals(1, list.adapter.getCount());
        assertTrue(AppHost.waitFor(() -> list.node != before, 30000)); // connected again
        backAndSave(list);
        // The box's week mask follows the enabled schedule's days.
        assertTrue(AppHost.waitFor(() -> settings(PLUG_V2)[9] == 0x7F, 30000));

        ActivityUserSmartplugSchedule2List read = launch(ActivityUserSmartplugSchedule2List.class, AppHost.opener(BOX, PLUG_V2));
        assertTrue(AppHost.waitFor(() -> read.adapter.getCount() == 1, 30000));
        assertEquals("ScheduleName", NetworkUtils.bytesToStringTrimmed(((ItemSlot) read.adapter.getItem(0)).optionBytes));
    }

    @Test
    public void scheduleNameIsNeverEmptyAndFitsItsBytes() throws Exception {
        ActivityUserSmartplugSchedule2Setup setup = launch(ActivityUserSmartplugSchedule2Setup.class, AppHost.opener(BOX, PLUG_V2));
        setup.nameView.performClick();
        rename("  ");
        assertEquals("ScheduleName", setup.nameView.getText().toString());
        setup.nameView.performClick();
        rename("一二三四五六七八九十壹"); // 33 bytes: the last character does not fit
        assertEquals("一二三四五六七八九十", NetworkUtils.bytesToStringTrimmed(setup.schedule.optionBytes));
    }

    @Test
    public void powerUseChartShowsThePlugsUseAndTheUsageLimitIsSaved() throws Exception {
        ActivityUserSmartplugPowerusedConfig use = click(openPlug(PLUG), R.id.imgWatt_user_smartplug_config);
        TextView total = use.findViewById(R.id.textPowerUsedValue);
        assertTrue(AppHost.waitFor(() -> "約已使用 2.5 kwh".equals(total.getText().toString()), 30000));
        assertEquals(24, use.points.size());

        settings(PLUG)[4] = 7; // the accounting day the box holds, not one the picker offers
        ActivityUserSmartplugPowerusedLimit limit = click(use, R.id.imgSetup_user_smartplug_powerused_config);
        assertTrue(AppHost.waitFor(() -> !limit.firstLoad, 30000));
        assertEquals("每月第1天", limit.accountingDayView.getText().toString());
        ActivityUserSmartplugPowerusedAccountingDay day = click(limit, R.id.textAccountingDay_smartplug_powerused_limit);
        day.selectDay(2); // day 10
        day.findViewById(R.id.imgOK_user_smartplug_powerused_accountingday).performClick();
        back(limit, day, day.getIntent());
        long asked = peer.received.stream().filter(f -> f[2] == 86 && f[25] == 6).count();
        assertTrue(AppHost.waitFor(() -> peer.received.stream().filter(f -> f[2] == 86 && f[25] == 6).count() > asked + 1, 10000));
        assertEquals("每月第10天", limit.accountingDayView.getText().toString()); // kept over the plug's replies
        limit.useLimitView.setText("300");
        backAndSave(limit);
        // SkillInfo skillIdShort (1-2) is the usage limit, cooldownByte (4) the accounting day.
        assertEquals(300, (settings(PLUG)[1] & 0xff) | settings(PLUG)[2] << 8);
        assertEquals(10, settings(PLUG)[4]);
    }

    @Test
    public void lightSwitchesOnAndOff() {
        ActivityUserLightCtrlConfig light = launch(ActivityUserLightCtrlConfig.class, AppHost.opener(BOX, LIGHT));
        assertTrue(AppHost.waitFor(() -> light.pending, 30000));
        light.switchToggle.performClick();
        assertTrue(AppHost.waitFor(() -> state(LIGHT)[72] == 1, 10000));
        assertTrue(AppHost.waitFor(() -> light.switchToggle.isEnabled(), 10000));
        light.switchToggle.performClick();
        assertTrue(AppHost.waitFor(() -> state(LIGHT)[72] == 0, 10000));
        assertFalse(light.switchToggle.isChecked());
    }

    @Test
    public void irButtonSendsItsCommandAndItsSetupAndBackImagesWork() {
        ActivityUserIRConfig ir = open(ActivityUserIRConfig.class, AppHost.opener(BOX, IR), a -> a.node);
        assertEquals("IRRemote", ir.device.name);
        ir.findViewById(R.id.button131).performClick();
        assertTrue(AppHost.waitFor(() -> state(IR)[72] == (byte) 0x83, 10000));
        assertEquals("IRRemote", ((DeviceRecord) AppHost.opener(BOX, IR).getSerializableExtra("DEVICE")).name); // read back from the box
        ir.findViewById(R.id.imgSetup_user_overheaddoor_config).performClick();
        assertEquals(ActivityUserSmartplugSetting.class.getName(), AppHost.started(ir).getComponent().getClassName());
        ir.findViewById(R.id.imgBack_user_overheaddoor_config).performClick();
        assertTrue(ir.isFinishing());
    }
}
