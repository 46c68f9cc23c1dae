/*
 * Runs the JuPad media screen: reads the node, connection kind and device from the launching
 * intent, builds the self preview, remote video surface, audio and video coders, and connects the
 * shared NetServiceClient on resume, tearing it down on pause. When kind is 0 the lifecycle
 * methods skip all network work and back navigation behaves normally. Network traffic is routed
 * per port through registerMediaHandlers and registerStreamHandlers, and unregisterHandlers
 * removes all four ports again. The state, stage and stopRequested flags are shared with the
 * listener and runnable objects created below. Child screens that finish with a result of -77 or
 * lower make this screen finish with the same code.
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
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameAssembler;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.KeyPacket;
import com.box.satrizon.utility.AudioDataListener;
import com.box.satrizon.utility.AudioPipeline;
import com.box.satrizon.utility.CameraEncoder;
import com.box.satrizon.utility.DisplayUtils;
import com.box.satrizon.utility.FrameListener;
import com.box.satrizon.utility.H264Decoder;
import com.box.satrizon.utility.NetworkUtils;

import java.util.Arrays;

/**
 * JuPad multimedia screen.
 *
 */
@SuppressLint("Wakelock")
public class ActivityUserJuPadMedia extends Activity {

	/**
	 * Volume up and volume down key codes, exposed as shorts.
	 */
	public static final short mediaKeyCodes[] = {
		KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN
	};

	/**
	 * Values for deviceType, chosen in onCreate: MONITORING when the KIND extra is 2, MESSAGING
	 * when kind is 3 or the Wi-Fi SSID does not start with "SK-", otherwise NONE.
	 */
	private static final int KEYPAD_KIND_NONE = 0;
	private static final int KEYPAD_KIND_MESSAGING = 1;
	private static final int KEYPAD_KIND_MONITORING = 2;

	/**
	 * Values for state; onResume sets PHASE_INIT when a device is present, and onBackPressed moves
	 * it to PHASE_START only while it is still below that phase.
	 */
	private static final int PHASE_INIT = 1;
	private static final int PHASE_START = 4;

	/**
	 * Both ports are registered in registerStreamHandlers, and unregisterHandlers removes them
	 * together with requestCode.
	 */
	private static final int SERVER_REQUEST_PORT = 42499;

	/**
	 * Registered together with port 52500 in registerMediaHandlers.
	 */
	private static final int CLIENT_REQUEST_PORT = 52501;

	/**
	 * The onActivityResult case that replaces the current device with the one returned by the
	 * child screen.
	 */
	private static final int REQ_CHANGE_DEVICE_CONFIG = 41;

	/**
	 * Starts at -1 so the first onConfigurationChanged call always differs and relays out the
	 * screen.
	 */
	private int lastOrientation = -1;
	/**
	 * Saved in onCreate from the frame's layout params, because the landscape layout overwrites
	 * the margins with -10 and portrait must restore the originals.
	 */
	private int portraitTopMargin;
	private int portraitBottomMargin;

	LinearLayout mediaLayout;
	LinearLayout selfMediaLayout;
	TextView deviceTitle;
	TextView infoView;
	RelativeLayout titleLayout;
	LinearLayout mediaFrame;
	LinearLayout mediaMargin;
	LinearLayout bottomTool;

	SurfaceView mediaSurface;

	int deviceType;

	ChannelSettings node;
	/**
	 * KIND intent extra: 0 skips all network work, and 3 makes the handler registration use
	 * node.exHost instead of node.host.
	 */
	int kind;

	/**
	 * When true, voice detection is disabled and neither the self preview nor the CameraEncoder is
	 * created.
	 */
	boolean isThief;

	DeviceRecord device;
	DeviceRecord deviceConfig;

	private Receive_Foreground foregroundReceiver;
	AppSettings deviceManager;
	DialogManager loadingView;

	AudioPipeline videoCodec;
	H264Decoder mediaTimer;
	CameraEncoder audioPlayer;
	FrameAssembler sessionState;
	Thread workerThread;
	Thread renderThread;

	String label;
	/**
	 * Set by the first onStart and cleared when a child result arrives; if onStart runs again
	 * while it is still set, the screen finishes with -77.
	 */
	private boolean resultPending;

    boolean streamStarted;
    boolean streamStopping;
	/**
	 * Volatile so that writes made on the UI thread become visible to the other threads that read
	 * these flags.
	 */
	volatile int state;
	volatile int stage;
	volatile boolean paused;

