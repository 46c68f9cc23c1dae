package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.satrizon.Native.FFRTSP;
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
import com.box.satrizon.iotshome.widget.TimedWorker;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.iotshome.widget.WorkerTask;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.PairRecord;
import com.box.satrizon.netservice.Timestamp;
import com.box.satrizon.netservice.Token;
import com.box.satrizon.utility.DisplayUtils;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.util.Arrays;
import java.util.Iterator;

@SuppressLint({"Wakelock"})
public class ActivityUserWifiCamMedia extends Activity {
    public static final short[] supportedKinds = {11};
    // Set by the first back press on a device screen; finishIfExiting finishes the activity only
    // while this is true.
    boolean exitRequested;
    boolean exitReady;
    // When true, releaseResources leaves the player, bridge and handler running and sends no
    // status frames.
    boolean keepStream;
    // onCreate sets this to true; when false, finishIfExiting sets result -77 before finishing.
    boolean returnOnExit;
    // Records a child result of -77 or lower from onActivityResult; finishIfExiting replays
    // activityResultCode as this screen's result.
    private boolean hasActivityResult;
    private int activityResultCode;
    int frameCounter;
    int timeoutMillis;
    // Set on the first onStart and checked on the next resume; a child's return clears it, so a
    // start without one finishes the screen.
    private boolean startGuard;
    // Set by onStart only when startGuard was already set, so onResume knows it must decide
    // whether to finish.
    private boolean restartCheck;
    TcpBridge localServer;
    FFRTSP rtspPlayer;
    FFGLRender glRender;
    String localHost;
    private AppSettings connectionManager;
    DialogManager progressWidget;
    private Receive_Foreground foregroundReceiver;
    ConnectRetryController heartbeatTimer;
    ChannelSettings nodeInfo;
    DeviceRecord device;
    DeviceRecord deviceBackup;
    LinearLayout mediaContainer;
    TextView deviceNameView;
    ImageView titleImage;
    LinearLayout mediaFrame;
    LinearLayout headerLayout;
    LinearLayout bottomToolLayout;
    boolean forceMode;
    // 0 is direct on the camera's own network, 1 is relayed by host, 2 is relayed by net name;
    // modes above 0 use localServer.
    int connectionMode;
    int deviceKind;
    boolean isStreaming = false;
    TimedWorker streamThread = new TimedWorker();
    int exitState = 0;
    // Starts at -1 so the first configuration change always runs updateLayout.
    private int lastOrientation = -1;
    // Frame margins read from the inflated layout in onCreate and restored by updateLayout after
    // landscape sets them to -10.
    private int portraitTopMargin;
    private int portraitBottomMargin;
    DataListener mediaListener = new WifiCamMediaRecvListener(this);
    ConnectListener sessionListener = new WifiCamMediaConnectCallback(this);
    View.OnClickListener toolbarClickListener = new MediaClickListener3(this);
    DialogInterface.OnClickListener dialogClickListener = new BackDialogClickListener(this);
    TimeoutListener progressListener = new ConnectTimeoutListener3(this);
    FFGLRender.OnRenderStatusListener renderStatusListener = new RenderStatusListener2(this);
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new MediaHandler2(this);
    // Throttle counter for requestStatus: 0 means the next call sends, and 1 to 50 means calls are
    // only counted.
    int retryCount = 0;
    WorkerTask stateChangeTask = new StateChangeListener(this);
    PowerManager.WakeLock wakeLock = null;

    // Polls stateChangeTask every 50 ms and registers the foreground receiver before connecting.
    // The client connects only when deviceKind is non-zero, with a one-element id array holding
    // serialLow. Force mode passes an extra trailing argument of 1.
    void startMonitoring() {
        this.streamThread.runWithInterval(this.stateChangeTask, 50L);
        this.foregroundReceiver.register();
        if (this.deviceKind != 0) {
            long[] deviceIds = {this.device.serialLow};
            if (this.forceMode) {
                NetServiceClient.getInstance().connect(getApplicationContext(), this.nodeInfo, this.deviceKind, deviceIds, this.mediaListener, this.sessionListener, 1);
            } else {
                NetServiceClient.getInstance().connect(getApplicationContext(), this.nodeInfo, this.deviceKind, deviceIds, this.mediaListener, this.sessionListener);
            }
        }
    }

