package com.box.satrizon.iotshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.test.ActivityTestOnvifCamList;
import com.box.satrizon.iotshome.test.ActivityTestOnvifCamMedia;
import com.box.satrizon.netservice.CSTBNetService;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The main screen's device grid, server login, About / ONVIF finder / debug (the start: AppStartTest). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    Application app;
    StandInPeer peer;
    ActivityController<ActivityUserNoBoxMain> screen;
    ActivityUserNoBoxMain main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        peer = AppHost.startPeer();
        AppHost.wifi("HomeWifi");
        AppHost.boxPassword(1001, "1234");
    }

    @After
    public void tearDown() throws Exception {
        if (main != null) main.isPaused = true; // ends its refresh loop
        AppHost.end(peer);
    }

    /** The tile (slot) whose label is name, or null. */
    static View tile(View v, String name) {
        if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) return (View) v.getParent();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tile(((ViewGroup) v).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    boolean shows(String... names) {
        for (String n : names) if (tile(main.getWindow().getDecorView(), n) == null) return false;
        return true;
    }

    void openMain(boolean loggedIn) {
        if (loggedIn) new AppSettings(app).saveLogin("demo", "demo1234", true);
        screen = Robolectric.buildActivity(ActivityUserNoBoxMain.class).setup();
        main = screen.get();
    }

    @Test
    public void tileOpensItsScreenAndRenameReachesTheBox() {
        AppHost.startService(1001); // logged in to the local box first, so its tiles are local (kind 1)
        openMain(true);
        // Shutter is on the local box 1001, CottagePlug on box 1002, reached only through the server
        assertTrue(AppHost.waitFor(() -> shows("Shutter", "HallCam", "Light", "CottagePlug", "IRRemote"), 40000));
        Object[][] cases = {{"Shutter", ActivityUserOverheaddoor2ConfigPre.class, 1}, {"IRRemote", ActivityUserIRConfig.class, 1},
                {"HallCam", ActivityUserOnvifCamMedia.class, 1}, {"CottagePlug", ActivityUserSmartplugConfig.class, 2}};
        for (Object[] c : cases) {
            tile(main.getWindow().getDecorView(), (String) c[0]).performClick();
            Intent opened = AppHost.started(main);
            assertEquals(((Class<?>) c[1]).getName(), opened.getComponent().getClassName());
            assertEquals(c[2], opened.getIntExtra("KIND", -1));
            assertEquals(c[0], ((DeviceRecord) opened.getSerializableExtra("DEVICE")).name);
            assertNotNull(opened.getSerializableExtra("NODE"));
        }
        // to a device screen and back: the main screen reconnects to the one running service and keeps its tiles
        CSTBNetService service = ApplicationIOTNoGroup.getInstance().netService;
        List<String> tiles = AppHost.texts(main.getWindow().getDecorView());
        tile(main.getWindow().getDecorView(), "IRRemote").performClick();
        Intent opened = AppHost.started(main);
        screen.pause().stop();
        ActivityController<ActivityUserIRConfig> device = Robolectric.buildActivity(ActivityUserIRConfig.class, opened).setup();
        AppHost.idle(500);
        device.pause();
        screen.restart().resume();
        device.stop().destroy();
        assertTrue(AppHost.waitFor(() -> !main.isPaused && AppHost.texts(main.getWindow().getDecorView()).containsAll(tiles), 5000));
        assertSame(service, ApplicationIOTNoGroup.getInstance().netService);
        // long press -> rename: the new name goes to the box, which sends it back to the grid
        tile(main.getWindow().getDecorView(), "Light").performLongClick();
        main.onContextItemSelected(new RoboMenuItem(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Porch");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // the OK label
        assertTrue(AppHost.waitFor(() -> shows("Porch") && !shows("Light"), 20000));
    }

    /** Taps the tile and answers the camera's user and password dialog it shows. */
    void answerCameraPassword(String name, String user, String password) {
        tile(main.getWindow().getDecorView(), name).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialog_title_editBoxAuth), shadowOf(ask).getTitle().toString());
        ((EditText) ask.findViewById(R.id.editUser_dialog_onvif_auth)).setText(user);
        ((EditText) ask.findViewById(R.id.editPassword_dialog_onvif_auth)).setText(password);
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // the OK label
    }

    @Test
    public void unconfirmedCameraRefusesAWrongPasswordAndOpensWithTheRightOne() {
        openMain(true);
        assertTrue(AppHost.waitFor(() -> shows("GateCam"), 40000)); // the box has not logged in to it
        while (AppHost.started(main) != null) ; // the permission request
        answerCameraPassword("GateCam", "admin", "cam9999");
        assertTrue(AppHost.waitFor(() -> "認證失敗".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertNull(AppHost.started(main));

        answerCameraPassword("GateCam", "admin", "cam1234"); // its cam line's pair
        Intent[] opened = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (opened[0] = AppHost.started(main)) != null, 20000));
        assertEquals(ActivityUserOnvifCamMedia.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("GateCam", ((DeviceRecord) opened[0].getSerializableExtra("DEVICE")).name);
    }

    @Test
    public void serverLoginRefusesAWrongPasswordThenLogsInAndOut() {
        openMain(false);
        View icon = main.findViewById(R.id.imgServerLogin_user_main);
        icon.performClick();
        Intent loginIntent = AppHost.started(main);
        ActivityUserServerLogin login = AppHost.launch(ActivityUserServerLogin.class, loginIntent);
        login.serverNameField.setText("demo");
        login.passwordField.setText("demo9999");
        login.findViewById(R.id.imgServerLogin_user_server_login).performClick();
        String refusal = login.getString(R.string.dialog_content_errorAccount);
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && refusal.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 20000));
        assertEquals("", new AppSettings(app).getServerName());
        // The refused login is not sent again while its alert shows.
        long logins = peer.received.stream().filter(f -> f[2] == 64).count();
        AppHost.idle(4000);
        assertEquals(logins, peer.received.stream().filter(f -> f[2] == 64).count());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        login.passwordField.setText("demo1234");
        login.findViewById(R.id.imgServerLogin_user_server_login).performClick();
        assertTrue(AppHost.waitFor(login::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("demo", new AppSettings(app).getServerName());

        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.img_server_logout, shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId());
        icon.performClick(); // logs out
        assertTrue(AppHost.waitFor(() -> peer.received.stream().anyMatch(f -> f[2] == 74), 20000));
        assertEquals("", new AppSettings(app).getServerName());
        assertEquals(R.drawable.img_server_login, shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aboutOpensTheOnvifFinderAndTheDebugCredentialsOpenDebugMode() throws Exception {
        openMain(true);
        main.findViewById(R.id.imgAbout_user_main).performClick();
        Activity about = AppHost.follow(main);
        String text = ((TextView) about.findViewById(R.id.txtVersion_user_aboutapp)).getText().toString();
        assertTrue(text, text.contains("demo"));
        about.findViewById(R.id.txtVersion_user_aboutapp).performLongClick();
        Activity servers = AppHost.follow(about);
        assertTrue(((Spinner) servers.findViewById(R.id.spinnerIP_user_select_server)).getCount() > 0);

        about.findViewById(R.id.imgOnvifScan_user_aboutapp).performClick();
        ActivityTestOnvifCamList finder = (ActivityTestOnvifCamList) AppHost.follow(about);
        EditText user = finder.findViewById(R.id.editUser_test_onvifcam_list);
        EditText password = finder.findViewById(R.id.editPassword_test_onvifcam_list);
        user.setText("admin");
        password.setText("cam1234");
        finder.findViewById(R.id.btnScan_test_onvifcam_list).performClick();
        ListView list = finder.findViewById(R.id.listviewMain_test_onvifcam_list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() > 0, 15000));
        assertTrue(AppHost.waitFor(() -> {
            shadowOf(list).performItemClick(0);
            return shadowOf(finder).peekNextStartedActivity() != null;
        }, 15000));
        Intent media = AppHost.started(finder);
        assertEquals(ActivityTestOnvifCamMedia.class.getName(), media.getComponent().getClassName());
        assertEquals("127.0.0.1", media.getStringExtra("IP"));
        assertEquals("admin", media.getStringExtra("USER"));

        user.setText("<DEBUG_USER>");
        password.setText("<DEBUG_PASSWORD>");
        finder.findViewById(R.id.btnScan_test_onvifcam_list).performClick();
        assertEquals(ActivityUserDebugMode.class.getName(), shadowOf(finder).peekNextStartedActivity().getComponent().getClassName());
    }
}