	int requestCode;

	volatile boolean running;
	volatile boolean stopRequested;
	/**
	 * Created fresh on each setWakeLock(true); remains null until the first call.
	 */
	PowerManager.WakeLock wakeLock = null;
	boolean deviceSelected;

    // --- Network state listener ---

    DataListener stateListener = new ReceiveHandler(this);
    // --- Network data listener ---

    ConnectListener dataListener = new MediaConnectListener(this);
    // --- Button click handler ---

    View.OnClickListener clickListener = new ButtonClickListener(this);
    // --- Surface holder callbacks ---

    SurfaceHolder.Callback mediaCallback = new VideoSurfaceCallback(this);
    SurfaceHolder.Callback selfCallback = new LoggingSurfaceCallback(this);
    // --- Audio frame listener ---

    AudioDataListener frameListener = new VideoFrameSender(this);
    FrameListener audioListener = new AudioFrameSender(this);

    // --- Dialog buttons  ---

    DialogInterface.OnClickListener cancelListener = new HangUpConfirmListener(this);
    DialogInterface.OnClickListener confirmListener = new ExitConfirmListener(this);

    // --- Widget button listeners and timeout handler ---

    TimeoutListener widgetListener = new MediaTimeoutListener(this);
	@SuppressLint("HandlerLeak")
    Handler handler = new MediaHandler(this);

	Runnable startTask = new ConnectStateLoopRunnable(this);
	Runnable stopTask = new DecodeLoopRunnable(this);

	/**
	 * Registers two ports with handler tag 0, choosing the host by case: the client's own net name
	 * for monitoring, node.exHost for kind 3, and node.host otherwise.
	 */
	final void registerMediaHandlers() {

		NetServiceClient client = NetServiceClient.getInstance();

		if (deviceType == KEYPAD_KIND_MONITORING) {
			client.registerHandler(Byte.valueOf((byte) 0), client.getNetName(), CLIENT_REQUEST_PORT);
			client.registerHandler(Byte.valueOf((byte) 0), client.getNetName(), 52500);
		} else {
			if (kind == 3) {
				client.registerHandler(Byte.valueOf((byte) 0), node.exHost, CLIENT_REQUEST_PORT);
				client.registerHandler(Byte.valueOf((byte) 0), node.exHost, 52500);
			} else {
				client.registerHandler(Byte.valueOf((byte) 0), node.host, CLIENT_REQUEST_PORT);
				client.registerHandler(Byte.valueOf((byte) 0), node.host, 52500);
			}
		}

	}

	// --- methods implementation ---

	/**
	 * Sends the given value as an 8-byte little-endian payload.
	 */
	void sendSessionKey(long sessionKey) {

		// Example: sessionKey 0x0102 gives payload[0]=0x02 and payload[1]=0x01, with payload[2]
		// through payload[7] set to 0; the arithmetic shift is harmless because each byte is
		// masked with 255.
		FrameBlock frame = new FrameBlock();

		frame.sequence = 122;
		frame.subtype = 8;
		frame.payload[0] = (byte)(sessionKey & 255);
		frame.payload[1] = (byte)((sessionKey >> 8) & 255);
		frame.payload[2] = (byte)((sessionKey >> 16) & 255);
		frame.payload[3] = (byte)((sessionKey >> 24) & 255);
		frame.payload[4] = (byte)((sessionKey >> 32) & 255);
		frame.payload[5] = (byte)((sessionKey >> 40) & 255);
		frame.payload[6] = (byte)((sessionKey >> 48) & 255);
		frame.payload[7] = (byte)((sessionKey >> 56) & 255);

		ChannelSettings guestInfo = new ChannelSettings();
		// Sent through the three-argument sendData with a freshly constructed ChannelSettings and
		// the value 2.
		NetServiceClient.getInstance().sendData(frame.toBytes(), guestInfo, 2);

	}

	/**
	 * Passing true creates and acquires a new lock; passing false releases the last lock, if one
	 * has ever been created.
	 */
	void setWakeLock(boolean flag) {

		if (flag) {
			PowerManager manager = (PowerManager)getSystemService(Context.POWER_SERVICE);
	        // Keeps the screen bright while held; ON_AFTER_RELEASE leaves the screen on for a
	        // short while after release.
	        wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyWakelockTag");
	        wakeLock.acquire();
		} else {
			if (wakeLock != null) {
				wakeLock.release();
			}
		}

	}