    // Builds a frame with sequence 122 and subtype 8, with the id in payload bytes 0 to 7. The
    // frame is sent with a new ChannelSettings and the argument 2.
    void sendDeviceId(long deviceId) {
        FrameBlock frame = new FrameBlock();
        frame.sequence = 122;
        frame.subtype = 8;
        // little-endian encoding of the id
        frame.payload[0] = (byte) ((int) (deviceId & 255));
        frame.payload[1] = (byte) ((int) ((deviceId >> 8) & 255));
        frame.payload[2] = (byte) ((int) ((deviceId >> 16) & 255));
        frame.payload[3] = (byte) ((int) ((deviceId >> 24) & 255));
        // Example: id 0x0000000100000002 fills the payload with 02 00 00 00 01 00 00 00.
        frame.payload[4] = (byte) ((int) ((deviceId >> 32) & 255));
        frame.payload[5] = (byte) ((int) ((deviceId >> 40) & 255));
        frame.payload[6] = (byte) ((int) ((deviceId >> 48) & 255));
        frame.payload[7] = (byte) ((int) ((deviceId >> 56) & 255));
        ChannelSettings channel = new ChannelSettings();
        NetServiceClient.getInstance().sendData(frame.toBytes(), channel, 2);
    }

    // True creates and acquires a screen-bright wake lock with ON_AFTER_RELEASE; false releases
    // the last lock created, if there is one.
    void setWakeLockHeld(boolean active) {
        if (active) {
            this.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyWakelockTag");
            this.wakeLock.acquire();
        } else if (this.wakeLock != null) {
            this.wakeLock.release();
        }
    }

    // Returns true at once and sets isStreaming if a player is already running. Otherwise it
    // clears the container and starts the bridge in relayed modes. It creates the renderer and
    // player only if they are missing, attaches the render view and starts playback. isStreaming
    // mirrors the returned result.
    boolean startVideo(String deviceId) {
        boolean success = true;
        if (this.rtspPlayer == null || !this.rtspPlayer.isStart()) {
            this.mediaContainer.removeAllViews();
            if (this.connectionMode > 0 && this.localServer != null) {
                this.localServer.start();
            }
            if (this.glRender == null) {
                this.glRender = new FFGLRender();
            }
            if (this.rtspPlayer == null) {
                this.rtspPlayer = new FFRTSP(this.glRender, null, 0);
            }
            this.glRender.createRender(getApplicationContext());
            this.glRender.setStatusListener(this.renderStatusListener);
            this.mediaContainer.addView(this.glRender.getView());
            this.glRender.requestFresh();
            if (this.connectionMode > 0) {
                // relayed stream goes through the local TCP bridge
                deviceId = "127.0.0.1:5999";
            } else if (deviceId.equals("")) {
                this.isStreaming = false;
                return false;
            }
            String url = "rtsp://" + deviceId + "/user=admin_password=CAMERA_PASSWORD_channel=1_stream=1.sdp?real_stream";
            Logger.log("ActivityUserWifiCamConfig", "Start video " + url);
            // The second argument to start is "8000000" for relayed streams and "4000000" for
            // direct ones.
            if (this.connectionMode > 0) {
                if (!this.rtspPlayer.start(url, "8000000")) {
                    success = false;
                }
            } else if (!this.rtspPlayer.start(url, "4000000")) {
                success = false;
            }
            if (success) {
                this.isStreaming = true;
                return success;
            }
            this.isStreaming = false;
            return success;
        }
        this.isStreaming = true;
        return success;
    }

