/*
 * Shows one guard box reached from outside its local network and lets the user switch its relays.
 * onCreate reads the device record, node, kind and force mode from the launching intent and picks
 * a connect mode. It also wires five relay toggles, three sensor lights and an eight-page camera
 * pager to shared click, page and render listeners. Unless kind is 0, onResume opens a
 * NetServiceClient connection whose data and connect callbacks go to the inner listener objects,
 * and onPause releases it. refreshViews redraws the screen from the device record, and
 * requestStatus, sendCameraId and sendDeviceConfig send FrameBlock requests through the same
 * client singleton.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.TcpBridge;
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
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

public class ActivityUserHomeGuardBoxConfigOutside extends BaseActivitySplit {
    /**
     * Two command codes, 27 and 306; 27 is also the sequence requestStatus puts on its first
     * request.
     */
    public static final short[] commandCodes = new short[]{
            27,
            306
    };

    /**
     * Read from the FORCEMODE extra with default 0; only the value 2 changes behaviour, making
     * onResume call the connect overload that takes a trailing argument of 1.
     */
    private int forceMode;
    private int lastOrientation = -1;
    /**
     * Set by onStart, so a second onStart reached while it is still true ends the screen with
     * result -77; onActivityResult clears it for results above -77.
     */
    private boolean alreadyStarted;
    DialogManager dialog;
    private Receive_Foreground foreground;
    AppSettings settings;
    DeviceRecord device;
    /**
     * Copy of device, refreshed whenever device is replaced in onCreate or by a request 62 result.
     */
    DeviceRecord deviceCopy;
    /**
     * Becomes true once a request 62 result has replaced the device record.
     */
    boolean deviceChanged;
    /**
     * Chosen in onCreate: 2 when kind is 2, 0 when the Wi-Fi SSID starts with "SK-" and kind is
     * not 3, otherwise 1.
     */
    int connectMode;
    ConnectRetryController retryController;
    TcpBridge bridge;
    /**
     * Read from the CAMERA_ID extra, 0 when the extra is absent.
     */
    long pendingCameraId;
    int pageIndex = 0;
    /**
     * From the KIND extra; 0 means no connection is opened or released, requestStatus sends
     * nothing and Back uses the default behaviour.
     */
    int kind;
    int recordCount;
    int currentPage;
    RenderViewPager pager;
    SectionsPagerAdapter pagerAdapter;
    TextView deviceNameView;
    ImageView splitButton;
    ToggleButton relay1Toggle;
    TextView relay1Label;
    ToggleButton relay2Toggle;
    TextView relay2Label;
    ToggleButton relay3Toggle;
    TextView relay3Label;
    ToggleButton relay4Toggle;
    TextView relay4Label;
    ToggleButton relay5Toggle;
    TextView relay5Label;
    ImageView sensor1Image;
    TextView sensor1Label;
    ImageView sensor2Image;
    TextView sensor2Label;
    ImageView sensor3Image;
    TextView sensor3Label;
    DataListener dataListener = new OutsideDataReceiver(this);
    ConnectListener connectListener = new OutsideConnectListener(this);
    /**
     * Eight slots, the same count as the pages given to pagerAdapter; recordCount starts at 0.
     */
    DeviceRecord[] channelRecords;
    View.OnClickListener clickListener = new OutsideClickListener(this);
    ViewPager.OnPageChangeListener pageListener = new OutsidePageChangeListener(this);
    FFGLRender.OnRenderStatusListener renderListener = new OutsideRenderListener(this);
    ChannelSettings node;
    DialogInterface.OnClickListener exitListener = new OutsideExitDialogListener(this);
    DialogInterface.OnClickListener leaveListener = new OutsideLeaveDialogListener(this);
    /**
     * Passed to setHandler in onCreate, so messages for this screen are handled by the inner
     * handler class.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new OutsideMessageHandler(this);
    Thread workerThread;
    Runnable pollRunnable = new BoxConnectLoop(this);
    volatile int waitState;
    volatile int waitCount;
    /**
     * Set true by onPause and onBackPressed as the stop signal.
     */
    boolean stopRequested;
    /**
     * True while the screen is leaving; set by onPause and onBackPressed, cleared by onResume, and
     * a Back press is ignored while it is set.
     */
    boolean exiting;
    boolean leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_homeguardbox_config);
        forceMode = getIntent().getIntExtra("FORCEMODE", 0);
        pendingCameraId = getIntent().getLongExtra("CAMERA_ID", 0L);
        node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);
        device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
        // device may be null here; the copy is only taken when it is present.
        if (device != null)
            deviceCopy = device.copy();
        dialog = new DialogManager(this);
        foreground = new Receive_Foreground(this, device);
        renderManager = new RtspChannelManager(renderListener);
        settings = new AppSettings(getApplicationContext());
        alreadyStarted = false;
        deviceChanged = false;
        currentPage = 0;
        channelRecords = new DeviceRecord[8];
        recordCount = 0;
        // Worked cases: kind 2 gives mode 2 whatever the SSID; kind 1 on SSID "SK-Box" gives 0;
        // kind 1 on any other SSID gives 1; kind 3 gives 1 even on an "SK-" SSID.
        if (kind == 2) {
            connectMode = 2;
        } else {
            String ssid = NetworkUtils.getWifiSsid(getApplicationContext());
            if (kind == 3 || !ssid.startsWith("SK-"))
                connectMode = 1;
            else
                connectMode = 0;
        }
        setHandler(handler);

        // Eight pages, matching the eight channelRecords slots.
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), 8, 1);
        pager = (RenderViewPager) findViewById(R.id.handset_pager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(pageListener);

        deviceNameView = (TextView) findViewById(R.id.txtDeviceName_user_homeguardbox_config);
        splitButton = (ImageView) findViewById(R.id.imgSplitBtn_user_homeguardbox_config);

        relay1Toggle = (ToggleButton) findViewById(R.id.togglebtnRelay1_user_homeguardbox_config);
        relay1Label = (TextView) findViewById(R.id.txtRelay1_user_homeguardbox_config);
        relay2Toggle = (ToggleButton) findViewById(R.id.togglebtnRelay2_user_homeguardbox_config);
        relay2Label = (TextView) findViewById(R.id.txtRelay2_user_homeguardbox_config);
        relay3Toggle = (ToggleButton) findViewById(R.id.togglebtnRelay3_user_homeguardbox_config);
        relay3Label = (TextView) findViewById(R.id.txtRelay3_user_homeguardbox_config);
        relay4Toggle = (ToggleButton) findViewById(R.id.togglebtnRelay4_user_homeguardbox_config);
        relay4Label = (TextView) findViewById(R.id.txtRelay4_user_homeguardbox_config);
        relay5Toggle = (ToggleButton) findViewById(R.id.togglebtnRelay5_user_homeguardbox_config);
        relay5Label = (TextView) findViewById(R.id.txtRelay5_user_homeguardbox_config);

        sensor1Image = (ImageView) findViewById(R.id.imgSensor1_user_homeguardbox_config);
        sensor1Label = (TextView) findViewById(R.id.txtSensor1_user_homeguardbox_config);
        sensor2Image = (ImageView) findViewById(R.id.imgSensor2_user_homeguardbox_config);
        sensor2Label = (TextView) findViewById(R.id.txtSensor2_user_homeguardbox_config);
        sensor3Image = (ImageView) findViewById(R.id.imgSensor3_user_homeguardbox_config);
        sensor3Label = (TextView) findViewById(R.id.txtSensor3_user_homeguardbox_config);


        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_homeguardbox_config);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_homeguardbox_config);
        ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_homeguardbox_config);
        RelativeLayout split = (RelativeLayout) findViewById(R.id.rlayoutSplitBtn_user_homeguardbox_config);
        // The split-button container is hidden, although refreshViews still chooses splitButton's
        // image.
        split.setVisibility(View.GONE);

        // Only back, home, setup and the five relay toggles get clickListener; the sensor images
        // and labels are display only.
        imgBack.setClickable(true);
        imgBack.setOnClickListener(clickListener);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(clickListener);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(clickListener);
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
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // lastOrientation starts at -1, so the first configuration change always stores the new
        // orientation.
        if (lastOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            lastOrientation = newConfig.orientation;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (settings != null)
            settings.close();
    }

    @Override
    protected void onPause() {
        super.onPause();

        stopRequested = true;
        exiting = true;
        renderManager.stopAll();
        dialog.dismissLoading();

        // Releases only when kind is not 0, mirroring the condition under which onResume connects.
        if (kind != 0)
            NetServiceClient.getInstance().release();

        foreground.unregister();
        // Nulled after stopping so a later onPause does not stop the same controller twice.
        if (retryController != null) {
            retryController.stop();
            retryController = null;
        }
        dialog.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();

        exiting = false;
        foreground.register();

        // device must be non-null here, since its serialLow becomes the single id in deviceIds.
        if (kind != 0) {
            long[] deviceIds = new long[1];
            deviceIds[0] = device.serialLow;

            // forceMode 2 selects the overload with the extra argument 1; every other value uses
            // the shorter call.
            if (forceMode == 2)
                NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, deviceIds, dataListener, connectListener, 1);
            else
                NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, deviceIds, dataListener, connectListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // finish does not return from onStart, so alreadyStarted stays true and the notification
        // below is still cancelled.
        if (alreadyStarted) {
            setResult(-77);
            finish();
        }
        alreadyStarted = true;

        // The notification id is device.serialLow cast to int, or 1 when no device was passed in.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (device != null)
            nm.cancel((int) device.serialLow);
        else
            nm.cancel(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of -77 or lower are handed on unchanged and end this screen too, so a -77 from a
        // child unwinds each screen above it in turn.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else {
            alreadyStarted = false;
            switch (requestCode) {
                case 62:
                    // Request 62 only replaces the record when it returns RESULT_OK with data;
                    // data must carry extras holding "DEVICE".
                    if (data != null && resultCode == RESULT_OK) {
                        Bundle extra = data.getExtras();
                        device = (DeviceRecord) extra.getSerializable("DEVICE");
                        deviceCopy = device.copy();
                        deviceChanged = true;
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With kind 0 there is no connection or worker to stop, so the default Back handling is
        // used.
        if (kind == 0) {
            super.onBackPressed();
        } else {
            if (!exiting) {
                Logger.log("ActivityUserHomeGuardBoxConfigOutside", "onBackPressed");

                exiting = true;
                stopRequested = true;
                // Interrupts are repeated until the worker thread is no longer alive before the
                // result is set.
                if (workerThread != null && workerThread.isAlive()) {
                    while (workerThread.isAlive()) {
                        workerThread.interrupt();
                    }
                }
                // The current record goes back under "DEVICE" with RESULT_OK, so the caller
                // receives any record replaced by request 62.
                Intent data = new Intent();
                data.putExtra("DEVICE", device);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    void sendCameraId(long id) {
        FrameBlock request = new FrameBlock();

        // Sequence 122, subtype 8, with the 64-bit id spread over payload bytes 0 to 7; for id
        // 0x0102, payload[0] is 0x02, payload[1] is 0x01 and bytes 2 to 7 are 0.
        request.sequence = 122;
        request.subtype = 8;
        // camera id, least significant byte first
        request.payload[0] = (byte) (id & 0xff);
        request.payload[1] = (byte) ((id >> 8) & 0xff);
        request.payload[2] = (byte) ((id >> 16) & 0xff);
        request.payload[3] = (byte) ((id >> 24) & 0xff);
        request.payload[4] = (byte) ((id >> 32) & 0xff);
        request.payload[5] = (byte) ((id >> 40) & 0xff);
        request.payload[6] = (byte) ((id >> 48) & 0xff);
        request.payload[7] = (byte) ((id >> 56) & 0xff);

        // Sent to a newly built ChannelSettings with kind 2, not to node.
        ChannelSettings targetNode = new ChannelSettings();
        NetServiceClient.getInstance().sendData(request.toBytes(), targetNode, 2);
    }

    void sendDeviceConfig(DeviceRecord device) {
        FrameBlock request = new FrameBlock();
        request.sequence = 29;
        GamePacket packet = new GamePacket();
        // Serializes the device field, not the parameter, into the packet, then sets the packet
        // length to 64.
        this.device.writeTo(packet);
        packet.length = 64;

        request.payload = packet.serialize();
        // Subtype -2 with sequence 29; this uses the sendData overload that takes no node or kind.
        request.subtype = -2;
        NetServiceClient.getInstance().sendData(request.toBytes());
    }

    final void refreshViews() {
        // device must be non-null, since every label and light is read from it.
        deviceNameView.setText(device.name);

        relay1Label.setText(device.relayName1);
        relay2Label.setText(device.relayName2);
        relay3Label.setText(device.relayName3);
        relay4Label.setText(device.relayName4);
        relay5Label.setText(device.relayName5);

        sensor1Label.setText(device.guardSensorName1);
        sensor2Label.setText(device.guardSensorName2);
        sensor3Label.setText(device.guardSensorName3);

        // Bit n-1 of relayState is relay n. For example, relayState 0x05 turns relays 1 and 3 on
        // and the rest off.
        boolean relay1Status = (device.relayState & 0x01) > 0;
        boolean relay2Status = (device.relayState & 0x02) > 0;
        boolean relay3Status = (device.relayState & 0x04) > 0;
        boolean relay4Status = (device.relayState & 0x08) > 0;
        boolean relay5Status = (device.relayState & 0x10) > 0;

        // Each toggle is written only when it disagrees with its bit, so toggles already matching
        // the record are left untouched.
        if (relay1Status != relay1Toggle.isChecked())
            relay1Toggle.setChecked(relay1Status);
        if (relay2Status != relay2Toggle.isChecked())
            relay2Toggle.setChecked(relay2Status);

        if (relay3Status != relay3Toggle.isChecked())
            relay3Toggle.setChecked(relay3Status);

        if (relay4Status != relay4Toggle.isChecked())
            relay4Toggle.setChecked(relay4Status);

        if (relay5Status != relay5Toggle.isChecked())
            relay5Toggle.setChecked(relay5Status);

        // While bit 0x80 of alertFlags (alarm on) is clear, sensorBits is ignored and all three sensors
        // show the black light. Once it is set, a set sensor bit shows red and a clear one green.
        // For example, 0x02 gives sensor 2 red and sensors 1 and 3 green.
        if ((device.alertFlags & 0x80) == 0) {
            sensor1Image.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
            sensor2Image.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
            sensor3Image.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
        } else {
            if ((device.sensorBits & 0x01) > 0)
                sensor1Image.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            else
                sensor1Image.setImageResource(R.drawable.img_item_overheaddoor_greenlight);

            if ((device.sensorBits & 0x02) > 0)
                sensor2Image.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            else
                sensor2Image.setImageResource(R.drawable.img_item_overheaddoor_greenlight);

            if ((device.sensorBits & 0x04) > 0)
                sensor3Image.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            else
                sensor3Image.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
        }

        // Channel type 2 shows the four-way split icon; any other type shows the single-view icon.
        if (pagerAdapter.getChannelType() == 2)
            splitButton.setImageResource(R.drawable.img_hgbox_split_screen_4);
        else
            splitButton.setImageResource(R.drawable.img_hgbox_split_screen_1);
    }

    /**
     * Sends two status requests with identical empty headers stamped with node.boxId, one with
     * sequence 27 and one with sequence -78. node must be non-null whenever kind is not 0.
     */
    final void requestStatus() {
        if (kind != 0) {
            FrameBlock request = new FrameBlock();
            request.sequence = 27;
            Header header = new Header();
            header.serialHigh = node.boxId;
            header.serialLow = 0L;
            header.serialCode = 0;
            header.serialType = 0;
            request.payload = header.toBytes();
            request.subtype = 19;
            NetServiceClient.getInstance().sendData(request.toBytes(), node, kind);

            // The second request gets its own FrameBlock and Header and does not modify the first
            // one after it has been sent.
            request = new FrameBlock();
            request.sequence = -78;
            Header header2 = new Header();
            header2.serialHigh = node.boxId;
            header2.serialLow = 0L;
            header2.serialCode = 0;
            header2.serialType = 0;
            request.payload = header2.toBytes();
            request.subtype = 19;
            NetServiceClient.getInstance().sendData(request.toBytes(), node, kind);
        }
    }
}