	/**
	 * Same host choice as registerMediaHandlers, but in the non-monitoring cases the server port
	 * uses tag 3 and requestCode uses tag 2.
	 */
	final void registerStreamHandlers() {

		NetServiceClient client = NetServiceClient.getInstance();

		if (deviceType == KEYPAD_KIND_MONITORING) {
			client.registerHandler(Byte.valueOf((byte) 0), client.getNetName(), SERVER_REQUEST_PORT);
			client.registerHandler(Byte.valueOf((byte) 0), client.getNetName(), requestCode);
		} else if (kind == 3) {
			client.registerHandler(Byte.valueOf((byte) 3), node.exHost, SERVER_REQUEST_PORT);
			client.registerHandler(Byte.valueOf((byte) 2), node.exHost, requestCode);
		} else {
			client.registerHandler(Byte.valueOf((byte) 3), node.host, SERVER_REQUEST_PORT);
			client.registerHandler(Byte.valueOf((byte) 2), node.host, requestCode);
		}

	}

	private void unregisterHandlers() {

		NetServiceClient client = NetServiceClient.getInstance();

		client.unregisterHandler(CLIENT_REQUEST_PORT);
		client.unregisterHandler(52500);

		client.unregisterHandler(SERVER_REQUEST_PORT);
		client.unregisterHandler(requestCode);

	}

	/**
	 * Sends a control header for the current node (not for local devices).
	 */
	final void sendControlHeader() {

		// Skipped in local mode (kind 0); only the node's boxId is filled in, and every other
		// serial field is zero.
		if (kind != 0) {

			Header control = new Header();
			FrameBlock frame = new FrameBlock();

			frame.sequence = 27;
			control.serialHigh = node.boxId;
			control.serialLow = 0;
			control.serialCode = 0;
			control.serialType = 0;

			frame.payload = control.toBytes();
			frame.subtype = 19;
			NetServiceClient.getInstance().sendData(frame.toBytes());

		}

	}

	/**
	 * Shows the device name in the title TextView.
	 */
	final void showDeviceName() {
		deviceTitle.setText(device.name);
	}

	/**
	 * Decides orientation from the display's pixel size rather than from the configuration, so a
	 * square display counts as landscape.
	 */
	private boolean isPortrait() {

		DisplayMetrics dm = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(dm);

	    return (dm.widthPixels < dm.heightPixels);

	}