    void releaseResources() {
        int i = 0;
        if (this.streamThread != null) {
            this.streamThread.stop();
        }
        int i2 = 0;
        // This is a bounded wait of up to 100 checks with a 10 ms sleep between them. Teardown
        // continues even if the worker thread is still alive.
        // The worker clears its thread when it ends, so the thread is read once per check.
        Thread worker;
        while (i2 < 100 && this.streamThread != null && (worker = this.streamThread.getThread()) != null && worker.isAlive()) {
            i2++;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Runs after the first wait, so the worker has had up to about 1 s to end before status
        // frames go out and the player stops.
        if (!this.keepStream) {
            sendStatusUpdates();
            closeLocalServer();
            if (this.rtspPlayer != null && this.rtspPlayer.isStart()) {
                this.rtspPlayer.stop();
            }
            this.rtspPlayer = null;
            this.isStreaming = false;
        }
        // A second wait on the same conditions, up to 1000 checks of 10 ms, about 10 s, before the
        // client is released.
        while (i < 1000 && this.streamThread != null && (worker = this.streamThread.getThread()) != null && worker.isAlive()) {
            i++;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Mirrors startMonitoring, which connects only for a non-zero kind.
        if (this.deviceKind != 0) {
            NetServiceClient.getInstance().release();
        }
        // Unregistered unconditionally, pairing with the register in startMonitoring that each
        // onResume performs.
        this.foregroundReceiver.unregister();
        // The timer is stopped and dropped here; nothing in this class creates one.
        if (this.heartbeatTimer != null) {
            this.heartbeatTimer.stop();
            this.heartbeatTimer = null;
        }
        this.progressWidget.reset();
    }

    // Registers handler 51501, the key later used by requestDeviceInfo and closeLocalServer. Mode
    // 2 registers it with the client's net name. Mode 1 uses nodeInfo.exHost for kind 3 and
    // nodeInfo.host otherwise. Mode 0 registers nothing.
    void sendDeviceRequest() {
        NetServiceClient nsClient = NetServiceClient.getInstance();
        if (this.connectionMode == 2) {
            nsClient.registerHandler(Byte.valueOf((byte) 0), nsClient.getNetName(), 51501);
        } else if (this.connectionMode == 1) {
            if (this.deviceKind == 3) {
                nsClient.registerHandler(Byte.valueOf((byte) 0), this.nodeInfo.exHost, 51501);
            } else {
                nsClient.registerHandler(Byte.valueOf((byte) 0), this.nodeInfo.host, 51501);
            }
        }
    }

    // Only relayed modes own handler 51501 and a bridge, so direct mode does nothing here.
    void closeLocalServer() {
        NetServiceClient nsClient = NetServiceClient.getInstance();
        if (this.connectionMode > 0) {
            nsClient.unregisterHandler(51501);
            if (this.localServer != null) {
                this.localServer.stop();
            }
        }
    }

    // Always stops the worker, bridge and player, but finishes only after a back press set
    // exitRequested.
    void finishIfExiting() {
        if (this.streamThread != null) {
            this.streamThread.stop();
        }
        closeLocalServer();
        if (this.rtspPlayer != null && this.rtspPlayer.isStart()) {
            this.rtspPlayer.stop();
        }
        this.rtspPlayer = null;
        this.isStreaming = false;
        if (this.exitRequested) {
            // Both setResult calls may run; the later one wins. Example: with returnOnExit false
            // and a stored child code of -78, the result is -78.
            if (!this.returnOnExit) {
                setResult(-77);
            }
            if (this.hasActivityResult) {
                setResult(this.activityResultCode);
            }
            finish();
        }
    }

    // For kinds other than 1, refreshes nodeInfo through queryNode. It then swaps device for the
    // entry with the same serialLow, taken from externalEntries for kind 3 and serverEntries
    // otherwise. With no match the current record stays. It returns false only when device is
    // null.
    boolean findDevice() {
        boolean exists = true;
        if (this.deviceKind != 1) {
            NetServiceClient nsClient = NetServiceClient.getInstance();
            if (this.nodeInfo != null) {
                this.nodeInfo = nsClient.queryNode(this.nodeInfo);
                Iterator it = (this.deviceKind == 3 ? this.nodeInfo.externalEntries : this.nodeInfo.serverEntries).iterator();
                while (true) {
                    if (it.hasNext()) {
                        DeviceRecord check = (DeviceRecord) it.next();
                        if (check.serialLow == this.device.serialLow) {
                            this.device = check;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            if (this.device == null) {
                exists = false;
            }
        }
        return exists;
    }

    // Posts message 3 only while the dialog exists and is not already loading. It then sends a
    // sequence-104 frame to handler 51501. Mode 2 sends the server number as a Timestamp with
    // subtype 8. Mode 1 sends a PairRecord of the serials and textY with subtype 40. Mode 0 leaves
    // the payload and subtype at their defaults.
    void requestDeviceInfo() {
        if (this.progressWidget != null && !this.progressWidget.isLoading()) {
            this.messageHandler.sendEmptyMessage(3);
        }
        FrameBlock frame = new FrameBlock();
        frame.sequence = 104;
        if (this.connectionMode == 2) {
            Timestamp ts = new Timestamp();
            ts.timestamp = this.connectionManager.getServerNo();
            frame.payload = ts.toBytes();
            frame.subtype = 8;
        } else if (this.connectionMode == 1) {
            PairRecord fp = new PairRecord();
            fp.first = this.device.serialHigh;
            fp.second = this.device.serialLow;
            // copyOf pads with zeros or cuts to 24 bytes; for example, a 10-byte text gets 14
            // trailing zeros.
            fp.payload = Arrays.copyOf(this.device.textY.getBytes(), 24);
            frame.payload = fp.toBytes();
            frame.subtype = 40;
        }
        NetServiceClient.getInstance().sendToHandler(51501, frame.toBytes());
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
        }
        // After the 50 ms pause, message 0 is posted in every mode except 1.
        if (this.connectionMode != 1) {
            this.messageHandler.sendEmptyMessage(0);
        }
    }

    // Sends a kind-6 status token on the first call. The next 50 calls only count, taking
    // retryCount from 1 to 51, where it resets to 0. That gives one send per 51 calls. Returns
    // true whenever device is set.
    boolean requestStatus() {
        boolean result = false;
        if (this.device != null) {
            if (this.retryCount > 0) {
                this.retryCount++;
                if (this.retryCount > 50) {
                    this.retryCount = 0;
                }
                result = true;
            } else {
                this.retryCount++;
                FrameBlock frame = new FrameBlock();
                frame.sequence = 96;
                Token token = new Token();
                token.header.serialHigh = this.device.serialHigh;
                token.header.serialLow = this.device.serialLow;
                token.header.serialType = this.device.serialType;
                token.header.serialCode = this.device.serialCode;
                token.kind = 6;
                // The local IP text is padded with zeros or cut to 24 bytes.
                token.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(this).getBytes(), 24);
                // The tail marks the mode: 1 for direct, 2 for relay by host, 0 for mode 2.
                if (this.connectionMode == 0) {
                    token.tail = 1;
                } else if (this.connectionMode == 1) {
                    token.tail = 2;
                } else {
                    token.tail = 0;
                }
                frame.payload = token.toBytes();
                frame.subtype = 45;
                NetServiceClient.getInstance().sendData(frame.toBytes());
                result = true;
            }
        }
        return result;
    }

    // Sends the same token twice on one frame, first as kind 7 and then as kind 5. device must be
    // non-null, because its fields are read without a check.
    void sendStatusUpdates() {
        FrameBlock frame = new FrameBlock();
        frame.sequence = 96;
        Token token = new Token();
        token.header.serialHigh = this.device.serialHigh;
        token.header.serialLow = this.device.serialLow;
        token.header.serialType = this.device.serialType;
        token.header.serialCode = this.device.serialCode;
        token.kind = 7;
        token.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(this).getBytes(), 24);
        if (this.connectionMode == 0) {
            token.tail = 1;
        } else if (this.connectionMode == 1) {
            token.tail = 2;
        } else {
            token.tail = 0;
        }
        frame.payload = token.toBytes();
        frame.subtype = 45;
        NetServiceClient nsClient = NetServiceClient.getInstance();
        nsClient.sendData(frame.toBytes());
        token.kind = 5;
        frame.payload = token.toBytes();
        nsClient.sendData(frame.toBytes());
    }

    // Only the created time is carried, taken from nodeInfo.boxId; every other header field is
    // 0. Skipped when deviceKind is 0.
    void sendDeviceUpdate() {
        if (this.deviceKind != 0) {
            FrameBlock frame = new FrameBlock();
            frame.sequence = 27;
            Header ee = new Header();
            ee.serialHigh = this.nodeInfo.boxId;
            ee.serialLow = 0L;
            ee.serialCode = 0;
            ee.serialType = 0;
            frame.payload = ee.toBytes();
            frame.subtype = 19;
            NetServiceClient.getInstance().sendData(frame.toBytes());
        }
    }

    // Compares the default display's pixel width and height; a square screen counts as landscape.
    private boolean isPortrait() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels < displayMetrics.heightPixels;
    }

    // Portrait shows the header, title, name and toolbar. It restores the margins captured in
    // onCreate and the side margins from 20 and 18 dp, with height 0 and weight 0.7 so the frame
    // takes a share of the parent. Landscape hides those views, fills the parent and pushes every
    // margin out by 10 px.
    private void updateLayout() {
        if (isPortrait()) {
            deviceNameView.setVisibility(View.VISIBLE);
            titleImage.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            bottomToolLayout.setVisibility(View.VISIBLE);
            mediaFrame.setBackgroundResource(R.drawable.img_doorbell_media_screen);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mediaFrame.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = (int) DisplayUtils.dpToPx(20.0f, getApplicationContext());
                layoutParams.rightMargin = (int) DisplayUtils.dpToPx(18.0f, getApplicationContext());
                layoutParams.topMargin = this.portraitTopMargin;
                layoutParams.bottomMargin = this.portraitBottomMargin;
                layoutParams.height = 0;
                layoutParams.weight = 0.7f;
                mediaFrame.setLayoutParams(layoutParams);
            }
        } else {
            deviceNameView.setVisibility(View.GONE);
            titleImage.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            bottomToolLayout.setVisibility(View.GONE);
            mediaFrame.setBackgroundResource(R.drawable.img_background_black);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mediaFrame.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.weight = 0;
                layoutParams.setMargins(-10, -10, -10, -10);
                mediaFrame.setLayoutParams(layoutParams);
            }
        }
    }

