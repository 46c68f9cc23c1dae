package com.box.satrizon.iotshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.standin.StandInPeer;
import com.box.satrizon.utility.CameraDatabaseHelper;
import com.box.satrizon.utility.CameraInfo;
import com.box.satrizon.utility.DiscoveryListener;
import com.box.satrizon.utility.OnvifDiscovery;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** The doorbell, Wi-Fi camera and ONVIF camera screens. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellAndCameraTest {
    static final long BOX = 1001, DOORBELL = 2004, WIFICAM = 2005, ONVIFCAM = 2006, GATECAM = 2015;

    StandInPeer peer;
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    final List<Activity> paused = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        peer = AppHost.startPeer();
        AppHost.wifi("HomeWifi");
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

    /** Opens the main screen and taps the device's tile: the intent the main screen starts (it pauses). */
    Intent fromMain(String name) {
        AppHost.startService(BOX); // the service the main screen starts stays up behind the device screens
        ActivityUserNoBoxMain main = launch(ActivityUserNoBoxMain.class, new Intent());
        View[] tile = new View[1];
        assertTrue(AppHost.waitFor(() -> (tile[0] = tile(main.getWindow().getDecorView(), name)) != null, 40000));
        while (AppHost.started(main) != null) ; // the permission request
        tile[0].performClick();
        Intent opened = AppHost.started(main);
        assertNotNull(opened);
        pause(main);
        return opened;
    }

    static View tile(View v, String name) {
        if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) return (View) v.getParent();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tile(((ViewGroup) v).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /** The box got a media token (command 96) of this kind for the device. */
    boolean token(long deviceId, int kind) {
        for (byte[] f : peer.received) if (f[2] == 96 && f[6 + 8] == (byte) deviceId && f[6 + 19] == kind) return true;
        return false;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean alertSays(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
    }

    void closeAll() {
        for (ActivityController<? extends Activity> c : screens) (paused.contains(c.get()) ? c : c.pause()).stop().destroy();
        screens.clear();
        paused.clear();
    }

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(intent).setClass(RuntimeEnvironment.getApplication(), type));
        screens.add(c);
        return c.setup().get();
    }

    ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> c : screens) if (c.get() == a) return c;
        return null;
    }

    void pause(Activity a) {
        controller(a).pause();
        paused.add(a);
    }

    /** Clicks the view and opens the screen it starts, the way the system would: this one pauses. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        Intent next = AppHost.started(from);
        assertNotNull(next);
        pause(from);
        return launch((Class<T>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** The finished child goes away; its opener gets the result and comes back. */
    void returnTo(Activity opener, Activity child) {
        ActivityController<? extends Activity> c = controller(child);
        c.pause().stop().destroy();
        screens.remove(c);
        shadowOf(opener).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        controller(opener).resume();
        paused.remove(opener);
    }

    @Test
    public void doorbellShowsVideoTalksAndTakesASnapshot() {
        ActivityUserDoorbellMedia media = launch(ActivityUserDoorbellMedia.class, fromMain("FrontDoor"));
        assertEquals("FrontDoor", text(media, R.id.txtName_user_doorbell_media));
        assertEquals("Porch", text(media, R.id.txtEnable_user_doorbell_media));
        // video, then listen: the box frees both channels, the media links open, the stream does not start
        assertTrue(AppHost.waitFor(() -> "Video Connect Fail".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertTrue(AppHost.waitFor(() -> token(DOORBELL, 3) && peer.mediaBytes.containsKey(51499), 15000));
        assertTrue(token(DOORBELL, 6));

        // press to talk: the talk channel, then microphone audio on its link
        int before = peer.mediaBytes.getOrDefault(51498, 0);
        media.findViewById(R.id.imgPush2Talk_user_doorbell_media).performLongClick();
        assertTrue(AppHost.waitFor(() -> token(DOORBELL, 1) && peer.mediaBytes.getOrDefault(51498, 0) > before + 262, 15000));
        View talk = media.findViewById(R.id.imgPush2Talk_user_doorbell_media);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(media.ready);

        // the enable toggle writes the doorbell's record on the box; info opens the version screen
        media.findViewById(R.id.togglebtnEnable_user_doorbell_media).performClick();
        assertTrue(AppHost.waitFor(() -> {
            for (byte[] f : peer.received) if (f[2] == 29 && f[6 + 8] == (byte) DOORBELL && f[6 + 110] == 0) return true;
            return false;
        }, 10000));
        media.findViewById(R.id.imgInformation_user_doorbell_media).performClick();
        assertEquals(ActivityUserDoorbellVersion.class.getName(), AppHost.started(media).getComponent().getClassName());

        // the snapshot is saved from the video frame
        media.findViewById(R.id.imgInterception_user_doorbell_media).performClick();
        AppHost.idle(200);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Screenshot Save in"));
        assertTrue(new File(media.savePath).length() > 0);

        // Behind a dialog-style screen it pauses without stopping; on resume talk and playback come back.
        controller(media).pause().resume();
        assertNotNull(media.audioRecord);
    }

    @Test
    public void doorbellListRowOpensTheDoorbell() {
        AppHost.startService(BOX);
        ChannelSettings box = new ChannelSettings();
        box.boxId = BOX;
        ActivityUserDoorbellList list = launch(ActivityUserDoorbellList.class, new Intent().putExtra("NODE", box).putExtra("KIND", 1));
        ListView rows = list.findViewById(R.id.listviewMain_user_common_list);
        assertTrue(AppHost.waitFor(() -> rows.getAdapter().getCount() > 0, 30000));
        rows.performItemClick(null, 0, 0);
        Intent open = AppHost.started(list);
        assertEquals(ActivityUserDoorbellMedia.class.getName(), open.getComponent().getClassName());
        assertEquals("FrontDoor", ((DeviceRecord) open.getSerializableExtra("DEVICE")).name);
    }

    @Test
    public void doorbellSettingsAreReadFromAndWrittenToTheBox() throws Exception {
        ActivityUserDoorbellMedia media = launch(ActivityUserDoorbellMedia.class, fromMain("FrontDoor"));
        ActivityUserDoorbellSetting setting = open(media, R.id.imgSetup_user_doorbell_media);
        EditText name = setting.findViewById(R.id.editSensorName_user_doorbell_setting);
        assertEquals("Porch", name.getText().toString());
        name.setText("Gate");
        setting.findViewById(R.id.togglebtnNotDisturb_user_doorbell_setting).performClick();

        ActivityUserDoorbellSettingVideoStart start = open(setting, R.id.btnVideoTime_user_doorbell_setting);
        start.findViewById(R.id.rlayout10_user_doorbell_setup_videostart).performClick();
        start.findViewById(R.id.rlayoutOK_user_doorbell_setup_videostart).performClick();
        returnTo(setting, start);
        assertEquals(setting.getString(R.string.act_user_doorbell_setting_videotime_10),
                text(setting, R.id.btnVideoTime_user_doorbell_setting));

        setting.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // save
        assertTrue(AppHost.waitFor(setting::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

        BoxInfo stored = new AppSettings(RuntimeEnvironment.getApplication()).getDevice(BOX, DOORBELL);
        assertEquals(1, stored.notDisturb);
        assertEquals(10, stored.videoStandTime);
        closeAll();
        media = launch(ActivityUserDoorbellMedia.class, fromMain("FrontDoor")); // read back from the box
        assertEquals("Gate", text(media, R.id.txtEnable_user_doorbell_media));
    }

    @Test
    public void wifiCameraOpensWaitsForAStreamThatDoesNotStartAndShowsItsVersion() throws Exception {
        ActivityUserWifiCamMedia media = launch(ActivityUserWifiCamMedia.class, fromMain("GardenCam"));
        assertEquals("GardenCam", text(media, R.id.textDeviceName_user_wificam_config));
        assertTrue(AppHost.waitFor(() -> token(WIFICAM, 6) && peer.mediaBytes.containsKey(51501), 20000));
        assertTrue(AppHost.waitFor(() -> alertSays(media.getString(R.string.dialog_content_timeout)), 20000));
        assertTrue(media.rtspPlayer != null && !media.rtspPlayer.isStart()); // tried, did not start

        ActivityUserWifiCamConfig config = open(media, R.id.imgSetup_user_wificam_config);
        assertEquals(config.getString(R.string.act_user_version_ver) + "2.0.1", text(config, R.id.txtVersion_user_wificam_config));
    }

    @Test
    public void onvifCameraOpensMovesThroughTheBoxAndKeepsItsSource() throws Exception {
        ActivityUserOnvifCamMedia media = launch(ActivityUserOnvifCamMedia.class, fromMain("HallCam"));
        assertTrue(AppHost.waitFor(() -> "Video Connect Fail".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertTrue(AppHost.waitFor(() -> token(ONVIFCAM, 6) && peer.mediaBytes.containsKey(51501), 10000));

        // the up pad: move up while pressed, stop on release
        View up = media.findViewById(R.id.llayoutDirCU_user_wificam_config);
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        up.performClick();
        List<Integer> moves = new ArrayList<>();
        assertTrue(AppHost.waitFor(() -> {
            moves.clear();
            for (byte[] f : peer.received) if (f[2] == (byte) 0xB0 && f[6 + 8] == (byte) ONVIFCAM) moves.add((int) f[6 + 20]);
            return moves.size() >= 2;
        }, 10000));
        assertEquals(List.of(1, 0x10), moves);

        ActivityUserOnvifCamSetting setting = open(media, R.id.imgSetup_user_wificam_config);
        ((Spinner) setting.findViewById(R.id.spinSource_user_onvifcam_setting)).setSelection(1);
        setting.onBackPressed();
        assertEquals(-77, shadowOf(setting).getResultCode());
        assertEquals(1, new CameraDatabaseHelper(RuntimeEnvironment.getApplication()).findCameraByKitmac(ONVIFCAM).source);
    }

    /** Taps the camera's row in the list and answers the user and password dialog it shows. */
    static void answerCameraPassword(ActivityUserWifiCamList list, long device, String password) {
        ListView rows = list.findViewById(R.id.listviewMain_user_common_list);
        int row = 0;
        while (((DeviceRecord) rows.getAdapter().getItem(row)).serialLow != device) row++;
        rows.performItemClick(null, row, row);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.editUser_dialog_onvif_auth)).setText("admin");
        ((EditText) ask.findViewById(R.id.editPassword_dialog_onvif_auth)).setText(password);
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // the OK label
    }

    @Test
    public void cameraListRefusesAWrongPasswordOfAnUnconfirmedCameraAndOpensWithTheRightOne() throws Exception {
        AppHost.startService(BOX);
        ActivityUserMainGrid grid = launch(ActivityUserMainGrid.class, new Intent());
        ActivityUserBoxList boxes = open(grid, R.id.llayoutWifiCam_user_main);
        ListView boxRows = boxes.findViewById(R.id.listviewMain_user_common_list);
        assertTrue(AppHost.waitFor(() -> boxRows.getAdapter().getCount() > 0, 20000));
        boxRows.performItemClick(null, 0, 0); // the stand-in box, logged in with its kept password
        Intent next = AppHost.started(boxes);
        pause(boxes);
        ActivityUserWifiCamList list = launch(ActivityUserWifiCamList.class, next);
        assertTrue(AppHost.waitFor(() -> {
            ListView rows = list.findViewById(R.id.listviewMain_user_common_list);
            for (int i = 0; i < rows.getAdapter().getCount(); i++) if (((DeviceRecord) rows.getAdapter().getItem(i)).serialLow == GATECAM) return true;
            return false;
        }, 20000));

        answerCameraPassword(list, GATECAM, "cam9999");
        assertTrue(AppHost.waitFor(() -> "認證失敗".equals(ShadowToast.getTextOfLatestToast()), 15000));
        AppHost.idle(1000); // the record comes back on the server session too
        assertNull(AppHost.started(list));
        answerCameraPassword(list, GATECAM, "cam1234"); // its cam line's password
        Intent[] opened = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (opened[0] = AppHost.started(list)) != null, 15000));
        assertEquals(ActivityUserOnvifCamMedia.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(GATECAM, ((DeviceRecord) opened[0].getSerializableExtra("DEVICE")).serialLow);
    }

    @Test
    public void onvifDiscoveryListsTheAnnouncedCameraAndVerifiesItWithItsPassword() {
        OnvifDiscovery scan = new OnvifDiscovery();
        List<Boolean> updates = new CopyOnWriteArrayList<>();
        scan.setListener(new DiscoveryListener() {
            public void onSearchComplete() {
                for (Object c : scan.getDevices()) scan.setDeviceCredentials(((CameraInfo) c).uuid, "admin", "wrong");
            }

            public void onDeviceUpdate(UUID uuid, boolean verified) {
                updates.add(verified);
            }
        });
        scan.startSearch();
        try {
            // a wrong password: the camera answers, so it is listed, but its stream is not given out
            assertTrue(AppHost.waitFor(() -> updates.size() == 1, 15000));
            assertEquals(List.of(false), updates);
            CameraInfo cam = (CameraInfo) scan.collectDevices(true).get(0);
            assertEquals("127.0.0.1", cam.host);
            assertEquals(UUID.fromString("5f0c2b7e-1d2a-4c3b-9e8f-0a1b2c3d4e5f"), cam.uuid);

            assertTrue(scan.setDeviceCredentials(cam.uuid, "admin", "cam1234"));
            assertTrue(AppHost.waitFor(() -> updates.size() == 2, 15000));
            cam = (CameraInfo) scan.collectDevices(true).get(0);
            assertTrue(cam.verified);
            assertEquals(554, cam.port);
            assertEquals("live/main", cam.tail);
        } finally {
            scan.stopSearch();
        }
    }
}
