/*
 * Shows one device's five relay toggles and three sensor lamps above a camera pager, and exchanges
 * frames with the device through the NetServiceClient singleton. onCreate reads the intent extras,
 * builds the helpers and binds every button to one shared click listener. When kind is nonzero,
 * onResume opens a connection with the listeners made in the constructor and onPause releases it.
 * refreshViews copies the device record into the widgets. requestStatus, sendDeviceConfig and
 * sendCameraId each build FrameBlock messages and send them. Result codes of -77 or lower are
 * passed back to the caller, and pressing back returns the current device record.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.dvr.BaseActivitySplit;
import com.box.satrizon.iotshome.widget.dvr.RenderViewPager;
import com.box.satrizon.iotshome.widget.dvr.RtspChannelManager;
import com.box.satrizon.iotshome.widget.dvr.SectionsPagerAdapter;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.GamePacket;
import com.box.satrizon.netservice.Header;

public class ActivityUserHomeGuardBoxConfig extends BaseActivitySplit {

    public static final short[] commandCodes = {
            27,
            306,
    };

    int                     pageIndex;

    RenderViewPager         pager;
    SectionsPagerAdapter    pagerAdapter;
    /**
     * Only cleared in the shown code: onPause stops it and sets it to null, so a later onPause
     * skips it until it is assigned again.
     */
    ConnectRetryController  taskRunner;
    /**
     * Replaced when request 62 returns a device, and sent back to the caller by onBackPressed;
     * deviceCopy is retaken from it each time it is replaced.
     */
    DeviceRecord            device;
    DeviceRecord            deviceCopy;
    ChannelSettings         node;
    long                    cameraId;
    /**
     * Zero turns off all network work here: onResume does not connect, onPause does not release,
     * requestStatus sends nothing and back uses the default behaviour.
     */
    int                     kind;
    /**
     * Read from the FORCEMODE extra; the value 2 makes onResume call the connect overload that
     * takes a trailing argument of 1.
     */
    private int             forceMode;
    String[]                names;
    /**
     * Set by the first onStart and cleared by onActivityResult for results above -77; an onStart
     * that finds it still set closes the activity.
     */
    private boolean         started;
    /**
     * Becomes true only when request 62 returns a new device record; nothing in this class resets
     * it after onCreate.
     */
    boolean                 deviceUpdated;
    /**
     * Starts at -1, which no orientation value equals, so the first onConfigurationChanged always
     * records the orientation.
     */
    private int             lastOrientation;
    private Receive_Foreground foreground;

    DialogManager           helper;

    DataListener                    deviceListener;
    ConnectListener                 statusListener;
    View.OnClickListener            clickListener;
    ViewPager.OnPageChangeListener  pageListener;

    @SuppressLint("HandlerLeak")
    Handler handler;

    FFGLRender.OnRenderStatusListener renderListener;

    DialogInterface.OnClickListener dialogListener;

    //////////////////////////// Value Widget ////////////////////////////////

    TextView            deviceNameView;

    ImageView           splitButton;

    ToggleButton        relay1Toggle;
    TextView            relay1Label;
    ToggleButton        relay2Toggle;
    TextView            relay2Label;
    ToggleButton        relay3Toggle;
    TextView            relay3Label;
    ToggleButton        relay4Toggle;
    TextView            relay4Label;
    ToggleButton        relay5Toggle;
    TextView            relay5Label;

    ImageView           sensor1Icon;
    TextView            sensor1Label;
    ImageView           sensor2Icon;
    TextView            sensor2Label;
    ImageView           sensor3Icon;
    TextView            sensor3Label;

    //////////////////////////// Value Widget ///////////////////////////////



    public ActivityUserHomeGuardBoxConfig() {
        super();

        pageIndex = 0;
        lastOrientation = -1;

        ///////////////// Setup Listeners /////////////////
        deviceListener = new HomeGuardBoxReceiveListener(this);
        // The listeners and the handler are built once per instance here, before onCreate runs,
        // and each is given this activity; onCreate and onResume then hand these same objects to
        // the widgets and the connection.
        statusListener = new HomeGuardBoxConnectListener(this);
        clickListener = new HomeGuardBoxClickListener(this);
        pageListener = new HomeGuardBoxPageChangeListener(this);
        renderListener = new ConfigRenderListener(this);
        dialogListener = new ConfigExitDialogListener(this);
        ///////////////// Setup Listeners /////////////////

        ///////////////// Setup Communication Handler /////////////////
        handler = new ConfigMessageHandler(this);
        ///////////////// Setup Communication Handler /////////////////
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_homeguardbox_config);

        // Missing extras fall back to 0 for FORCEMODE, CAMERA_ID and KIND, while NODE and DEVICE
        // come back null if absent.
        forceMode = getIntent().getIntExtra("FORCEMODE", 0);
        cameraId = getIntent().getLongExtra("CAMERA_ID", 0);
        node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);

        device = (DeviceRecord)getIntent().getSerializableExtra("DEVICE");
        // deviceCopy stays null when no DEVICE extra was passed.
        if (device != null) deviceCopy = device.copy();

        /////////////////// System Processes ////////////////////////
        helper = new DialogManager(this);
        foreground = new Receive_Foreground(this, device);
        // renderManager comes from the base activity; it is given renderListener for render status
        // and is stopped in onPause.
        renderManager = new RtspChannelManager(renderListener);

        started = false;
        deviceUpdated = false;
        names = new String[8];
        // Hands the message handler to the base activity.
        setHandler(handler);
        /////////////////// System Processes ////////////////////////

        //////////////////// Swipe Pages ////////////////////////
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        pager = (RenderViewPager)findViewById(R.id.handset_pager);
        // The pager starts on page 0 and reports page changes to pageListener.
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(pageListener);
        //////////////////// Swipe Pages ////////////////////////

        ////////////////////// Setup controls ///////////////////////////
        deviceNameView = (TextView)findViewById(R.id.txtDeviceName_user_homeguardbox_config);

        splitButton = (ImageView)findViewById(R.id.imgSplitBtn_user_homeguardbox_config);

        // Each relay and each sensor is a pair of widgets: a state widget plus a label that
        // refreshViews fills from the device record's names.
        relay1Toggle = (ToggleButton)findViewById(R.id.togglebtnRelay1_user_homeguardbox_config);
        relay1Label = (TextView)findViewById(R.id.txtRelay1_user_homeguardbox_config);
        relay2Toggle = (ToggleButton)findViewById(R.id.togglebtnRelay2_user_homeguardbox_config);
        relay2Label = (TextView)findViewById(R.id.txtRelay2_user_homeguardbox_config);
        relay3Toggle = (ToggleButton)findViewById(R.id.togglebtnRelay3_user_homeguardbox_config);
        relay3Label = (TextView)findViewById(R.id.txtRelay3_user_homeguardbox_config);
        relay4Toggle = (ToggleButton)findViewById(R.id.togglebtnRelay4_user_homeguardbox_config);
        relay4Label = (TextView)findViewById(R.id.txtRelay4_user_homeguardbox_config);
        relay5Toggle = (ToggleButton)findViewById(R.id.togglebtnRelay5_user_homeguardbox_config);
        relay5Label = (TextView)findViewById(R.id.txtRelay5_user_homeguardbox_config);

        sensor1Icon = (ImageView)findViewById(R.id.imgSensor1_user_homeguardbox_config);
        sensor1Label = (TextView)findViewById(R.id.txtSensor1_user_homeguardbox_config);
        sensor2Icon = (ImageView)findViewById(R.id.imgSensor2_user_homeguardbox_config);
        sensor2Label = (TextView)findViewById(R.id.txtSensor2_user_homeguardbox_config);
        sensor3Icon = (ImageView)findViewById(R.id.imgSensor3_user_homeguardbox_config);
        sensor3Label = (TextView)findViewById(R.id.txtSensor3_user_homeguardbox_config);

        ImageView btnBack = (ImageView)findViewById(R.id.imgBack_user_homeguardbox_config);
        ImageView btnShutdown = (ImageView)findViewById(R.id.imgHome_user_homeguardbox_config);
        ImageView btnSetup = (ImageView)findViewById(R.id.imgSetup_user_homeguardbox_config);

        // Every clickable view shares clickListener, so that listener must tell the views apart by
        // the view it receives.
        btnBack.setClickable(true);
        btnBack.setOnClickListener(clickListener);

        btnShutdown.setClickable(true);
        btnShutdown.setOnClickListener(clickListener);

        btnSetup.setClickable(true);
        btnSetup.setOnClickListener(clickListener);

        // Sensor icons are never made clickable, only the relay toggles. A tap flips a toggle at
        // once, but refreshViews later sets it from relayState again, so a change the device has
        // not reported is undone on the next refresh.
        relay1Toggle.setClickable(true);
        relay1Toggle.setOnClickListener(clickListener);
        relay2Toggle.setClickable(true);
        relay2Toggle.setOnClickListener(clickListener);
        relay3Toggle.setClickable(true);
        relay3Toggle.setOnClickListener(clickListener);
        relay4Toggle.setClickable(true);
        relay4Toggle.setOnClickListener(clickListener);
        relay5Toggle.setClickable(true);
        relay5Toggle.setOnClickListener(clickListener);

        splitButton.setClickable(true);
        splitButton.setOnClickListener(clickListener);
        ////////////////////// Setup controls ///////////////////////////

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Teardown mirrors onResume: the release happens only when kind is nonzero, matching the
        // conditional connect, and the foreground receiver registered in onResume is unregistered
        // here.
        renderManager.stopAll();

        helper.dismissLoading();

        if (kind != 0) {
            NetServiceClient.getInstance().release();
        }

        foreground.unregister();

        if (taskRunner != null) {
            taskRunner.stop();
            // Cleared so that a later onPause does not stop the same runner twice.
            taskRunner = null;
        }

        helper.reset();

    }

    @Override
    protected void onResume() {
        super.onResume();

        foreground.register();

        if (kind != 0) {
            // When kind is nonzero, device must be non-null here, because its serialLow is read as
            // the only entry in the dependency array passed to connect.
            long[] depends = new long[1];
            depends[0] = device.serialLow;

            // A new connection is requested on every resume, because onPause releases it each time
            // the activity leaves the foreground.
            if (forceMode == 2) {
                NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, depends, deviceListener, statusListener, 1);
            } else {
                NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, depends, deviceListener, statusListener);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (started) {
            // finish only schedules the close, so the flag update and the notification cleanup
            // below still run.
            setResult(-77);
            finish();
        }

        started = true;

        ///////////// Clean Notices /////////////
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the low 32 bits of serialLow, kept by the int cast; without a
        // device, id 1 is cancelled.
        if (device != null) notificationManager.cancel((int)device.serialLow);
        else notificationManager.cancel(1);
        ///////////// Clean Notices /////////////

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes of -77 or lower are passed on unchanged to this activity's own caller, so one such
        // result closes each activity in turn that handles it this way.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else {
            started = false;

            switch (requestCode) {
                // Request 62 hands back an edited record under the DEVICE extra only with
                // RESULT_OK; any other result leaves device unchanged.
                case 62:
                    if (data != null && resultCode == RESULT_OK) {
                        Bundle bundle = data.getExtras();

                        device = (DeviceRecord)bundle.getSerializable("DEVICE");
                        deviceCopy = device.copy();

                        deviceUpdated = true;
                    }
                    break;

            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Returns the record, including any replacement from request 62, only when a network kind
        // is set and a device exists; otherwise the default back handling closes without a result.
        if (kind == 0) super.onBackPressed();
        else if (device == null) super.onBackPressed();
        else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("DEVICE", device);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Only the orientation is tracked here; the layout is not reloaded.
        if (lastOrientation != config.orientation) {
            int orientation = config.orientation;
            lastOrientation = config.orientation;
        }
    }

    /////////////////////////////// Myself Procedures ////////////////////////////////

    final void refreshViews() {

        ////////////////////// General infomations ////////////////////////////
        deviceNameView.setText(device.name);

        // Requires device to be non-null and onCreate to have bound the views.
        relay1Label.setText(device.relayName1);
        relay2Label.setText(device.relayName2);
        relay3Label.setText(device.relayName3);
        relay4Label.setText(device.relayName4);
        relay5Label.setText(device.relayName5);

        sensor1Label.setText(device.guardSensorName1);
        sensor2Label.setText(device.guardSensorName2);
        sensor3Label.setText(device.guardSensorName3);

        // Bit n-1 of relayState is relay n. For example, relayState 0x05 turns on relays 1 and 3 and
        // turns off relays 2, 4 and 5.
        boolean isRelay1On = (device.relayState & 0x01) > 0;
        boolean isRelay2On = (device.relayState & 0x02) > 0;
        boolean isRelay3On = (device.relayState & 0x04) > 0;
        boolean isRelay4On = (device.relayState & 0x08) > 0;
        boolean isRelay5On = (device.relayState & 0x10) > 0;

        // Each toggle is set only when it differs from the device, so one already showing the
        // right state is left untouched.
        if (isRelay1On != relay1Toggle.isChecked()) relay1Toggle.setChecked(isRelay1On);
        if (isRelay2On != relay2Toggle.isChecked()) relay2Toggle.setChecked(isRelay2On);
        if (isRelay3On != relay3Toggle.isChecked()) relay3Toggle.setChecked(isRelay3On);
        if (isRelay4On != relay4Toggle.isChecked()) relay4Toggle.setChecked(isRelay4On);
        if (isRelay5On != relay5Toggle.isChecked()) relay5Toggle.setChecked(isRelay5On);

        // When bit 0x80 of alertFlags (alarm on) is clear, all three sensors show the black icon and
        // sensorBits is ignored. When it is set, each sensorBits bit shows red if set and green if
        // clear.
        if ((device.alertFlags & 0x80) == 0) {
            sensor1Icon.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
            sensor2Icon.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
            sensor3Icon.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
        } else {

            if ((device.sensorBits & 0x01) > 0) sensor1Icon.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            else sensor1Icon.setImageResource(R.drawable.img_item_overheaddoor_greenlight);

            if ((device.sensorBits & 0x02) > 0) sensor2Icon.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            else sensor2Icon.setImageResource(R.drawable.img_item_overheaddoor_greenlight);

            if ((device.sensorBits & 0x04) > 0) sensor3Icon.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            else sensor3Icon.setImageResource(R.drawable.img_item_overheaddoor_greenlight);

        }

        // Channel type 2 shows the four-way split icon, and every other type shows the single-view
        // icon.
        if (pagerAdapter.getChannelType() == 2) splitButton.setImageResource(R.drawable.img_hgbox_split_screen_4);
        else splitButton.setImageResource(R.drawable.img_hgbox_split_screen_1);

        ////////////////////// General infomations ////////////////////////////

    }

    /**
     * Does nothing when kind is 0. Otherwise it sends two subtype-19 frames, each with a header
     * stamped with node.boxId and every other field zero. The first uses sequence 27, the same
     * value as commandCodes[0].
     */
    final void requestStatus() {

        if (kind != 0) {
            FrameBlock frame = new FrameBlock();
            frame.sequence = 27;
            Header hdr = new Header();
            hdr.serialHigh = node.boxId;
            hdr.serialLow = 0;
            hdr.serialCode = 0;
            hdr.serialType = 0;

            frame.payload = hdr.toBytes();
            frame.subtype = 19;

            // Addressed with the same node and kind that onResume passed to connect.
            NetServiceClient.getInstance().sendData(frame.toBytes(), node, kind);

            // A new frame and header are built for the second request instead of reusing the first
            // objects.
            frame = new FrameBlock();
            frame.sequence = -78;
            hdr = new Header();
            hdr.serialHigh = node.boxId;
            hdr.serialLow = 0;
            hdr.serialCode = 0;
            hdr.serialType = 0;

            frame.payload = hdr.toBytes();
            frame.subtype = 19;

            NetServiceClient.getInstance().sendData(frame.toBytes(), node, kind);
        }

    }

    void sendDeviceConfig(DeviceRecord dev) {

        FrameBlock frame = new FrameBlock();
        frame.sequence = 29;

        GamePacket packet = new GamePacket();
        // The packet is filled from the device field. Its length is then set to 64 after writeTo,
        // so 64 wins over any length writeTo stored.
        device.writeTo(packet);
        packet.length = 64;
        /////////////////////////////////// Serialize all data ///////////////////////////////////////
        frame.payload = packet.serialize();
        frame.subtype = -2;
        // Uses the sendData overload that takes no node or kind, unlike requestStatus.
        NetServiceClient.getInstance().sendData(frame.toBytes());

    }

    void sendCameraId(long id) {

        FrameBlock frame = new FrameBlock();
        frame.sequence = 122;
        frame.subtype = 8;

        // camera id, little-endian
        frame.payload[0] = (byte)(id & 0xFF);
        // Each byte is taken after an arithmetic shift and then masked, so negative ids still
        // split correctly. For example, id 0x0102 gives payload[0] 0x02, payload[1] 0x01 and zero
        // in bytes 2 to 7.
        frame.payload[1] = (byte)((id >> 8) & 0xFF);
        frame.payload[2] = (byte)((id >> 16) & 0xFF);
        frame.payload[3] = (byte)((id >> 24) & 0xFF);
        frame.payload[4] = (byte)((id >> 32) & 0xFF);
        frame.payload[5] = (byte)((id >> 40) & 0xFF);
        frame.payload[6] = (byte)((id >> 48) & 0xFF);
        frame.payload[7] = (byte)((id >> 56) & 0xFF);

        // Addressed with a newly constructed ChannelSettings and kind 2, not with the node and
        // kind fields used by requestStatus.
        ChannelSettings cs = new ChannelSettings();
        NetServiceClient.getInstance().sendData(frame.toBytes(), cs, 2);

    }

}