    // Codes at or below -77 are passed on up and end this screen. keepStream is cleared so onPause
    // tears the stream down. Any other return clears startGuard so the following onResume does not
    // finish.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        if (resultCode <= -77) {
            this.hasActivityResult = true;
            this.activityResultCode = resultCode;
            this.keepStream = false;
            setResult(resultCode);
            finish();
            return;
        }
        this.startGuard = false;
    }

    // With kind 0, or once exitRequested is set, back behaves normally. The first press on a
    // device screen only sets exitState to 4 and exitRequested, and stays on the screen.
    @Override
    public void onBackPressed() {
        if (this.deviceKind == 0) {
            super.onBackPressed();
        } else if (this.exitRequested) {
            super.onBackPressed();
        } else {
            this.exitState = 4;
            this.exitRequested = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout is redone only when the orientation value actually changes.
        if (this.lastOrientation != newConfig.orientation) {
            int orientation_new = newConfig.orientation;
            updateLayout();
            this.lastOrientation = newConfig.orientation;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(-3);
        setContentView(R.layout.activity_user_wificam_media);
        this.forceMode = getIntent().getBooleanExtra("FORCEMODE", false);
        this.nodeInfo = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        this.deviceKind = getIntent().getIntExtra("KIND", 0);
        this.device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
        // The DEVICE extra is required, because it is dereferenced here without a check.
        this.deviceBackup = this.device.copy();
        this.progressWidget = new DialogManager(this);
        this.progressWidget.setTimeoutListener(this.progressListener);
        this.foregroundReceiver = new Receive_Foreground(this, this.device);
        // Example: kind 0 on SSID "SK-12" gives mode 0, kind 3 on that SSID gives mode 1, and kind
        // 2 gives mode 2 whatever the network.
        if (this.deviceKind == 2) {
            this.connectionMode = 2;
        } else {
            String netName = NetworkUtils.getWifiSsid(getApplicationContext());
            if (this.deviceKind == 3 || !netName.startsWith("SK-")) {
                this.connectionMode = 1;
            } else {
                this.connectionMode = 0;
            }
        }
        if (this.connectionMode > 0) {
            this.localServer = new TcpBridge(5999);
            this.localServer.setListener(this.mediaListener);
        }
        this.exitState = 0;
        this.streamThread.runWithInterval(this.stateChangeTask, 50L);
        this.connectionManager = new AppSettings(getApplicationContext());
        ImageView btnBack = (ImageView) findViewById(R.id.imgBack_user_wificam_config);
        ImageView btnHome = (ImageView) findViewById(R.id.imgHome_user_wificam_config);
        ImageView btnSetup = (ImageView) findViewById(R.id.imgSetup_user_wificam_config);
        this.mediaContainer = (LinearLayout) findViewById(R.id.llayoutMedia_user_wificam_config);
        deviceNameView = (TextView) findViewById(R.id.textDeviceName_user_wificam_config);
        titleImage = (ImageView) findViewById(R.id.imgTitle_user_wificam_config);
        headerLayout = (LinearLayout) findViewById(R.id.llayoutHeader_user_wificam_config);
        mediaFrame = (LinearLayout) findViewById(R.id.llayoutMediaFrame_user_wificam_config);
        // Reads the portrait margins before updateLayout can overwrite them for landscape.
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) mediaFrame.getLayoutParams();
        if (frameParams != null) {
            this.portraitTopMargin = frameParams.topMargin;
            this.portraitBottomMargin = frameParams.bottomMargin;
        }
        bottomToolLayout = (LinearLayout) findViewById(R.id.llayoutBottomTool_user_wificam_config);
        btnBack.setClickable(true);
        btnBack.setOnClickListener(this.toolbarClickListener);
        btnHome.setClickable(true);
        btnHome.setOnClickListener(this.toolbarClickListener);
        btnSetup.setClickable(true);
        btnSetup.setOnClickListener(this.toolbarClickListener);
        deviceNameView.setText(this.device.name);
        this.exitRequested = false;
        this.keepStream = false;
        this.returnOnExit = true;
        this.hasActivityResult = false;
        this.activityResultCode = 0;
        this.frameCounter = 0;
        this.timeoutMillis = 5000;
        this.localHost = "127.0.0.1";
        this.startGuard = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.connectionManager != null) {
            this.connectionManager.close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // A failure to release the lock is only logged, so releaseResources still runs.
            setWakeLockHeld(false);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        releaseResources();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult has run by now, so a guard still set means no child result came back.
        if (this.restartCheck) {
            this.restartCheck = false;
            if (this.startGuard) {
                setResult(-77);
                finish();
            } else {
                // Re-arms the guard, clears this device's notification and lays out again, as
                // onStart does on a first start.
                this.startGuard = true;
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(this.device != null ? (int) this.device.serialLow : 1);
                updateLayout();
            }
        }
        // Runs on every resume, matching the teardown releaseResources does on every pause.
        startMonitoring();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If the guard is still set, onResume decides after onActivityResult whether this start
        // came without a child result, and if so finishes with -77. A child's return clears the
        // guard.
        if (this.startGuard) {
            this.restartCheck = true;
            return;
        }
        this.startGuard = true;
        // The notification id is serialLow cast to int, which keeps the low 32 bits: 0x100000005
        // gives 5. Without a device the id is 1.
        NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (this.device != null) {
            notifyMgr.cancel((int) this.device.serialLow);
        } else {
            notifyMgr.cancel(1);
        }
        updateLayout();
    }
}
