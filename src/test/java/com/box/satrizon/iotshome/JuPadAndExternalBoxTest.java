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
import android.hardware.Camera;
import android.view.ContextMenu;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.box.satrizon.netservice.auth.ConnectionConfig;
import com.box.satrizon.netservice.auth.IotDeviceDbHelper;
import com.box.satrizon.standin.StandInPeer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The JuPad and its 433 MHz sensors, external boxes (their start: ExternalBoxFromMainScreenTest). */
@RunWith(RobolectricTestRunner.class)
public class JuPadAndExternalBoxTest {
    static final long BOX = 1001, JUPAD = 2007;

    StandInPeer peer;
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    final Map<Activity, Intent> openedWith = new HashMap<>();
    final IotDeviceDbHelper db = new IotDeviceDbHelper(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        peer = AppHost.startPeer();
        AppHost.wifi("HomeWifi");
        AppHost.boxPassword(BOX, "1234");
        AppHost.startService(BOX);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<? extends Activity> c : screens) c.pause().stop();
        AppHost.end(peer);
    }

    <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(intent).setClass(RuntimeEnvironment.getApplication(), type));
        screens.add(c);
        openedWith.put(c.get(), intent);
        return c.setup();
    }

    /** Clicks the view and opens the screen it starts, the way the system would (the opener stops). */
    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> open(ActivityController<?> from, int id) throws Exception {
        from.get().findViewById(id).performClick();
        Intent next = AppHost.started(from.get());
        assertNotNull(next);
        from.pause().stop();
        return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** The opener gets the finished screen's result, then starts again. */
    void back(ActivityController<?> to, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to.get()).receiveResult(openedWith.get(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        to.restart().resume();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the list's rows. */
    static List<String> rows(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.join("|", AppHost.texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /** The context menu item on a list row, as the list's long press gives it. */
    static RoboMenuItem rowItem(int itemId, int position) {
        RoboMenuItem item = new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
        return item;
    }

    ActivityController<ActivityUserExternalAdd> fill(ActivityController<?> list, int viaId, String name, String ip) throws Exception {
        ActivityController<ActivityUserExternalAdd> add = open(list, viaId);
        ((EditText) add.get().findViewById(R.id.editName_user_external_add)).setText(name);
        ((EditText) add.get().findViewById(R.id.editIP_user_external_add)).setText(ip);
        ((EditText) add.get().findViewById(R.id.editPassword_user_external_add)).setText("1234");
        add.get().findViewById(R.id.imgSure_user_external_add).performClick();
        return add;
    }

    boolean peerGot(int channel, int command) {
        for (byte[] f : peer.received) if (f[1] == channel && f[2] == command) return true;
        return false;
    }

    @Test
    public void externalBoxIsEditedAndDeletedFromItsList() throws Exception {
        ConnectionConfig box = new ConnectionConfig();
        box.host = "127.0.0.1";
        box.user = "Cabin";
        box.uuid = 77;
        db.saveExternalDevice(box);
        ActivityController<ActivityUserExternalMenu> menu = start(ActivityUserExternalMenu.class, new Intent());
        ActivityController<ActivityUserExternalList> list = open(menu, R.id.btnMenu01_user_common_menu);

        list.get().onContextItemSelected(rowItem(0, 0)); // edit
        Intent edit = AppHost.started(list.get());
        assertEquals("127.0.0.1", edit.getStringExtra("IP"));
        list.pause().stop();
        ActivityController<ActivityUserExternalAdd> add = start(ActivityUserExternalAdd.class, edit);
        assertEquals("Cabin", text(add.get(), R.id.editName_user_external_add));
        ((EditText) add.get().findViewById(R.id.editName_user_external_add)).setText("Barn");
        add.get().findViewById(R.id.imgSure_user_external_add).performClick();
        back(list, add.get());
        assertEquals(List.of("Barn"), rows(list.get(), R.id.listviewMain_user_common_list));
        assertEquals(1, db.loadExternalDevices().length);
        assertEquals(77, db.loadExternalDevices()[0].uuid);

        list.get().onContextItemSelected(rowItem(1, 0)); // delete, then confirm
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> rows(list.get(), R.id.listviewMain_user_common_list).isEmpty(), 5000));
        assertNull(db.loadExternalDevices());
    }

    @Test
    public void externalBoxWithoutAnAddressIsRefused() throws Exception {
        ActivityController<ActivityUserExternalMenu> menu = start(ActivityUserExternalMenu.class, new Intent());
        ActivityController<ActivityUserExternalList> list = open(menu, R.id.btnMenu01_user_common_menu);
        ActivityController<ActivityUserExternalAdd> add = fill(list, R.id.imgTool3_user_common_list, "Cabin", "");
        assertFalse(add.get().isFinishing());
        assertEquals(add.get().getString(R.string.db_add_external_fail), ShadowToast.getTextOfLatestToast());
        assertNull(db.loadExternalDevices());
    }

    @Test
    public void sensorRegisteredOnTheJuPadIsListedBack() throws Exception {
        ActivityController<ActivityUserJuPadConfig> config = start(ActivityUserJuPadConfig.class, AppHost.opener(BOX, JUPAD));
        ActivityController<ActivityUserJuPad433RegDeviceList> list = open(config, R.id.imgSetup_user_jupad_config);
        ActivityController<ActivityUserJuPad433RegDeviceAdd> add = open(list, R.id.imgAdd_user_433_devicelist);
        ((EditText) add.get().findViewById(R.id.editDeviceName_user_433_deviceadd)).setText("Window");
        ((EditText) add.get().findViewById(R.id.editDeviceID_user_433_devicead)).setText("12");
        add.get().findViewById(R.id.imgSure_user_433_deviceadd).performClick();
        assertTrue(AppHost.waitFor(add.get()::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(add.get()).getResultCode());
        assertTrue(peerGot(2, 15));
        assertTrue(AppHost.waitFor(() -> !add.get().worker.isAlive(), 2000)); // answered: no more resends

        // a wired sensor takes its port from the spinner; the hidden ID field is not asked for
        back(list, add.get());
        ActivityController<ActivityUserJuPad433RegDeviceAdd> wired = open(list, R.id.imgAdd_user_433_devicelist);
        ((EditText) wired.get().findViewById(R.id.editDeviceName_user_433_deviceadd)).setText("Bell");
        ((Spinner) wired.get().findViewById(R.id.spinnerLan_user_433_deviceadd)).setSelection(1);
        wired.get().findViewById(R.id.imgSure_user_433_deviceadd).performClick();
        assertTrue(AppHost.waitFor(wired.get()::isFinishing, 20000));

        // the JuPad's list, opened again, shows the sensors as the box keeps them
        list.pause().stop();
        config.restart().resume();
        ActivityController<ActivityUserJuPad433RegDeviceList> again = open(config, R.id.imgSetup_user_jupad_config);
        List<String> rows = List.of("Window|門磁感應器|433無線模式/ID:12", "Bell|門磁感應器|有線模式/埠號:1"); // each once
        assertTrue(AppHost.waitFor(() -> rows(again.get(), R.id.listviewDevice_user_433_devicelist).equals(rows), 20000));
    }

    @Test
    public void jupadCallSendsCameraAndMicrophoneToThePadAndHangsUp() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // someone speaking
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) audioData[offsetInBytes + i] = (byte) (i % 4 == 1 ? 0x60 : 0);
                return sizeInBytes;
            }
        });
        ActivityController<ActivityUserJuPadConfig> config = start(ActivityUserJuPadConfig.class, AppHost.opener(BOX, JUPAD));
        ActivityController<ActivityUserJuPadMedia> call = open(config, R.id.btnCall_user_jupad_config);
        ActivityUserJuPadMedia media = call.get();

        // the pad takes the call: the phone's camera preview and the pad's picture get their surfaces
        assertTrue(AppHost.waitFor(() -> media.running, 20000));
        assertTrue(peerGot(2, 1));
        assertEquals("接通中", text(media, R.id.txtInfo_user_jupad_config));
        for (int id : new int[]{R.id.llayoutMediaSelf_user_jupad_config, R.id.llayoutMedia_user_jupad_config}) {
            SurfaceView surface = (SurfaceView) ((ViewGroup) media.findViewById(id)).getChildAt(0);
            ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 240);
        }
        assertTrue(media.audioPlayer.getPreviewWidth() > 0); // the camera opened and feeds the encoder
        assertTrue(AppHost.waitFor(() -> peer.mediaBytes.getOrDefault(peer.padPort, 0) > 0, 20000));

        media.findViewById(R.id.imgHangUp_user_jupad_config).performClick();
        assertTrue(AppHost.waitFor(media::isFinishing, 20000));
        assertTrue(peerGot(2, 5));
    }
}
