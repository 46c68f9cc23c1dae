package com.box.satrizon.iotshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.hicam.ActivityUserHicameraAddLanSearchSetting;
import com.box.satrizon.iotshome.hicamplay.ActivityUserHicameraUseLiveScreen;
import com.box.satrizon.iotshome.hicamplay.ActivityUserHicameraUsePlayback;
import com.box.satrizon.iotshome.hicamplay.widget.ViewPlaybackBar;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.standin.StandInPeer;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.callback.ICameraPlayStateCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * A HiCamera (the stand-in camera SDK, stubs/com/velrevia) watched live and played back, its
 * settings and a new one put on Wi-Fi. The stand-in box holds the
 * camera as PorchHiCam (type 19), its UID in the device's ext record.
 */
@RunWith(RobolectricTestRunner.class)
public class HiCameraTest {
    static final String UID = "SATR-000001-ABCDE";
    final Application app = RuntimeEnvironment.getApplication();
    StandInPeer peer;
    Intent liveIntent;
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    final Map<Activity, Intent> openedWith = new HashMap<>();
    /** What a camera session answered (IOCtrl type -> data) and the session states it went through. */
    final Map<Integer, byte[]> answers = new ConcurrentHashMap<>();
    final List<Integer> states = new CopyOnWriteArrayList<>();
    final ICameraIOSessionCallback recorder = new ICameraIOSessionCallback() {
        public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
            answers.put(type, data);
        }