	/**
	 * Portrait shows the title, info and toolbars and gives the frame a 0.7 share of the height;
	 * landscape hides them and stretches the frame over the whole parent.
	 */
	private void updateLayoutForOrientation() {

		if (isPortrait()) {
			deviceTitle.setVisibility(View.VISIBLE);
			infoView.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			mediaMargin.setVisibility(View.VISIBLE);
			bottomTool.setVisibility(View.VISIBLE);
			mediaFrame.setBackgroundResource(R.drawable.img_doorbell_media_screen);
			LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)mediaFrame.getLayoutParams();
			if (lps != null) {
				lps.leftMargin = (int)DisplayUtils.dpToPx(20.0f, getApplicationContext());
				lps.rightMargin = (int)DisplayUtils.dpToPx(18.0f, getApplicationContext());
				lps.topMargin = this.portraitTopMargin;
				lps.bottomMargin = this.portraitBottomMargin;
				// A height of 0 lets the weight decide the frame's share of the parent's height.
				lps.height = 0;
				lps.weight = 0.7f;
				mediaFrame.setLayoutParams(lps);
			}
		} else {
			deviceTitle.setVisibility(View.GONE);
			infoView.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			mediaMargin.setVisibility(View.GONE);
			bottomTool.setVisibility(View.GONE);
			mediaFrame.setBackgroundResource(R.drawable.img_background_black);
			LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)mediaFrame.getLayoutParams();
			if (lps != null) {
				lps.height = LinearLayout.LayoutParams.MATCH_PARENT;
				lps.weight = 0.0f;
				// Negative margins push the frame 10 px past each parent edge, which hides the
				// border of the frame.
				lps.setMargins(-10, -10, -10, -10);
				mediaFrame.setLayoutParams(lps);
			}
		}

	}

	/**
	 * Adds another self-preview surface wired to selfCallback, built in the same way as the one
	 * created in onCreate.
	 */
	final void addSelfSurface() {

		SurfaceView surfaceView = new SurfaceView(getApplicationContext());
		selfMediaLayout.addView(surfaceView);

		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(selfCallback);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

    /**
     * Allocates a new surfaceView for the remote media and adds it to the screen.
     */
	final void addMediaSurface() {

		mediaSurface = new SurfaceView(getApplicationContext());
		mediaLayout.addView(mediaSurface);
		SurfaceHolder holder = mediaSurface.getHolder();
		holder.addCallback(mediaCallback);		// Add surfaceCallback
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// onStart finishes a re-entered screen with -77, so passing these codes upward makes every
		// screen in the stack close one after another.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			// Clearing this flag lets the onStart that follows the child's return continue instead
			// of finishing.
			resultPending = false;
			switch (requestCode) {
				case REQ_CHANGE_DEVICE_CONFIG:
				if (data != null && resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					// Replaces the device and its working copy and records the selection in
					// deviceSelected.
					device = (DeviceRecord)bundle.getSerializable("DEVICE");
					deviceConfig = device.copy();
					deviceSelected = true;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {

		// With a network connection active, back never leaves directly; it only requests a stop
		// once, by moving to PHASE_START and resetting stage.
		if (kind == 0) {
			super.onBackPressed();
		} else {
			if (!stopRequested && state < PHASE_START) {
				state = PHASE_START;
				stage = 0;
				stopRequested = true;
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Relayouts only when the orientation actually changes; note that the layout itself is
		// chosen by pixel size in isPortrait.
		if (lastOrientation != newConfig.orientation) {

			int newOrientation = newConfig.orientation;

			updateLayoutForOrientation();

			lastOrientation = newConfig.orientation;

		}

	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Translucent window format so the video surfaces can show through.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);			// For surface transparent.
        setContentView(R.layout.activity_user_jupad_media);

        isThief = getIntent().getBooleanExtra("THIEF", false);
        node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);				// LAN or WAN
		device = (DeviceRecord)getIntent().getSerializableExtra("DEVICE");
		// The DEVICE extra must be present, because copy is called on it straight away.
		deviceConfig = device.copy();

		ImageView goBack = (ImageView)findViewById(R.id.imgBack_user_jupad_config);
		ImageView goHome = (ImageView)findViewById(R.id.imgHome_user_jupad_config);
		TextView deviceName = (TextView)findViewById(R.id.textDeviceName_user_jupad_config);
		ImageView hangupButton = (ImageView)findViewById(R.id.imgHangUp_user_jupad_config);
		mediaLayout = (LinearLayout)findViewById(R.id.llayoutMedia_user_jupad_config);
		selfMediaLayout = (LinearLayout)findViewById(R.id.llayoutMediaSelf_user_jupad_config);
		deviceTitle = (TextView)findViewById(R.id.textDeviceName_user_jupad_config);
		infoView = (TextView)findViewById(R.id.txtInfo_user_jupad_config);
		titleLayout = (RelativeLayout)findViewById(R.id.rlayoutTitle_user_jupad_config);
		mediaFrame = (LinearLayout)findViewById(R.id.llayoutMediaFrame_user_jupad_config);
		// Captures the XML margins before any orientation layout can change them.
		LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams)mediaFrame.getLayoutParams();
		if (frameParams != null) {
			this.portraitTopMargin = frameParams.topMargin;
			this.portraitBottomMargin = frameParams.bottomMargin;
		}
		mediaMargin = (LinearLayout)findViewById(R.id.llayoutMediaMargin_user_jupad_config);
		bottomTool = (LinearLayout)findViewById(R.id.llayoutBottomTool_user_jupad_config);

	    loadingView = new DialogManager(this);
	    foregroundReceiver = new Receive_Foreground(this, device);
	    deviceManager = new AppSettings(getApplicationContext());
	    sessionState = new FrameAssembler();
	    running = false;
	    resultPending = false;
	    stopRequested = false;
	    stage = 0;
		deviceSelected = false;

		if (kind == 2) {
			deviceType = KEYPAD_KIND_MONITORING;
		} else {
        	// Example: with kind 1 and SSID "SK-Home", deviceType is NONE; with SSID "Home", it is
        	// MESSAGING.
        	String ssid = NetworkUtils.getWifiSsid(getApplicationContext());
    		if (kind == 3 || (!ssid.startsWith("SK-"))) {
    			deviceType = KEYPAD_KIND_MESSAGING;
    		} else {
    			deviceType = KEYPAD_KIND_NONE;
    		}
		}

		videoCodec = new AudioPipeline();
		videoCodec.setListener(frameListener);

		if (isThief) {
			videoCodec.setVoiceDetection(false);
		}

		// The self preview and camera encoder exist only in non-thief mode, so audioPlayer may be
		// null elsewhere.
		if (!isThief) {
			// Start CameraView & SurfaceView when stack push (onCreate)
			SurfaceView liveSurface = new SurfaceView(getApplicationContext());
			selfMediaLayout.addView(liveSurface);
			SurfaceHolder holder = liveSurface.getHolder();
			holder.addCallback(selfCallback);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			audioPlayer = new CameraEncoder(getApplicationContext());
			audioPlayer.setCallback(audioListener);
		}

		mediaTimer = new H264Decoder();

		// Local mode shows a fixed label instead of the device name.
		if (kind == 0) {
			deviceName.setText("~小家優~");
		} else {
			showDeviceName();
		}

		goBack.setClickable(true);
		goBack.setOnClickListener(clickListener);

		goHome.setClickable(true);
		goHome.setOnClickListener(clickListener);

		hangupButton.setClickable(true);
		hangupButton.setOnClickListener(clickListener);

    }

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Closes the settings store and stops the camera encoder; network teardown happens in
		// onPause instead.
		if (deviceManager != null) {
			deviceManager.close();
		}

		if (audioPlayer != null) {
			audioPlayer.stop();
			audioPlayer = null;
		}

	}

	@Override
	protected void onPause() {

		super.onPause();

		// Local mode does nothing on pause, which matches onResume skipping the connection.
		if (kind != 0) {

			FrameBlock frame;

			try {
				// A release can throw at runtime, so the exception is caught to keep the rest of
				// the teardown running.
				setWakeLock(false);
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}

			// When the user has not requested a stop, the device is told about the pause with a
			// key packet: channel 2, sequence 5, subtype 49, kind -1, carrying the login identity
			// as the session key.
			if (!stopRequested) {

				frame = new FrameBlock();
				frame.channel = 2;
				frame.sequence = 5;

				KeyPacket keyPacket = new KeyPacket();	// Filling key packet.
				keyPacket.header.serialHigh = node.boxId;
				keyPacket.header.serialLow = device.serialLow;
				keyPacket.header.serialCode = device.serialCode;
				keyPacket.header.serialType = device.serialType;

				keyPacket.reserve = 2;
				keyPacket.kind = -1;
				keyPacket.sessionKey = deviceManager.getLoginIdentityLong();
				keyPacket.token = Arrays.copyOf(NetworkUtils.getLocalIpAddress(getApplicationContext()).getBytes(), 16);	// 16 bytes storage
				frame.payload = keyPacket.serialize();
				frame.subtype = 49;

				NetServiceClient.getInstance().sendData(frame.toBytes());

			}

			// Closing dialog, unregister handlers and release the network client.
			loadingView.dismissLoading();

			// Handlers are removed before the client is released, and the receiver registered in
			// onResume is unregistered here.
			unregisterHandlers();

			NetServiceClient.getInstance().release();
			foregroundReceiver.unregister();

			loadingView.reset();

		}

	}

	@Override
	protected void onResume() {

		super.onResume();

		if (kind != 0) {
			// Resets the session flags before each reconnect, so every resume starts a fresh
			// session.
			paused = false;
			streamStarted = false;
			streamStopping = false;
			stage = 0;
			if (device != null) {
				state = PHASE_INIT;
            }

			foregroundReceiver.register();
            // connect takes an array of device serials; here it holds just this device's
            // serialLow.
            long deviceSerial[] = new long[1];
            deviceSerial[0] = device.serialLow;

            NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, deviceSerial, stateListener, dataListener);
		}

	}

	@Override
	protected void onStart() {

		super.onStart();

		// The first start clears this device's notification and lays out the screen; a second
		// start without a result in between finishes with -77.
		if (!resultPending) {

			resultPending = true;

			NotificationManager notifyManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

			// Clearing notice
			if (device != null) {
				// The notification id is serialLow cast to int; when there is no device, id 1 is
				// cancelled instead.
				notifyManager.cancel((int)device.serialLow);
			} else {
				notifyManager.cancel(1);
			}

			if (kind != 0) {

				updateLayoutForOrientation();

			}

		} else {
			setResult(-77);
			finish();
		}

	}

}
