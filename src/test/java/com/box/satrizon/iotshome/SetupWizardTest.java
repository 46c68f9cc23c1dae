package com.box.satrizon.iotshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

/** The setup wizard, MidwaySetup with its cloud account screen, and the icon picker. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {
    static final long BOX = 1001;
    StandInPeer peer;

    @Before
    public void setUp() throws Exception {
        peer = AppHost.startPeer();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.end(peer);
    }

    /**
     * Starts the service as the main screen does and waits till it reaches the node (a connect made
     * before the service has looked at the network fails, so it is made again), then opens the screen.
     */
    <T extends Activity> ActivityController<T> open(Class<T> screen, ChannelSettings node) {
        boolean[] up = {false};
        ConnectListener listener = new ConnectListener() {
            public void onConnectComplete(ChannelSettings n, int kind) {
                up[0] = true;
            }

            public void onConnectFail(int error, ChannelSettings n, int kind) {
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        AppHost.startService(0);
        for (int i = 0; i < 30 && !up[0]; i++) {
            NetServiceClient.getInstance().connect(app, node, 1, null, listener);
            AppHost.waitFor(() -> up[0], 1000);
        }
        assertTrue(up[0]);
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("NODE", node).putExtra("KIND", 1)).setup();
    }

    /** The activity the screen starts next, once it has started one. */
    static Activity next(Activity from) throws Exception {
        assertTrue(AppHost.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 30000));
        return AppHost.follow(from);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.idle(50);
    }

    /** Waits for an alert with this message and presses its positive button. */
    static void confirm(Activity a, int message) {
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && a.getString(message).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 30000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(50);
    }

    static String text(byte[] b, int off, int n) {
        int end = off;
        while (end < off + n && b[end] != 0) end++;
        return new String(b, off, end - off, StandardCharsets.UTF_8);
    }

    /** The wizard as the main screen opens it on the box's setup Wi-Fi: its connect-mode page. */
    Activity wizard() throws Exception {
        AppHost.wifi("SIOTSetting_1001");
        ChannelSettings node = new ChannelSettings();
        node.boxId = 1;
        Activity mode = next(open(ActivitySetupInit.class, node).get());
        assertEquals(ActivitySetupSetConnectMode.class, mode.getClass());
        return mode;
    }

    /** Names the box's own Wi-Fi on the SSID page and runs the write step to its end. */
    static void finish(Activity ssid) throws Exception {
        type(ssid, R.id.editSSIDName_setup_set_ssid, "Home");
        type(ssid, R.id.editSSIDPassword_setup_set_ssid, "secret123");
        click(ssid, R.id.imgNext_setup_set_ssid);
        Activity end = next(ssid);
        assertEquals(ActivitySetupEnd.class, end.getClass());
        confirm(end, R.string.dialog_content_reset);
        assertEquals(-78, shadowOf(end).getResultCode());
    }

    /** The wizard's LAN branch with a static address, up to the write to the box. */
    @Test
    public void wizardWritesTheBoxSsidAndStaticLan() throws Exception {
        Activity mode = wizard();
        click(mode, R.id.llayoutArea3_setup_set_connectmode);
        Activity lan = next(mode);
        assertEquals("MAC e9:03:00:00:00:00", ((TextView) lan.findViewById(R.id.txtMacAddress_setup_set_lan)).getText());
        click(lan, R.id.btnStaticIP_setup_set_lan);
        Activity staticIp = next(lan);
        click(staticIp, R.id.imgNext_setup_set_lan_staticip); // no IP: refused
        confirm(staticIp, R.string.dialog_content_emptyCommon);
        assertNull(shadowOf(staticIp).peekNextStartedActivity());
        type(staticIp, R.id.editIP_setup_set_lan_staticip, "192.168.1.50");
        type(staticIp, R.id.editSubmask_setup_set_lan_staticip, "255.255.255.0");
        type(staticIp, R.id.editGateway_setup_set_lan_staticip, "192.168.1.1");
        click(staticIp, R.id.imgNext_setup_set_lan_staticip);
        Activity ssid = next(staticIp);
        type(ssid, R.id.editSSIDName_setup_set_ssid, "Home");
        type(ssid, R.id.editSSIDPassword_setup_set_ssid, "short12"); // under 8: refused
        click(ssid, R.id.imgNext_setup_set_ssid);
        confirm(ssid, R.string.dialog_content_notEnoughLengthSSIDPassword);
        assertNull(shadowOf(ssid).peekNextStartedActivity());
        finish(ssid);

        byte[] own = peer.boxSet(BOX, 16), lanSet = peer.boxSet(BOX, 4);
        assertEquals("SK-Home", text(own, 2, 32));
        assertEquals("secret123", text(own, 34, 26));
        assertEquals(1, lanSet[0]); // enabled
        assertEquals(0, lanSet[1]); // no DHCP
        assertEquals(1, lanSet[2]); // static IP
        assertEquals("192.168.1.50", text(lanSet, 4, 16));
        assertEquals("255.255.255.0", text(lanSet, 20, 16));
        assertEquals("192.168.1.1", text(lanSet, 36, 16));
    }

    /** The Wi-Fi branch: an access point the box sees is picked from its list and written as its uplink. */
    @Test
    public void wizardWritesTheWifiUplinkPickedFromTheBoxList() throws Exception {
        Activity mode = wizard();
        click(mode, R.id.llayoutArea2_setup_set_connectmode);
        ActivitySetupSetAP ap = (ActivitySetupSetAP) next(mode);
        assertTrue(AppHost.waitFor(() -> ap.apList.size() == 2, 15000)); // HomeNet and SK-Neighbour
        click(ap, R.id.btnWiFi_setup_set_ap);
        Activity list = next(ap);
        ListView names = list.findViewById(R.id.listviewMain_setup_aplist);
        assertEquals("HomeNet", ((TextView) names.getAdapter().getView(0, null, names).findViewById(R.id.txtName_item_aplist)).getText().toString());
        names.performItemClick(null, 0, 0);
        shadowOf(ap).receiveResult(shadowOf(ap).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(list).getResultIntent());
        assertEquals("HomeNet", ap.wifiButton.getText().toString());
        type(ap, R.id.editPassword_setup_set_ap, "homepass1");
        click(ap, R.id.imgNext_setup_set_ap);
        finish(next(ap));

        byte[] wifi = peer.boxSet(BOX, 2);
        assertEquals(1, wifi[0]); // enabled
        assertEquals(6, wifi[2]); // channel
        assertEquals("HomeNet", text(wifi, 4, 32));
        assertEquals("WPA2PSK/AES", text(wifi, 36, 26));
        assertEquals("homepass1", text(wifi, 62, 26));
    }

    /** MidwaySetup changes the box's own Wi-Fi and admin password, and its cloud account's password. */
    @Test
    public void midwaySetupChangesWifiAdminPasswordAndCloudAccount() throws Exception {
        AppHost.wifi("SK-StandIn");
        AppHost.boxPassword(BOX, "1234");
        ChannelSettings node = new ChannelSettings();
        node.boxId = BOX;
        ActivityController<ActivityUserMidwaySetup> c = open(ActivityUserMidwaySetup.class, node);
        ActivityUserMidwaySetup midway = c.get();
        assertTrue(AppHost.waitFor(() -> "StandIn".equals(midway.ssidInput.getText().toString()), 30000));

        click(midway, R.id.btnLogModify_user_midway_setup);
        c.pause();
        Activity login = next(midway);
        type(login, R.id.editArea1_user_midway_server_login, "demo1234");
        type(login, R.id.editArea2_user_midway_server_login, "demo5678");
        type(login, R.id.editArea3_user_midway_server_login, "demo5678");
        click(login, R.id.imgFinish_user_midway_server_login);
        confirm(login, R.string.dialog_content_serverAccountReConfirm);
        confirm(login, R.string.dialog_content_serverNewAccountOK);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(midway).receiveResult(new Intent(midway, ActivityUserMidwayServerLogin.class), Activity.RESULT_OK,
                shadowOf(login).getResultIntent());
        c.resume();

        type(midway, R.id.editSSIDName_user_midway_setup, "Den");
        type(midway, R.id.editSSIDPassword_user_midway_setup, "newpass88");
        type(midway, R.id.editBoxPassword_user_midway_setup, "4321");
        click(midway, R.id.imgNext_user_midway_setup);
        confirm(midway, R.string.dialog_content_midway_confirm);
        confirm(midway, R.string.dialog_content_reset);
        assertEquals(-77, shadowOf(midway).getResultCode());

        byte[] own = peer.boxSet(BOX, 16), account = peer.boxSet(BOX, 32);
        assertEquals("SK-Den", text(own, 2, 32));
        assertEquals("newpass88", text(own, 34, 26));
        assertEquals("4321", text(peer.boxSet(BOX, -128), 0, 128));
        assertEquals("demo", text(account, 0, 48));
        assertEquals("demo5678", text(account, 48, 128));
    }

    /** MidwaySetup refuses a box Wi-Fi password under 8 characters and writes nothing. */
    @Test
    public void midwaySetupRefusesAShortWifiPassword() throws Exception {
        AppHost.wifi("SK-StandIn");
        AppHost.boxPassword(BOX, "1234");
        ChannelSettings node = new ChannelSettings();
        node.boxId = BOX;
        ActivityUserMidwaySetup midway = open(ActivityUserMidwaySetup.class, node).get();
        assertTrue(AppHost.waitFor(() -> "StandIn".equals(midway.ssidInput.getText().toString()), 30000));
        type(midway, R.id.editSSIDPassword_user_midway_setup, "seven77");
        click(midway, R.id.imgNext_user_midway_setup);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(midway.getString(R.string.dialog_content_midway_warning_wifi_password), shadowOf(dialog).getMessage());
    }

    /** A list's "icon" opens the picker; a built-in icon comes back as POS and goes to the box. */
    @Test
    public void pickedIconIsSentToTheBox() throws Exception {
        AppHost.wifi("SK-StandIn");
        AppHost.boxPassword(BOX, "1234");
        ChannelSettings node = new ChannelSettings();
        node.boxId = BOX;
        ActivityUserSmartplugList list = open(ActivityUserSmartplugList.class, node).get();
        assertTrue(AppHost.waitFor(() -> !list.devices.isEmpty(), 30000));
        list.onContextItemSelected(new RoboMenuItem(1) { // the "icon" item of the first device's context menu
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        Activity picker = next(list);
        assertTrue(picker.getIntent().getBooleanExtra("NEEDRECEIVE", false));
        ((GridView) picker.findViewById(R.id.gridIcon_setup_select_icon)).performItemClick(null, 3, 3);
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(3, picked.getIntExtra("POS", -1));
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        long plug = list.devices.get(0).serialLow;
        assertTrue(AppHost.waitFor(() -> peer.received.stream().anyMatch(f -> f[2] == 29
                && java.nio.ByteBuffer.wrap(f, 14, 8).order(java.nio.ByteOrder.LITTLE_ENDIAN).getLong() == plug
                && f[6 + 63] == 3), 15000));
    }
}