        public void receiveSessionState(HiCamera camera, int state) {
            states.add(state);
        }
    };

    interface Step {
        void run(ActivityController<?> screen) throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        peer = AppHost.startPeer();
        AppHost.wifi("HomeWifi");
        AppHost.boxPassword(1001, "1234");
        AppHost.startService(1001);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<? extends Activity> c : screens) c.pause().stop();
        AppHost.end(peer);
        for (String password : new String[]{"admin", "cam2"}) { // the camera back to its factory settings
            HiCamera camera = new HiCamera(app, UID, "admin", password);
            camera.connect();
            camera.sendIOCtrl(37122, null);
        }
        AppHost.idle(0);
    }

    <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(intent).setClass(app, type));
        screens.add(c);
        openedWith.put(c.get(), intent);
        return c.setup();
    }

    /** The screen the last click started, opened the way the system would (the opener stops). */
    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> follow(ActivityController<?> from) throws Exception {
        Intent next = AppHost.started(from.get());
        from.pause().stop();
        return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
    }

    <T extends Activity> ActivityController<T> open(ActivityController<?> from, int id) throws Exception {
        from.get().findViewById(id).performClick();
        return follow(from);
    }

    /** The opener gets the finished screen's result, then starts again. */
    void back(ActivityController<?> to, Activity from) {
        assertTrue(AppHost.waitFor(from::isFinishing, 10000));
        shadowOf(to.get()).receiveResult(openedWith.get(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        to.restart().resume();
    }

    static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(ActivityController<?> c, int id, String text) {
        ((EditText) c.get().findViewById(id)).setText(text);
    }

    static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Picks the row with this text in the screen's list (the common list layout). */
    static void pick(ActivityController<?> c, String row) {
        ListView list = c.get().findViewById(R.id.listviewMain_user_common_list);
        assertTrue(row, AppHost.waitFor(() -> JuPadAndExternalBoxTest.rows(c.get(), R.id.listviewMain_user_common_list).contains(row), 10000));
        shadowOf(list).performItemClick(JuPadAndExternalBoxTest.rows(c.get(), R.id.listviewMain_user_common_list).indexOf(row));
    }

    /** The live view as the main screen opens it for the box's HiCamera, once the camera is connected. */
    ActivityController<ActivityUserHicameraUseLiveScreen> liveView() throws Exception {
        ActivityController<ActivityUserNoBoxMain> main = start(ActivityUserNoBoxMain.class, new Intent());
        assertTrue(AppHost.waitFor(() -> {  // its cell holds the box's record of it, with its UID
            for (Object cell : main.get().gridCells) if (((BoxItem) cell).info != null && UID.equals(((BoxItem) cell).info.hicamUid)) return true;
            return false;
        }, 40000));
        View[] tile = new View[1];
        assertTrue(AppHost.waitFor(() -> (tile[0] = MainScreenTest.tile(main.get().getWindow().getDecorView(), "PorchHiCam")) != null, 40000));
        tile[0].performClick();
        liveIntent = AppHost.started(main.get());
        assertEquals(ActivityUserHicameraUseLiveScreen.class.getName(), liveIntent.getComponent().getClassName());
        main.pause().stop();
        return connected(start(ActivityUserHicameraUseLiveScreen.class, liveIntent));
    }

    /** The flip and mirror images come from the camera's display settings, read once it is connected. */
    static <T extends Activity> ActivityController<T> connected(ActivityController<T> live) {
        assertTrue(AppHost.waitFor(() -> image(live.get(), R.id.imgFlip_view_livescreen_page_setup) == R.drawable.img_hicam_flip_buttom_0, 20000));
        return live;
    }

    @Test
    public void liveViewFromTheMainScreenConnectsAndItsControlsReachTheCamera() throws Exception {
        Activity live = liveView().get();
        assertEquals(UID, liveIntent.getStringExtra("HICAM_UID"));
        assertEquals("admin", liveIntent.getStringExtra("HICAM_USER")); // the box holds none: the camera's default
        assertEquals("admin", liveIntent.getStringExtra("HICAM_PASSWORD"));
        VelreViaManager.getInstance().camera.registerIOSessionListener(recorder);

        live.findViewById(R.id.btnPlay_user_hicamera_use_livescreen).performClick();
        assertEquals(R.drawable.img_hicam_play_button_0, image(live, R.id.btnPlay_user_hicamera_use_livescreen)); // paused
        live.findViewById(R.id.btnSound_user_hicamera_use_livescreen).performClick();
        assertEquals(R.drawable.img_hicam_sound_on_button_0, image(live, R.id.btnSound_user_hicamera_use_livescreen));
        live.findViewById(R.id.imgMirror_view_livescreen_page_setup).performClick();
        assertEquals(R.drawable.img_hicam_mirror_buttom_1, image(live, R.id.imgMirror_view_livescreen_page_setup));

        // pan-tilt: a press moves, the release stops
        live.findViewById(R.id.imgdot02_user_hicamera_use_livescreen).performClick();
        assertEquals(R.drawable.img_hicam_img_dot_w, image(live, R.id.imgdot02_user_hicamera_use_livescreen));
        View up = live.findViewById(R.id.llayoutDirCU_view_livescreen_page_ptz);
        View pad = live.findViewById(R.id.llayoutDirection_view_livescreen_page_ptz);
        touch(up, MotionEvent.ACTION_DOWN);
        AppHost.idle(0);
        assertTrue(answers.remove(33025) != null);
        assertEquals(R.drawable.img_hicam_direction_up, shadowOf(pad.getBackground()).getCreatedFromResId());
        up.performClick();
        AppHost.idle(0);
        assertTrue(answers.containsKey(33025));
        assertEquals(R.drawable.img_hicam_direction_buttom, shadowOf(pad.getBackground()).getCreatedFromResId());

        // push to talk
        live.findViewById(R.id.imgdot03_user_hicamera_use_livescreen).performClick();
        View mic = live.findViewById(R.id.imgMic_view_livescreen_page_mic);
        touch(mic, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.img_hicam_mic2_buttom_1, image(live, R.id.imgMic_view_livescreen_page_mic));
        touch(mic, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.img_hicam_mic2_buttom_0, image(live, R.id.imgMic_view_livescreen_page_mic));

        // the snapshot saves the picture shown, of the stream's size
        live.findViewById(R.id.btnSnapshot_user_hicamera_use_livescreen).performClick();
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("圖片儲存於:"));
        BitmapFactory.Options image = new BitmapFactory.Options();
        image.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.substring("圖片儲存於:".length()), image);
        assertEquals(1280, image.outWidth);
        assertEquals(720, image.outHeight);

        // HD -> SD reconnects the camera; it shows the mirror it keeps
        live.findViewById(R.id.imgdot01_user_hicamera_use_livescreen).performClick();
        live.findViewById(R.id.imgHDSD_view_livescreen_page_setup).performClick();
        assertEquals(R.drawable.img_hicam_hdsd_buttom_0, image(live, R.id.imgHDSD_view_livescreen_page_setup));
        answers.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(AppHost.waitFor(() -> answers.containsKey(12549), 5000));
        assertEquals(List.of(0, 4), states);
        assertEquals(1, new VelreViaDefines.HI_P2P_S_DISPLAY(answers.get(12549)).u32Mirror);
    }

    /** Local midnight, days before today, in ms. */
    static long midnight(int daysBack) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysBack);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** The playback screen as the live view opens it: today's list, none on the camera's card (cameras.txt). */
    ActivityController<ActivityUserHicameraUsePlayback> playback() throws Exception {
        ActivityController<ActivityUserHicameraUsePlayback> playback = open(liveView(), R.id.btnPlayback_user_hicamera_use_livescreen);
        ViewPlaybackBar bar = playback.get().findViewById(R.id.viewPlaybackBar_user_hicamera_use_playback);
        AppHost.idle(300);
        for (int minute = 0; minute < 24 * 60; minute++) assertFalse(bar.getIsRecData(minute));
        return playback;
    }

    /** Picks the day daysBack before today in the screen's date dialog: the list from then to now. */
    static void pickDay(ActivityController<ActivityUserHicameraUsePlayback> playback, int daysBack) {
        playback.get().findViewById(R.id.imgCalendar_user_hicamera_use_playback).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(midnight(daysBack));
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    }

    static void play(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void playbackListsOnlyTheRecordingsOfTheAskedRange() throws Exception {
        ActivityController<ActivityUserHicameraUsePlayback> playback = playback();
        ViewPlaybackBar bar = playback.get().findViewById(R.id.viewPlaybackBar_user_hicamera_use_playback);
        pickDay(playback, 1); // 08:00-08:30 and 13:15-13:45 yesterday; 10:00-10:20 three days back is before
        assertTrue(AppHost.waitFor(() -> bar.getIsRecData(8 * 60 + 10), 10000));
        assertTrue(bar.getIsRecData(13 * 60 + 44));
        assertFalse(bar.getIsRecData(12 * 60));
        assertFalse(bar.getIsRecData(8 * 60 + 30));
        assertFalse(bar.getIsRecData(10 * 60 + 10));

        // the list asked for ranges of its own: only what has a part in each
        HiCamera camera = new HiCamera(app, UID, "admin", "admin");
        camera.registerIOSessionListener(recorder);
        camera.connect();
        long hour = 3600000;
        long[][] ranges = {{midnight(1), midnight(1) + 8 * hour + 900000}, {midnight(3), midnight(2)}, {midnight(2), midnight(1)}};
        int[][] starts = {{8}, {10}, {}};
        for (int i = 0; i < ranges.length; i++) {
            answers.remove(8193);
            camera.sendIOCtrl(8193, VelreViaDefines.HI_P2P_S_PB_LIST_REQ.parseContent(0, ranges[i][0], ranges[i][1], (byte) 0, 1));
            assertTrue(AppHost.waitFor(() -> answers.containsKey(8193), 5000));
            byte[] list = answers.get(8193);
            assertEquals(starts[i].length, list[9]);
            for (int k = 0; k < starts[i].length; k++) {
                assertEquals(starts[i][k], new VelreViaDefines.HI_P2P_FILE_INFO(Arrays.copyOfRange(list, 12 + 24 * k, 36 + 24 * k)).sStartTime.hour);
            }
        }
    }

    @Test
    public void playbackPlaysARecordingShowsItsProgressSeeksAndRefusesATimeWithNone() throws Exception {
        ActivityController<ActivityUserHicameraUsePlayback> playback = playback();
        pickDay(playback, 3); // 10:00 three days back, 08:00 and 13:15 yesterday
        TextView time = playback.get().findViewById(R.id.txtBarTime_user_hicamera_use_playback);
        HiCamera camera = VelreViaManager.getInstance().camera;
        List<Integer> played = new CopyOnWriteArrayList<>();
        camera.registerPlayStateListener(new ICameraPlayStateCallback() {
            public void callbackState(HiCamera c, int state, int width, int height) {
                played.add(state);
            }

            public void callbackPlayUTC(HiCamera c, int utc) {
            }
        });
        assertTrue(AppHost.waitFor(() -> played.contains(0), 10000)); // the first recording, 08:00
        play(Duration.ofSeconds(150));
        assertEquals("08:02", time.getText().toString());

        camera.registerIOSessionListener(recorder);
        View scroll = playback.get().findViewById(R.id.scrollPlaybackBar_user_hicamera_use_playback);
        touch(scroll, MotionEvent.ACTION_MOVE);
        playback.get().setTimeMinute(13 * 60 + 20); // dragged there
        touch(scroll, MotionEvent.ACTION_UP);
        play(Duration.ofMillis(200));
        assertEquals("13:20", time.getText().toString());
        assertTrue(AppHost.waitFor(() -> answers.containsKey(16677) && played.contains(2), 5000)); // the seek to it
        play(Duration.ofSeconds(90));
        assertEquals("13:21", time.getText().toString()); // resumed there

        // a time with no recording: refused, the playback ends and its time stays
        VelreViaDefines.STimeDay noon = new VelreViaDefines.STimeDay(null);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(midnight(1));
        noon.year = day.get(Calendar.YEAR);
        noon.month = day.get(Calendar.MONTH) + 1;
        noon.day = day.get(Calendar.DAY_OF_MONTH);
        noon.hour = 12;
        played.clear();
        camera.startPlayback(noon, null);
        play(Duration.ofSeconds(120));
        assertEquals(List.of(1), played);
        assertEquals("13:21", time.getText().toString());

        // yesterday, with two recordings after the third was dragged to: its first one plays
        played.clear();
        pickDay(playback, 1);
        assertTrue(AppHost.waitFor(() -> played.contains(0), 10000));
        play(Duration.ofSeconds(30));
        assertEquals("08:00", time.getText().toString());
    }

    static Function<Activity, String> shown(int id) {
        return a -> {
            View v = a.findViewById(id);
            return v instanceof ToggleButton ? String.valueOf(((ToggleButton) v).isChecked())
                    : v instanceof Spinner ? String.valueOf(((Spinner) v).getSelectedItemPosition()) : ((TextView) v).getText().toString();
        };
    }

    static Step seek(int id, int progress) {
        return c -> ((SeekBar) c.get().findViewById(id)).setProgress(progress);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void settingsScreensReadTheCameraChangeItAndReadTheChangeBack() throws Exception {
        ActivityController<?> menu = open(liveView(), R.id.imgSetting_view_livescreen_page_setup);
        Step wifi = c -> {
            ActivityController<?> list = open(c, R.id.llayoutWIFI_user_hicamera_use_setting_wifi); // the camera's scan
            pick(list, "Satrizon-Home");
            back(c, list.get());
            type(c, R.id.editPassword_user_hicamera_use_setting_wifi, "home1234");
        };
        Object[][] cases = { // menu row, the value shown, as read first, the change, its save button, as read back
            {R.id.llayoutAudio_user_hicamera_use_setting, shown(R.id.txtInVolume_user_hicamera_use_setting_audio), "50",
                seek(R.id.seekbarInVolume_user_hicamera_use_setting_audio, 69), R.id.imgSetup_user_hicamera_use_setting_audio, "70"},
            {R.id.llayoutVideo_user_hicamera_use_setting, shown(R.id.editMBitRate_user_hicamera_use_setting_video), "2048",
                (Step) c -> type(c, R.id.editMBitRate_user_hicamera_use_setting_video, "1536"), R.id.imgSetup_user_hicamera_use_setting_video, "1536"},
            {R.id.llayoutAlarm_user_hicamera_use_setting, shown(R.id.spinLevel_user_hicamera_use_setting_alarm), "1",
                (Step) c -> ((Spinner) c.get().findViewById(R.id.spinLevel_user_hicamera_use_setting_alarm)).setSelection(2),
                R.id.imgSetup_user_hicamera_use_setting_alarm, "2"},
            {R.id.llayoutAlarmAction_user_hicamera_use_setting, shown(R.id.tbtnSDRec_user_hicamera_use_setting_alarmaction), "false",
                (Step) c -> c.get().findViewById(R.id.tbtnSDRec_user_hicamera_use_setting_alarmaction).performClick(),
                R.id.imgSetup_user_hicamera_use_setting_alarmaction, "true"},
            {R.id.llayoutRecoedSchedule_user_hicamera_use_setting, shown(R.id.txtDuration_user_hicamera_use_setting_schedule), "600",
                seek(R.id.seekbarDuration_user_hicamera_use_setting_schedule, 285), R.id.imgSetup_user_hicamera_use_setting_schedule, "300"},
            {R.id.llayoutSDCard_user_hicamera_use_setting, shown(R.id.txtFreeSize_user_hicamera_use_setting_sdcard), "11264 MB",
                (Step) c -> c.get().findViewById(R.id.llayoutFormat_user_hicamera_use_setting_sdcard).performClick(),
                R.id.imgBack_user_hicamera_use_setting_sdcard, "14837 MB"},
            {R.id.llayoutWIFI_user_hicamera_use_setting, shown(R.id.txtSSID_user_hicamera_use_setting_wifi), "",
                wifi, R.id.imgSetup_user_hicamera_use_setting_wifi, "Satrizon-Home"},
        };
        for (Object[] c : cases) {
            Function<Activity, String> value = (Function<Activity, String>) c[1];
            ActivityController<?> screen = open(menu, (int) c[0]);
            assertTrue(c[2] + " read", AppHost.waitFor(() -> c[2].equals(value.apply(screen.get())), 10000));
            ((Step) c[3]).run(screen);
            screen.get().findViewById((int) c[4]).performClick();
            back(menu, screen.get());
            assertFalse(menu.get().isFinishing());
            ActivityController<?> again = open(menu, (int) c[0]);
            assertTrue(c[5] + " read back", AppHost.waitFor(() -> c[5].equals(value.apply(again.get())), 10000));
            again.get().onBackPressed();
            back(menu, again.get());
        }
    }

    @Test
    public void emailAndFtpTestsShowTheCamerasAnswer() throws Exception {
        ActivityController<?> menu = open(liveView(), R.id.imgSetting_view_livescreen_page_setup);
        ActivityController<?> email = open(menu, R.id.llayoutEMail_user_hicamera_use_setting);
        assertTrue(AppHost.waitFor(() -> "25".equals(text(email.get(), R.id.editSMTPPort_user_hicamera_use_setting_email)), 10000));
        email.get().findViewById(R.id.llayoutTest_user_hicamera_use_setting_email).performClick();
        assertTrue(AppHost.waitFor(() -> "測試失敗".equals(ShadowToast.getTextOfLatestToast()), 5000)); // no server yet
        type(email, R.id.editSMTP_user_hicamera_use_setting_email, "smtp.example.com");
        type(email, R.id.editUserName_user_hicamera_use_setting_email, "porch");
        type(email, R.id.editSendTo_user_hicamera_use_setting_email, "me@example.com");
        type(email, R.id.editSender_user_hicamera_use_setting_email, "porch@example.com");
        email.get().findViewById(R.id.llayoutTest_user_hicamera_use_setting_email).performClick();
        assertTrue(AppHost.waitFor(() -> "測試成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        email.get().onBackPressed();
        back(menu, email.get());

        ActivityController<?> ftp = open(menu, R.id.llayoutFTP_user_hicamera_use_setting);
        assertTrue(AppHost.waitFor(() -> "21".equals(text(ftp.get(), R.id.editFPTPPort_user_hicamera_use_setting_ftp)), 10000));
        ftp.get().findViewById(R.id.llayoutTest_user_hicamera_use_setting_ftp).performClick();
        assertTrue(AppHost.waitFor(() -> "測試失敗".equals(ShadowToast.getTextOfLatestToast()), 5000));
        type(ftp, R.id.editFTP_user_hicamera_use_setting_ftp, "ftp.example.com");
        type(ftp, R.id.editUserName_user_hicamera_use_setting_ftp, "porch");
        ftp.get().findViewById(R.id.llayoutTest_user_hicamera_use_setting_ftp).performClick();
        assertTrue(AppHost.waitFor(() -> "測試成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void timeZoneSetShowsTheRestartNoticeWhoseButtonConfirms() throws Exception {
        ActivityController<?> menu = open(liveView(), R.id.imgSetting_view_livescreen_page_setup);
        ActivityController<?> time = open(menu, R.id.llayoutTime_user_hicamera_use_setting);
        assertTrue(AppHost.waitFor(() -> text(time.get(), R.id.txtTimeZone_user_hicamera_use_setting_time).contains("+08:00"), 10000));
        time.get().findViewById(R.id.llayoutSetTimeZone_user_hicamera_use_setting_time).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("重新啟動"), 10000));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("確定", notice.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, notice.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.waitFor(time.get()::isFinishing, 5000));
        assertEquals(-77, shadowOf(time.get()).getResultCode());
    }

    /** The password dialog the live view shows next (not the one before). */
    static AlertDialog askedAgain(AlertDialog before) {
        AlertDialog[] d = new AlertDialog[1];
        assertTrue(AppHost.waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != before && d[0] != null
                && d[0].isShowing() && d[0].findViewById(R.id.editPassword_dialog_onvif_auth) != null, 10000));
        return d[0];
    }

    static void answer(AlertDialog ask, String password) {
        ((EditText) ask.findViewById(R.id.editPassword_dialog_onvif_auth)).setText(password);
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // the OK label
    }

    @Test
    public void aChangedCameraPasswordIsAskedForUntilRightAndTheBoxKeepsIt() throws Exception {
        ActivityController<?> menu = open(liveView(), R.id.imgSetting_view_livescreen_page_setup);
        ActivityController<?> change = open(menu, R.id.llayoutChangePassword_user_hicamera_use_setting);
        type(change, R.id.editOldPassword_user_hicamera_use_setting_changepassword, "admin");
        type(change, R.id.editNewPassword_user_hicamera_use_setting_changepassword, "cam2");
        type(change, R.id.editConfirmPassword_user_hicamera_use_setting_changepassword, "cam2");
        change.get().findViewById(R.id.imgSetup_user_hicamera_use_setting_changepassword).performClick();
        // the camera restarts with it; its notice closes the screens
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("重新啟動"), 10000));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.waitFor(change.get()::isFinishing, 5000));
        assertEquals(-77, shadowOf(change.get()).getResultCode());

        // the box still gives the old password: the live view asks, and asks again after a wrong one
        ActivityController<ActivityUserHicameraUseLiveScreen> live = start(ActivityUserHicameraUseLiveScreen.class, liveIntent);
        AlertDialog ask = askedAgain(notice);
        answer(ask, "cam1");
        AlertDialog again = askedAgain(ask);
        answer(again, "cam2");
        connected(live);
        // the box's record of it (DetailPacket) now holds the camera's user at 57 and its password at 89
        assertTrue(AppHost.waitFor(() -> new String(peer.record(2008, 0), 89, 5).equals("cam2\0")
                && new String(peer.record(2008, 0), 57, 6).equals("admin\0"), 10000));
    }

    @Test
    public void addFlowFindsTheCameraOnTheLanAndSendsItTheWifi() throws Exception {
        ActivityController<?> main = start(ActivityUserNoBoxMain.class, new Intent());
        ActivityController<?> external = open(main, R.id.imgExteralList_user_main);
        ActivityController<?> add = open(external, R.id.btnMenu02_user_common_menu); // "hicamera"
        ActivityController<?> search = open(add, R.id.btnLanSearch_user_hicamera_add_menu);
        pick(search, UID);
        ActivityController<ActivityUserHicameraAddLanSearchSetting> setting = follow(search);
        ActivityController<?> aps = open(setting, R.id.btnSSIDName_user_hicamera_add_wifisound); // the camera's scan
        pick(aps, "Satrizon-Home");
        back(setting, aps.get());
        assertEquals("Satrizon-Home", text(setting.get(), R.id.btnSSIDName_user_hicamera_add_wifisound));

        setting.get().findViewById(R.id.imgSure_user_hicamera_add_wifisound).performClick();
        assertEquals("基地台密碼不要空", ShadowToast.getTextOfLatestToast());
        type(setting, R.id.editPassword_user_hicamera_add_wifisound, "home1234");
        setting.get().findViewById(R.id.imgSure_user_hicamera_add_wifisound).performClick();
        back(search, setting.get());
        assertEquals(Activity.RESULT_OK, shadowOf(setting.get()).getResultCode());
        assertEquals(List.of("SATR-000002-FGHJK"), JuPadAndExternalBoxTest.rows(search.get(), R.id.listviewMain_user_common_list)); // done with it; the other stays

        HiCamera camera = new HiCamera(app, UID, "admin", "admin");
        camera.registerIOSessionListener(recorder);
        camera.connect();
        camera.sendIOCtrl(16643, null);
        assertTrue(AppHost.waitFor(() -> answers.containsKey(16643), 5000));
        VelreViaDefines.HI_P2P_S_WIFI_PARAM wifi = new VelreViaDefines.HI_P2P_S_WIFI_PARAM(answers.get(16643));
        assertEquals("Satrizon-Home", new String(wifi.strSSID).trim());
        assertEquals("home1234", new String(wifi.strKey).trim());
        assertEquals(6, wifi.EncType);
    }
}
