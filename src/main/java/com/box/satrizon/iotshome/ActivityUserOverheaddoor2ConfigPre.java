/*
 * Sits between a caller and one of two overhead-door configuration screens, and passes that
 * screen's result back to the caller. On resume with a nonzero kind, it sends two init frames and
 * connects through the NetServiceClient singleton for the device's serialLow. launchConfigScreen
 * then resolves the device and an optional linked camera from the node list for the kind, picks
 * connectMode, and opens the VelreVia or plain screen with request code 10. Kind 0 skips the
 * network and opens the plain screen at once. The waitingResult and resultReceived flags stop the
 * screen from reconnecting or reopening after a child has been launched.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.utility.CameraDatabaseHelper;
import com.box.satrizon.utility.CameraRecord;
import com.box.satrizon.utility.NetworkUtils;

import java.util.ArrayList;

public class ActivityUserOverheaddoor2ConfigPre extends Activity
{
    /**
     * Both listeners are built with this activity and handed to NetServiceClient.connect in
     * onResume.
     */
    DataListener      connectCallback = new PreRecvListener(this);
    ConnectListener   statusCallback  = new PreConnectListener(this);

    /**
     * Read from the FORCEMODE extra with default 0 and forwarded to the child screen; the value 2
     * selects the connect overload that takes an extra argument of 1.
     */
    private int forceMode;
    /**
     * Selects the node list in prepareDevice: 1 uses entries, 2 uses serverEntries, 3 uses
     * externalEntries; 0 skips all network calls.
     */
    int kind;
    private int connectMode;

    ChannelSettings node;
    DeviceRecord    device;
    DeviceRecord    cameraDevice;

    String hicamUid      = "";
    String hicamUser     = "";
    String hicamPassword = "";

    /**
     * waitingResult is set on the first onStart and cleared by onActivityResult; resultReceived
     * marks that a child was opened or a result arrived, so later lifecycle calls skip
     * reconnecting.
     */
    private boolean                waitingResult;
    private boolean                resultReceived;
    private Receive_Foreground     foreground;
    private CameraDatabaseHelper   deviceStore;

    public static final short[]   DEVICE_KINDS = { 17, 29, 0x012e, 0x0131, 0x0134 };
    private int            orientation = -1;

    /**
     * Writes the eight bytes of nodeId into payload[0..7], lowest byte first; for 0x0102,
     * payload[0] is 0x02, payload[1] is 0x01 and the rest are 0.
     */
    private void sendNodeId(long nodeId)
    {
        FrameBlock frameBlock = new FrameBlock();

        frameBlock.sequence = 122;
        frameBlock.subtype  = 8;
        
        frameBlock.payload[0] = (byte)((nodeId >> 0) & 0xff);
        frameBlock.payload[1] = (byte)((nodeId >> 8) & 0xff);
        frameBlock.payload[2] = (byte)((nodeId >> 16) & 0xff);
        frameBlock.payload[3] = (byte)((nodeId >> 24) & 0xff);
        frameBlock.payload[4] = (byte)((nodeId >> 32) & 0xff);
        frameBlock.payload[5] = (byte)((nodeId >> 40) & 0xff);
        frameBlock.payload[6] = (byte)((nodeId >> 48) & 0xff);
        frameBlock.payload[7] = (byte)((nodeId >> 56) & 0xff);
        
        // Sent with a new default ChannelSettings and kind 2 rather than with node and kind.
        ChannelSettings sendMethod = new ChannelSettings();
        NetServiceClient.getInstance().sendData(frameBlock.toBytes(), sendMethod, 2);
    }
    
    /**
     * Sends two subtype-19 frames with sequences 27 and -78, each carrying a Header whose only
     * nonzero field is node.boxId. A new FrameBlock is built for the second frame because its
     * payload and sequence differ.
     */
    private void sendInitCommands()
    {
        if(kind == 0)
            return;

        FrameBlock frameBlock = new FrameBlock();
        frameBlock.sequence = 27;

        Header request  = new Header();
        request.serialHigh  = node.boxId;
        request.serialLow = 0;
        request.serialCode      = 0;
        request.serialType     = 0;
        frameBlock.payload = request.toBytes();

        frameBlock.subtype = 19;
        NetServiceClient.getInstance().sendData(frameBlock.toBytes(), node, kind);

        frameBlock = new FrameBlock();
        frameBlock.sequence = -78;

        request  = new Header();
        request.serialHigh  = node.boxId;
        request.serialLow = 0;
        request.serialCode      = 0;
        request.serialType     = 0;
        frameBlock.payload = request.toBytes();

        frameBlock.subtype = 19;
        NetServiceClient.getInstance().sendData(frameBlock.toBytes(), node, kind);
    }

    /**
     * Returns -1 when kind has no list (0 or any value outside 1 to 3), 1 when a VelreVia camera
     * is found and 0 otherwise. Along the way it refreshes device, cameraDevice, connectMode and
     * the hicam fields that launchConfigScreen puts into the intent.
     */
    private int prepareDevice()
    {
        ArrayList<DeviceRecord> deviceList = null;

        if(kind == 1)
            deviceList  =  node.entries;
        else if(kind == 3)
            deviceList  =  node.externalEntries;
        else if(kind == 2)
            deviceList  =  node.serverEntries;

        if(deviceList == null)
            return -1;

        // The first record matching iconIndex, serialLow and serialType is copied into device;
        // with no match, device keeps the values from the intent.
        for(DeviceRecord rec : deviceList) {
            if(rec.iconIndex == device.iconIndex && rec.serialLow == device.serialLow && rec.serialType == device.serialType) {
                device.copyFrom(rec);
                break;
            }
        }

        boolean isHiCam = false;
        cameraDevice = null;

        // A camera is linked only when videoSource is 1 and videoCameraId is nonzero, and it is
        // looked up by serialLow in the same list.
        if(device.videoSource == 1 && device.videoCameraId != 0) {
            for(DeviceRecord rec : deviceList) {
                if (rec.serialLow == device.videoCameraId) {
                    cameraDevice = rec;
                    break;
                }
            }
        }

        // Outside notification handling, an unavailable camera whose serialCode is 19 is ignored.
        if(    !ApplicationIOTNoGroup.getInstance().isNotifying
            && cameraDevice != null && cameraDevice.serialCode == 19 && !cameraDevice.cameraAvailable )
            cameraDevice = null;

        // the camera is dropped unless all of its required permission bits are granted
        if(    cameraDevice != null
            && ((byte)(cameraDevice.authRequiredFlags & cameraDevice.authGrantedFlags)) != cameraDevice.authRequiredFlags)
            cameraDevice = null;

        // With required flags 0x05 and granted flags 0x04, the mask above gives 0x04, so that
        // camera is already null here.
        if(cameraDevice != null)
        {
            CameraRecord camera = deviceStore.findCameraByKitmac(cameraDevice.serialLow);

            // A uid of at least 17 characters that differs from the stored one replaces it and is
            // saved.
            if(cameraDevice.hicamUid.length() >= 17 && !cameraDevice.hicamUid.equals(camera.hicamId))
            {
                camera.hicamId = cameraDevice.hicamUid;
                deviceStore.saveCamera(camera);
            }

            // Camera type 0 with a non-blank uid selects the VelreVia screen.
            if(camera.source == 0 && !camera.hicamId.trim().equals(""))
            {
                hicamUid = camera.hicamId;
                isHiCam  = true;
            }
        }

        if (device == null)
            connectMode = 0;
        else if(kind == 2)
        {
            // Kind 2 uses mode 2 and also sends node.boxId through sendNodeId.
            connectMode = 2;
            sendNodeId(node.boxId);
        }
        else
        {
            String ssid = NetworkUtils.getWifiSsid(getApplicationContext());
            String ipPrefix = NetworkUtils.getPartialWifiIp(getApplicationContext());

            // Kind 3 always uses mode 1. On an SSID starting with "SK-", mode is 0. On other
            // networks, mode 0 needs a camera whose IP starts with the phone's Wi-Fi prefix and its dot. An
            // empty prefix forces mode 1.
            if (kind == 3)
                connectMode = 1;
            else if (!ssid.startsWith("SK-"))
            {
                if (cameraDevice == null)
                    connectMode = 1;
                else if (ipPrefix.equals("") || !cameraDevice.cameraHost.startsWith(ipPrefix + "."))
                    connectMode = 1;
                else
                    connectMode = 0;
            }
            else
                connectMode = 0;
        }

        // During notification handling the camera is marked available once all checks have passed.
        if(ApplicationIOTNoGroup.getInstance().isNotifying && cameraDevice != null)
            cameraDevice.cameraAvailable = true;

        // Blank camera credentials fall back to "admin" for both user and password.
        if(isHiCam) {
            VelreViaManager.getInstance().lastActivity = cameraDevice.serialLow;
            hicamUser = (cameraDevice.cameraUser.equals("")) ? "admin" : cameraDevice.cameraUser;
            hicamPassword = (cameraDevice.cameraPassword.equals("")) ? "admin" : cameraDevice.cameraPassword;

            return 1;
        }

        return 0;
    }

    /**
     * Result 1 opens the VelreVia screen with the uid and credentials. Result 0 opens the plain
     * screen. -1 reports a failure and finishes with -77.
     */
    final void launchConfigScreen() {

        int result = prepareDevice();

        if(result == 1) {
            Intent uiScreen = new Intent(this, ActivityUserOverheaddoor2Config_hicam.class);
            uiScreen.putExtra("FORCEMODE", forceMode);
            uiScreen.putExtra("NODE", node);
            uiScreen.putExtra("KIND", kind);
            uiScreen.putExtra("DEVICE", device);
            uiScreen.putExtra("DEVICE_CAMERA", cameraDevice);
            uiScreen.putExtra("CONNECT_MODE", connectMode);
            uiScreen.putExtra("HICAM_UID", hicamUid);
            uiScreen.putExtra("HICAM_USER", hicamUser);
            uiScreen.putExtra("HICAM_PASSWORD", hicamPassword);
            // Request code 10 is the one that onActivityResult passes back to the caller before
            // finishing.
            startActivityForResult(uiScreen, 10);
        } else if(result == 0) {
            Intent uiScreen = new Intent(this, ActivityUserOverheaddoor2Config.class);
            uiScreen.putExtra("FORCEMODE", forceMode);
            uiScreen.putExtra("NODE", node);
            uiScreen.putExtra("KIND", kind);
            uiScreen.putExtra("DEVICE", device);
            uiScreen.putExtra("DEVICE_CAMERA", cameraDevice);
            uiScreen.putExtra("CONNECT_MODE", connectMode);
            startActivityForResult(uiScreen, 10);
        } else {
            Toast.makeText(getApplicationContext(), "連線發生異常", Toast.LENGTH_SHORT).show();
            setResult(-77);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_overheaddoor2_config_pre);

        // NODE and DEVICE arrive as Serializable extras and are forwarded unchanged to the child
        // screens.
        forceMode       = getIntent().getIntExtra("FORCEMODE", 0);
        node            = (ChannelSettings)getIntent().getSerializableExtra("NODE");
        kind            = getIntent().getIntExtra("KIND", 0);
        device          = (DeviceRecord)getIntent().getSerializableExtra("DEVICE");
        cameraDevice    = null;

        // Registered in onResume and unregistered in onPause.
        foreground    = new Receive_Foreground(this, device);
        deviceStore   = new CameraDatabaseHelper(this);
        waitingResult = false;
        resultReceived = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A second onStart while still waiting for a child's result ends this screen with -77.
        if(waitingResult) {
            setResult(-77);
            finish();
            return;
        }

        waitingResult = true;

        if(resultReceived) {
            setResult(-77);
            finish();
            return;
        }

        NotificationManager notifyManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Clears the notification whose id is the device's serialLow cast to int, or id 1 when
        // there is no device.
        if(device != null)
            notifyManager.cancel((int) device.serialLow);
        else
            notifyManager.cancel(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a child has been opened or has answered, returning here neither re-registers nor
        // reconnects.
        if(resultReceived)
            return;

        foreground.register();
        if(kind != 0) {
            sendInitCommands();
            // The device's serialLow is the only kitmac passed to connect.
            long[] deviceKitmacList = new long[1];
            deviceKitmacList[0] = device.serialLow;
            if(forceMode == 2)
                NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, deviceKitmacList, connectCallback, statusCallback, 1);
            else
                NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, deviceKitmacList, connectCallback, statusCallback);
        } else {
            // Set before the child opens, so onPause skips release and the next onResume returns
            // early.
            resultReceived = true;
            Intent uiScreen = new Intent(this, ActivityUserOverheaddoor2Config.class);
            uiScreen.putExtra("NODE", node);
            uiScreen.putExtra("KIND", kind);
            uiScreen.putExtra("DEVICE", device);
            startActivityForResult(uiScreen, 10);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Kind 0 registers before it sets resultReceived and opens the child, so the receiver is
        // released first.
        foreground.unregister();
        if(resultReceived)
            return;

        // The connection is released only when no child has taken over.
        if(kind != 0)
            NetServiceClient.getInstance().release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of -77 or lower, including the failure from launchConfigScreen's children, are
        // passed up and end this screen whatever the request code.
        if(resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else if(requestCode == 10) {
            waitingResult = false;
            resultReceived = true;

            // Extras from the child are copied into a new Intent for this screen's caller.
            if(data != null)
                setResult(resultCode, new Intent(data));
            else
                setResult(resultCode);

            finish();
        } else {
            // Other request codes only clear the flags and keep this screen open.
            waitingResult = false;
            resultReceived = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database helper created in onCreate.
        if(deviceStore != null) {
            deviceStore.close();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only records the new orientation; no layout is reloaded here.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
