/*
 * Runs one screen that shows and drives a single overhead door device: three sensor lights, two
 * relay switches, a lock toggle, up/pause/down buttons, and a live camera view drawn into
 * videoContainer. Outgoing frames go through the NetServiceClient singleton to boxNode. The device
 * record is the shared state: onCreate reads it from the intent, a child screen's result replaces
 * it, and updateComponent paints it onto the views. When kind is 0, no frames are sent and no
 * connection is made. onResume connects, onPause releases the network and stops the live show, and
 * onDestroy tears down the camera and VelreViaManager.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.PlayerProfile;
import com.box.satrizon.utility.DisplayUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;
import com.velrevia.control.HiGLMonitor;

@SuppressLint({"Wakelock"})
public class ActivityUserOverheaddoor2Config_hicam extends Activity {
    // Device type codes handled by this screen
    public static final short[] supportedKinds = {17, 29, 302, 305, 308};

    DialogManager actionHelper;
    private AppSettings deviceWatcher;
    private Receive_Foreground receiveForeground;
    // Read from the FORCEMODE extra with a default of 0. Only the value 2 changes anything: it
    // selects the connect overload that takes a trailing 1.
    private int forceMode;
    private int connectMode;
    // Set by the first onStart. If it is still true on a later onStart, onResume closes the
    // screen.
    private boolean startedOnce;
    private boolean restartCheck;
    volatile int alarmFlags;
    // True while glMonitor sits inside videoContainer. It guards against adding a second monitor
    // view and tells releaseHiCamVideo whether it must empty the container.
    private boolean videoViewAdded;
    ConnectRetryController sessionHelper;

    ChannelSettings boxNode;
    DeviceRecord device;
    // Snapshot made with device.copy() in onCreate and again after request 62. onBackPressed falls
    // back to the default behaviour when it is null.
    DeviceRecord deviceCopy;
    DeviceRecord cameraDevice;
    // Connection kind passed to every send and to connect. Zero makes every network method here
    // return early or skip its work.
    int kind;
    // Starts at -1, which no real orientation value equals, so the first onConfigurationChanged
    // always relays out the screen.
    private int orientation = -1;

    // Treats the screen as portrait only when it is strictly taller than wide. A square display
    // therefore gets the landscape layout.
    final boolean getIsHandset() {
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels < metrics.heightPixels;
    }

    // Tears down the video in three separate guarded steps: stop the live show, drop and
    // disconnect the camera, then empty the container. Each step resets its own flag, so any part
    // already missing is skipped and a later startHiCamVideo rebuilds from scratch.
    final void releaseHiCamVideo() {
        if (liveShowing) {
            if (hiCamera != null) {
                hiCamera.stopLiveShow();
            }

            liveShowing = false;
        }

        if (null != hiCamera) {
            hiCamera.unregisterIOSessionListener();
            hiCamera.disconnect(1);
            hiCamera = null;
            cameraConnected = false;
        }

        if (videoViewAdded) {
            videoContainer.removeAllViews();
            videoViewAdded = false;
        }
    }

    // Receives incoming device data once onResume has handed it to NetServiceClient.connect.
    DataListener deviceCallback = new OverheaddoorConfigRecvListener(this);

    HiCamera hiCamera;
    String hicamUid;
    String hicamUser;
    String hicamPassword;
    HiGLMonitor glMonitor;
    LinearLayout videoContainer;
    // Set only after startLiveShow has been called. onPause and releaseHiCamVideo check it so
    // stopLiveShow is not called on a camera that is not showing.
    boolean liveShowing;
    boolean cameraConnected;

    Thread sensorThread;
    boolean paused;

    // Two frames that differ only in sequence, both stamped with boxNode.boxId. Nothing is sent
    // when kind is 0.
    final void sendGetDeviceCommand() {
        if (0 == kind) {
            return;
        }

        {
            FrameBlock frame = new FrameBlock();
            frame.sequence = 27;
            Header header = new Header();
            header.serialHigh = boxNode.boxId;
            header.serialLow = 0;
            header.serialCode = 0;
            header.serialType = 0;
            frame.payload = header.toBytes();
            frame.subtype = 19;
            NetServiceClient.getInstance().sendData(frame.toBytes(), boxNode, kind);
        }

        {
            FrameBlock frame = new FrameBlock();
            frame.sequence = -78;
            Header header = new Header();
            header.serialHigh = boxNode.boxId;
            header.serialLow = 0;
            header.serialCode = 0;
            header.serialType = 0;
            frame.payload = header.toBytes();
            frame.subtype = 19;
            NetServiceClient.getInstance().sendData(frame.toBytes(), boxNode, kind);
        }
    }

    // Unlike the other senders, this writes into the payload array the new FrameBlock already
    // holds instead of assigning a fresh one. It is addressed to a new, empty ChannelSettings with
    // kind 2, not to boxNode.
    final void sendServerConnectToBox(final long id) {
        FrameBlock frame = new FrameBlock();
        frame.sequence = 122;
        frame.subtype = 8;
        // id packed little-endian into the first 8 payload bytes
        frame.payload[0] = (byte) (id & 0xFF);
        frame.payload[1] = (byte) ((id >> 8) & 0xFF);
        frame.payload[2] = (byte) ((id >> 16) & 0xFF);
        frame.payload[3] = (byte) ((id >> 24) & 0xFF);
        frame.payload[4] = (byte) ((id >> 32) & 0xFF);
        frame.payload[5] = (byte) ((id >> 40) & 0xFF);
        frame.payload[6] = (byte) ((id >> 48) & 0xFF);
        frame.payload[7] = (byte) ((id >> 56) & 0xFF);

        // Worked example: for id 0x0102, payload[0] is 0x02, payload[1] is 0x01, and payloads 2 to
        // 7 are 0. A negative id fills the high bytes with 0xFF because >> keeps the sign.
        ChannelSettings tempNode = new ChannelSettings();
        NetServiceClient.getInstance().sendData(frame.toBytes(), tempNode, 2);
    }

    // Copies the current device into the control record and changes only the command address. The value
    // byte is written only for cmd 32 (luckByte) or 2048 (bonusByte); any other cmd sends the
    // stored fields unchanged. Nothing is sent when kind is 0 or there is no device.
    final void sendSetOverdoorOrgCommand(short cmd, byte val) {
        if (0 == kind) {
            return;
        }
        if (null == device) {
            return;
        }
        FrameBlock frame = new FrameBlock();
        frame.sequence = 29;
        PlayerProfile control = new PlayerProfile();
        device.writeTo(control);
        control.accountIndex = cmd;

        if (cmd == 32) {
            control.luckByte = val;
        } else if (cmd == 2048) {
            control.bonusByte = val;
        }

        frame.payload = control.toBytes();
        frame.subtype = -36;
        NetServiceClient.getInstance().sendData(frame.toBytes(), boxNode, kind);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new ConfigMessageHandler2(this);

    ConnectListener deviceListener = new ConnectCallback5(this);

    View.OnClickListener clickListener = new ControlClickListener(this);
    View.OnLongClickListener longClickListener = new SourceLongClickListener(this);
    View.OnTouchListener touchListener = new VideoTouchListener2(this);

    TimeoutListener widgetListener = new ConfigTimeoutListener(this);

    DialogInterface.OnClickListener negativeListener = new FinishOnDialogListener(this);

    DialogInterface.OnClickListener positiveListener = new StopVideoDialogListener((this));

    ICameraIOSessionCallback cameraSessionCallback = new HiCamSessionCallback(this);

    Runnable configRunnable = new VideoWatchdogRunnable(this);

    // Replaced by a new lock on each setScreenLock(true). It is left set after release.
    PowerManager.WakeLock wakeLock = null;

    // true builds and acquires a bright-screen lock that also lights the screen briefly after
    // release. false releases the held lock if one exists. Calls must alternate so that each
    // release matches an acquire.
    final void setScreenLock(final boolean locked) {
        if (locked) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyWakelockTag");
            wakeLock.acquire();
        } else {
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }

    // First call: it creates the camera, registers cameraSessionCallback, publishes the camera to
    // VelreViaManager, calls connect(), and adds a new HiGLMonitor to the container. A later call,
    // after cameraConnected has become true and while nothing is showing, starts the live show on
    // the monitor made earlier.
    final void startHiCamVideo(String uid, String username, String password) {
        if (null == hiCamera) {
            hiCamera = new HiCamera(getApplicationContext(), uid, username, password);
            hiCamera.registerIOSessionListener(cameraSessionCallback);
            VelreViaManager.getInstance().camera = hiCamera;
        }

        if (!cameraConnected) {
            hiCamera.connect();
        } else {
            if (!liveShowing) {
                hiCamera.startLiveShow(1, glMonitor);
                liveShowing = true;
            }
        }

        // The monitor is created after the connect or live-show branch above. The live show can
        // only draw into a monitor left by an earlier call.
        if (!videoViewAdded) {
            glMonitor = new HiGLMonitor(this);
            videoContainer.addView(glMonitor);
            videoViewAdded = true;
        }
    }

    // Each light is black while bit 0x80 of doorAlertFlags is clear, whatever the trigger bits say.
    // Otherwise doorSensorBits bit 0x01, 0x02 or 0x04 turns sensor 1, 2 or 3 red, and green when
    // the bit is clear.
    final void updateComponent() {
        nameText.setText(device.name);
        if (0 == (device.doorAlertFlags & 0x80)) {
            sensorLight3.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
            sensor3Text.setText(getString(R.string.act_user_overheaddoor2_sensor3_triggle_no));
        } else if (0 < (device.doorSensorBits & 0x04)) {
            sensorLight3.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            sensor3Text.setText(getString(R.string.act_user_overheaddoor2_sensor3_triggle_on));
        } else {
            sensorLight3.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
            sensor3Text.setText(getString(R.string.act_user_overheaddoor2_sensor3_triggle_off));
        }

        // 29 and 305 hide sensor 2, 308 uses fixed trigger texts, and any other code shows the
        // device's own sensor 2 name.
        switch (device.serialCode) {
            case 29:
            case 305:
                sensorLight2.setVisibility(View.GONE);
                sensor2Text.setVisibility(View.GONE);
                break;
            case 308:
                if (0 == (device.doorAlertFlags & 0x80)) {
                    sensorLight2.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
                    sensor2Text.setText(getString(R.string.act_user_overheaddoor2_sensor2_triggle_no));
                } else if (0 < (device.doorSensorBits & 0x02)) {
                    sensorLight2.setImageResource(R.drawable.img_item_overheaddoor_redlight);
                    sensor2Text.setText(getString(R.string.act_user_overheaddoor2_sensor2_triggle_on));
                } else {
                    sensorLight2.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
                    sensor2Text.setText(getString(R.string.act_user_overheaddoor2_sensor2_triggle_off));
                }
                break;
            default:
                if (0 == (device.doorAlertFlags & 0x80)) {
                    sensorLight2.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
                } else if (0 < (device.doorSensorBits & 0x02)) {
                    sensorLight2.setImageResource(R.drawable.img_item_overheaddoor_redlight);
                } else {
                    sensorLight2.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
                }
                sensor2Text.setText(device.doorSensorName2);
                break;
        }
        // Worked example: with doorAlertFlags 0x80 and doorSensorBits 0x05, sensor 1 and sensor 3
        // go red. Sensor 2 goes green on the default and 308 paths.
        if (0 == (device.doorAlertFlags & 0x80)) {
            sensorLight1.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
        } else if (0 < (device.doorSensorBits & 0x01)) {
            sensorLight1.setImageResource(R.drawable.img_item_overheaddoor_redlight);
        } else {
            sensorLight1.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
        }
        sensor1Text.setText(device.doorSensorName1);
        sw1Text.setText(device.doorRelayName1);
        sw2Text.setText(device.doorRelayName2);
        // The portrait and landscape toggles mirror the same doorRelayState bit (0x01 for switch 1,
        // 0x02 for switch 2). Each one is written only when it differs.
        boolean checked = false;
        if (0 < (device.doorRelayState & 0x01)) {
            checked = true;
        }
        if (checked != sw1Toggle.isChecked()) {
            sw1Toggle.setChecked(checked);
        }
        if (checked != sw1LandToggle.isChecked()) {
            sw1LandToggle.setChecked(checked);
        }

        checked = false;
        if (0 < (device.doorRelayState & 0x02)) {
            checked = true;
        }
        if (checked != sw2Toggle.isChecked()) {
            sw2Toggle.setChecked(checked);
        }
        if (checked != landSw2Toggle.isChecked()) {
            landSw2Toggle.setChecked(checked);
        }

        // Any positive doorLock counts as locked. Zero or a negative value counts as unlocked.
        checked = false;
        if (device.doorLock > 0) {
            checked = true;
        }
        if (checked != lockToggle.isChecked()) {
            lockToggle.setChecked(checked);
        }
        // While locked, all six door buttons in both layouts are disabled so no movement can be
        // sent. Unlocking re-enables all six.
        if (checked) {
            upButton.setEnabled(false);
            pauseButton.setEnabled(false);
            downButton.setEnabled(false);
            upLandButton.setEnabled(false);
            pauseLandButton.setEnabled(false);
            downLandButton.setEnabled(false);
        } else {
            upButton.setEnabled(true);
            pauseButton.setEnabled(true);
            downButton.setEnabled(true);
            upLandButton.setEnabled(true);
            pauseLandButton.setEnabled(true);
            downLandButton.setEnabled(true);
        }
    }

    ImageView upButton;
    ImageView pauseButton;
    ImageView downButton;
    ToggleButton lockToggle;
    ToggleButton sw1Toggle;
    ToggleButton sw2Toggle;
    ToggleButton sw1LandToggle;
    ToggleButton landSw2Toggle;
    TextView nameText;
    ImageView addVideoButton;
    TextView sensor1Text;
    TextView sensor2Text;
    TextView sensor3Text;
    TextView sw1Text;
    TextView sw2Text;
    ImageView sensorLight1;
    ImageView sensorLight2;
    ImageView sensorLight3;
    ImageView upLandButton;
    ImageView pauseLandButton;
    ImageView downLandButton;
    RelativeLayout videoTopLayout;

    RelativeLayout titleLayout;
    RelativeLayout nameLayout;
    LinearLayout landCtrlLayout;
    LinearLayout intraToolLayout;
    LinearLayout bottomToolLayout;

    // Picks the portrait or landscape set of panels from the live window shape and hides switch
    // rows by serialCode. It reads device.serialCode, so device must be set. Views hidden here for
    // one serialCode are never made visible again in portrait.
    private void updateComponentStatus() {
        boolean isHandset = getIsHandset();
        if (isHandset) {
            landCtrlLayout.setVisibility(View.GONE);
            sw1LandToggle.setVisibility(View.GONE);
            landSw2Toggle.setVisibility(View.GONE);
            switch (device.serialCode) {
                case 29:
                    sw2Text.setVisibility(View.GONE);
                    sw2Toggle.setVisibility(View.GONE);
                    break;
                case 305:
                    sw1Text.setVisibility(View.GONE);
                    sw1Toggle.setVisibility(View.GONE);
                    sw2Text.setVisibility(View.GONE);
                    sw2Toggle.setVisibility(View.GONE);
                    break;
                case 308:
                    sw2Text.setVisibility(View.GONE);
                    sw2Toggle.setVisibility(View.GONE);
                    break;
            }

            titleLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            intraToolLayout.setVisibility(View.VISIBLE);
            bottomToolLayout.setVisibility(View.VISIBLE);
            // In portrait the video box gets 20 dp and 18 dp side margins, a 250 dp width, and a
            // zero height with weight 0.2. In a vertical LinearLayout, that
            // zero-height-plus-weight pairing makes it take a share of the spare height.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoTopLayout.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.leftMargin = (int) DisplayUtils.dpToPx(20, getApplicationContext());
                layoutParams.rightMargin = (int) DisplayUtils.dpToPx(18, getApplicationContext());
                layoutParams.width = (int) DisplayUtils.dpToPx(250, getApplicationContext());
                layoutParams.height = 0;
                layoutParams.weight = (float) 0.2;
                videoTopLayout.setLayoutParams(layoutParams);
            }
        } else {
            titleLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
            intraToolLayout.setVisibility(View.GONE);
            bottomToolLayout.setVisibility(View.GONE);
            landCtrlLayout.setVisibility(View.VISIBLE);
            sw1LandToggle.setVisibility(View.VISIBLE);
            switch (device.serialCode) {
                case 29:
                    sw1LandToggle.setVisibility(View.VISIBLE);
                    landSw2Toggle.setVisibility(View.GONE);
                    break;
                case 305:
                    sw1LandToggle.setVisibility(View.GONE);
                    landSw2Toggle.setVisibility(View.GONE);
                    break;
                case 308:
                    sw1LandToggle.setVisibility(View.VISIBLE);
                    landSw2Toggle.setVisibility(View.GONE);
                    break;
                default:
                    sw1LandToggle.setVisibility(View.VISIBLE);
                    landSw2Toggle.setVisibility(View.VISIBLE);
                    break;
            }
            // In landscape the video box fills its parent with no weight and no margins, and the
            // toolbars hidden above leave the whole screen to it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoTopLayout.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.weight = (float) 0;
                layoutParams.setMargins(0, 0, 0, 0);
                videoTopLayout.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result at or below -77 is passed straight up and this screen closes too. This lets a
        // chain of screens close together when one of them reports -77.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else {
            // Cleared here so the onResume that follows this result does not take it for a return
            // from the background.
            startedOnce = false;
            switch (requestCode) {
                case 62:
                {
                    // Request 62 accepts only RESULT_OK with data. Its DEVICE extra becomes the
                    // new device, gets a fresh copy, and sets deviceChanged. The views are not
                    // repainted here.
                    if (null != data && resultCode == Activity.RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        device = (DeviceRecord) bundle.getSerializable("DEVICE");

                        deviceCopy = device.copy();
                        deviceChanged = true;
                    }
                }
                break;
                // Closes this screen and passes -77 up, the same code onResume uses.
                case 63:
                    setResult(-77);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With kind 0 or no device, the default back handling runs and no result is set here.
        if (0 == kind) {
            super.onBackPressed();
            return;
        }
        if (null == device || null == deviceCopy) {
            super.onBackPressed();
            return;
        }

        // Returns the current device, including any update from request 62, under the same DEVICE
        // key used to read it in onCreate.
        Intent retIntent = new Intent();
        retIntent.putExtra("DEVICE", device);
        setResult(Activity.RESULT_OK, retIntent);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeated callbacks for the same orientation are ignored, so a configuration change that
        // does not rotate does not relayout the screen.
        if (orientation == newConfig.orientation) {
            return;
        }
        updateComponentStatus();
        orientation = newConfig.orientation;
    }

    ImageView backButton;
    ImageView homeButton;
    ImageView setupButton;
    ImageView historyButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_user_overheaddoor2_config);
        VelreViaManager.getInstance().init();

        // Every input comes from intent extras. Missing int extras fall back to 0, and a missing
        // DEVICE extra leaves device null.
        forceMode = getIntent().getIntExtra("FORCEMODE", 0);
        boxNode = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);
        device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
        cameraDevice = (DeviceRecord) getIntent().getSerializableExtra("DEVICE_CAMERA");

        connectMode = getIntent().getIntExtra("CONNECT_MODE", 0);

        hicamUid = getIntent().getStringExtra("HICAM_UID");
        hicamUser = getIntent().getStringExtra("HICAM_USER");
        hicamPassword = getIntent().getStringExtra("HICAM_PASSWORD");

        // deviceCopy is only made when a device was passed. Without one, onBackPressed uses the
        // default back behaviour.
        if (null != device) {
            deviceCopy = device.copy();
        }
        actionHelper = new DialogManager(this);
        receiveForeground = new Receive_Foreground(this, device);
        deviceWatcher = new AppSettings(getApplicationContext());

        backButton = findViewById(R.id.imgBack_user_overheaddoor_config);
        homeButton = findViewById(R.id.imgHome_user_overheaddoor_config);
        setupButton = findViewById(R.id.imgSetup_user_overheaddoor_config);
        historyButton = findViewById(R.id.imgHistory_user_overheaddoor_config);
        videoTopLayout = findViewById(R.id.rlayoutVideoTop_user_overheaddoor_config);
        videoContainer = findViewById(R.id.llayoutVideo_user_overheaddoor_config);
        upButton = findViewById(R.id.imgUp_user_overheaddoor_config);
        pauseButton = findViewById(R.id.imgPause_user_overheaddoor_config);
        downButton = findViewById(R.id.imgDown_user_overheaddoor_config);
        addVideoButton = findViewById(R.id.imgAddVideo_user_overheaddoor_config);
        nameText = findViewById(R.id.txtName_user_overheaddoor_config);
        sw1Text = findViewById(R.id.txtSW_user_overheaddoor_config);
        sw2Text = findViewById(R.id.txtSW2_user_overheaddoor_config);
        lockToggle = findViewById(R.id.togglebtnLock_user_overheaddoor_config);
        sw1Toggle = findViewById(R.id.togglebtnSW_user_overheaddoor_config);
        sw2Toggle = findViewById(R.id.togglebtnSW2_user_overheaddoor_config);
        sensor1Text = findViewById(R.id.txtSensor1_user_overheaddoor_config);
        sensor2Text = findViewById(R.id.txtSensor2_user_overheaddoor_config);
        sensor3Text = findViewById(R.id.txtSensor3_user_overheaddoor_config);
        sensorLight1 = findViewById(R.id.imgSensorlight1_user_overheaddoor_config);
        sensorLight2 = findViewById(R.id.imgSensorlight2_user_overheaddoor_config);
        sensorLight3 = findViewById(R.id.imgSensorlight3_user_overheaddoor_config);
        upLandButton = findViewById(R.id.imgUpLand_user_overheaddoor_config);
        pauseLandButton = findViewById(R.id.imgPauseLand_user_overheaddoor_config);
        downLandButton = findViewById(R.id.imgDownLand_user_overheaddoor_config);
        sw1LandToggle = findViewById(R.id.togglebtnSWLand_user_overheaddoor_config);
        landSw2Toggle = findViewById(R.id.togglebtnSW2Land_user_overheaddoor_config);
        titleLayout = findViewById(R.id.rlayoutTitle_user_overheaddoor_config);
        nameLayout = findViewById(R.id.rlayoutName_user_overheaddoor_config);
        landCtrlLayout = findViewById(R.id.llayoutCtrlLand_user_overheaddoor_config);
        intraToolLayout = findViewById(R.id.llayoutIntraTool_user_overheaddoor_config);
        bottomToolLayout = findViewById(R.id.llayoutBottomTool_user_overheaddoor_config);

        deviceChanged = false;
        startedOnce = false;


        // device.serialCode is read here with no null check, so the DEVICE extra must be present
        // even when kind is 0. Codes 29, 305 and 308 hide rows that this device type does not
        // have. Any other code keeps every row.
        switch (device.serialCode) {
            case 29:
                sensor1Text.setVisibility(View.GONE);
                sensorLight1.setVisibility(View.GONE);
                sensor2Text.setVisibility(View.GONE);
                sensorLight2.setVisibility(View.GONE);
                sw2Text.setVisibility(View.GONE);
                sw2Toggle.setVisibility(View.GONE);
                break;
            case 305:
                sensor1Text.setVisibility(View.GONE);
                sensorLight1.setVisibility(View.GONE);
                sensor2Text.setVisibility(View.GONE);
                sensorLight2.setVisibility(View.GONE);
                sw1Text.setVisibility(View.GONE);
                sw1Toggle.setVisibility(View.GONE);
                sw2Text.setVisibility(View.GONE);
                sw2Toggle.setVisibility(View.GONE);
                break;
            case 308:
                sensor1Text.setVisibility(View.GONE);
                sensorLight1.setVisibility(View.GONE);
                sw2Text.setVisibility(View.GONE);
                sw2Toggle.setVisibility(View.GONE);
                break;

        }

        videoViewAdded = false;
        liveShowing = false;
        cameraConnected = false;

        // Kind 0 shows a fixed name and skips updateComponent, which reads many device fields.
        if (0 == kind) {
            nameText.setText("鐵捲門1號");
        } else {
            updateComponent();
        }

        // All buttons and toggles share one click listener, in both the portrait and the landscape
        // panels.
        backButton.setClickable(true);
        backButton.setOnClickListener(clickListener);

        homeButton.setClickable(true);
        homeButton.setOnClickListener(clickListener);

        setupButton.setClickable(true);
        setupButton.setOnClickListener(clickListener);

        historyButton.setClickable(true);
        historyButton.setOnClickListener(clickListener);

        lockToggle.setClickable(true);
        lockToggle.setOnClickListener(clickListener);

        upButton.setClickable(true);
        upButton.setOnClickListener(clickListener);

        pauseButton.setClickable(true);
        pauseButton.setOnClickListener(clickListener);

        downButton.setClickable(true);
        downButton.setOnClickListener(clickListener);

        sw1Toggle.setClickable(true);
        sw1Toggle.setOnClickListener(clickListener);
        sw2Toggle.setClickable(true);
        sw2Toggle.setOnClickListener(clickListener);

        upLandButton.setClickable(true);
        upLandButton.setOnClickListener(clickListener);

        pauseLandButton.setClickable(true);
        pauseLandButton.setOnClickListener(clickListener);

        downLandButton.setClickable(true);
        downLandButton.setOnClickListener(clickListener);
        sw1LandToggle.setClickable(true);
        sw1LandToggle.setOnClickListener(clickListener);
        landSw2Toggle.setClickable(true);
        landSw2Toggle.setOnClickListener(clickListener);

        // Long-click and touch on the video box go to their own listeners, apart from the shared
        // click listener.
        videoTopLayout.setLongClickable(true);
        videoTopLayout.setOnLongClickListener(longClickListener);
        videoTopLayout.setOnTouchListener(touchListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseHiCamVideo runs first and leaves hiCamera null.
        releaseHiCamVideo();
        if (null != deviceWatcher) {
            deviceWatcher.close();
        }
        if (null != hiCamera) {
            hiCamera.disconnect(1);
        }

        // VelreViaManager.uninit runs last, after the camera release, the watcher close and a 600 ms
        // sleep on the main thread.
        actionHelper.reset();

        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        VelreViaManager.getInstance().uninit();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // WakeLock.release throws a RuntimeException when the lock is not held. The catch keeps
        // onPause going so the remaining cleanup still runs.
        try {
            setScreenLock(false);
        } catch (final RuntimeException e) {
            e.printStackTrace();
        }

        paused = true;

        if (null != sensorThread) {
            if (sensorThread.isAlive()) {
                sensorThread.interrupt();
            }
        }

        // Only the live show stops here. The camera stays connected and its monitor stays in the
        // container for the next startHiCamVideo.
        if (liveShowing) {
            if (null != hiCamera) {
                hiCamera.stopLiveShow();
            }

            liveShowing = false;
        }

        // The network client is only released when onResume would have connected it, that is when
        // kind is nonzero.
        if (0 != kind) {
            NetServiceClient.getInstance().release();
        }

        // Pairs with the register in onResume. sessionHelper is dropped so nothing from it
        // outlives the pause.
        receiveForeground.unregister();
        if (null != sessionHelper) {
            sessionHelper.stop();
            sessionHelper = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult has run by now, so a flag still set means no child result came back.
        if (restartCheck) {
            restartCheck = false;
            if (startedOnce) {
                setResult(-77);
                finish();
            } else {
                startedOnce = true;
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(null != device ? (int) device.serialLow : 1);
                updateComponentStatus();
            }
        }

        // Runs on every resume, including the one that continues into finish above, so register
        // and unregister stay paired with onPause.
        receiveForeground.register();
        resumed = false;
        addVideoButton.setVisibility(View.INVISIBLE);
        sensorThread = null;

        // The get-device frames are handed to NetServiceClient before connect is called. The
        // connection is asked for one device id, taken from device.serialLow.
        if (0 != kind) {
            sendGetDeviceCommand();

            long[] deviceIds = new long[1];
            deviceIds[0] = device.serialLow;
            if (2 == forceMode) {
                NetServiceClient.getInstance().connect(getApplicationContext(), boxNode, kind, deviceIds, deviceCallback, deviceListener, 1);
            } else {
                NetServiceClient.getInstance().connect(getApplicationContext(), boxNode, kind, deviceIds, deviceCallback, deviceListener);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After a second onStart, onResume finishes with -77 unless onActivityResult cleared
        // startedOnce first, so only a return from a child activity opened for a result keeps this
        // screen open; coming back from anywhere else closes it.
        if (startedOnce) {
            restartCheck = true;
            return;
        }
        startedOnce = true;
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != device) {
            nm.cancel((int) device.serialLow);
        } else {
            nm.cancel(1);
        }

        updateComponentStatus();

    }

    // Cleared on every onResume.
    boolean resumed;


    @Override
    protected void onStop() {
        super.onStop();
    }

    // False from onCreate, and true once request 62 has brought back a replacement device.
    boolean deviceChanged;
}
