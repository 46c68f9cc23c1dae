/*
 * Shows one doorbell's live video and runs its audio, following the activity lifecycle. onCreate
 * reads the channel, kind and device from the intent and picks the connection mode: 0 when the
 * phone is on a network whose SSID starts with "SK-", 1 otherwise, and 2 for kind 2. In modes 1
 * and 2 it also creates a local TCP bridge. onStart and onResume prepare audio and threads and
 * connect through the NetServiceClient singleton, which reports back through the data and connect
 * listeners. Rendering, audio loops, watchdog and timeout run on worker threads built from helper
 * runnables that each hold this activity and share its volatile fields. onPause sends stop tokens
 * and tears everything down. For kind 0, onPause and onResume return before any of this and
 * onStart skips audio.
 */
package com.box.satrizon.iotshome.backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.box.satrizon.Native.FFRTSP;
import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.TcpBridge;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.PlayerProfile;
import com.box.satrizon.netservice.Token;
import com.box.satrizon.utility.DisplayUtils;
import com.box.satrizon.utility.NetworkUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Doorbell media viewing page.
 */
@SuppressLint("Wakelock")
public class ActivityUserDoorbellMedia_NoTalkButton extends Activity {
	//============================= Constants ==================================
	public static final short[] ignoredKinds = { 7, 301, 10, 26, 28 };
	//============================= Constants ==================================

	// Activity flow related
	DeviceRecord device, deviceCopy;
	DialogManager messageDialog;
	private Receive_Foreground receiveForeground;
	AppSettings appSettings;
	ChannelSettings channel;
	/**
	 * Comes from the FORCEMODE extra; the value 2 makes onResume call the connect overload that
	 * takes an extra argument of 1.
	 */
	private int forceMode;

	/**
	 * Set by the first onStart; a second onStart while it is still true finishes with -77, so
	 * onActivityResult clears it to let the page survive a return from a child activity.
	 */
	private boolean started;
	/**
	 * Starts at -1, which matches no Configuration orientation, so the first
	 * onConfigurationChanged always runs updateLayout.
	 */
	private int orientation = -1;
	/**
	 * The frame's portrait margins as read from the layout in onCreate; updateLayout restores them
	 * in portrait because the landscape branch overwrites them with -10.
	 */
	private int portraitTopMargin;
	private int portraitBottomMargin;

	/**
	 * The initializer sets only defaultChecked; the others start false by Java default. closing
	 * blocks talk start and stop, and sending records whether a talk-start token is outstanding.
	 */
	boolean deviceChanged, closing, resumed, pending, backFlag, backgrounded,
			exiting, stopRequested, flag, sending, defaultChecked = false;
	/**
	 * state is set to 3 in onCreate and onResume and to 6 on back press; volume becomes 0xFF when
	 * the video toggle is checked, else baseVolume.
	 */
	volatile int state, pollCount, pollCounter, volume;
	/**
	 * baseVolume is read in onResume from the videoStandTime setting stored for deviceCopy's
	 * serials.
	 */
	int baseVolume, retryLimit, retryCount;

	// UI related
	ImageView push2talkView, push2talkLandView;
	TextView nameText;
	ToggleButton videoOpenToggle, enableToggle, enableToggleLand;
	LinearLayout mediaContainer, intraToolLayout, bottomToolLayout;
	RelativeLayout titleLayout, videoOpenLayout, mediaFrameLayout;
	PowerManager.WakeLock wakeLock = null;

	// Channel kind and connection mode (0: direct, 1: proxy, 2: open).
	int kind, mode;
	// Recording buffer size.
	int recordBufferSize;

	/**
	 * Holds the serialLow of the last doorbell entry that sendSwitch changed.
	 */
	long targetSerial = 0;

	// Rendering library.
	FFRTSP rtsp;
	FFGLRender glRender;
	String screenshotPath;

	/**
	 * Created lazily by startAudio and released and nulled by stopAll, so the next startAudio
	 * builds fresh instances.
	 */
	AudioRecord audioRecord;
	AudioTrack audioTrack;

	// Pipe, Thread, etc..
	volatile ConcurrentLinkedQueue queue;
	/**
	 * finishWith interrupts any of these that are alive; startAudio replaces watchdogThread and
	 * recordThread only once they have died.
	 */
	Thread inputThread, watchdogThread, recordThread, playThread;

	// Local TCP bridge for the stream.
	TcpBridge tcpBridge;

	// Listeners
	DataListener dataListener = new DoorbellMediaListener(this);
	/**
	 * Listeners and runnables are built during field initialization, before onCreate runs, and
	 * each is given this activity.
	 */
	ConnectListener connectListener = new DoorbellConnectListener(this);
	//============================= Listeners ==================================

	//============================= Runnables ==================================
	Runnable screenshotRunnable = new DoorbellCommandLoop(this);
	/**
	 * startRender runs this on a new thread each time it finds no started stream.
	 */
	Runnable renderRunnable = new RtspStartTask(this);
	Runnable watchdogRunnable = new StreamWatchdog(this);
	/**
	 * This runs on the thread that startAudio stores in recordThread.
	 */
	Runnable playbackRunnable = new AudioPlaybackLoop(this);
	Runnable captureRunnable = new AudioCaptureLoop(this);

	/**
	 * Timeout in milliseconds.
	 */
	long timeoutMillis = 5000;

	/**
	 * Run on backThread, which onResume and onBackPressed start only when no live one exists,
	 * clearing backFlag first.
	 */
	Runnable backRunnable = new ConnectTimeoutTask(this);
	// Background thread used for the timeout.
	private Thread backThread;


	/**
	 * A result of -77 or lower is passed straight up with the same code; for example, a child
	 * returning -78 makes this page finish with -78 too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// General backward.
		if (resultCode <= -77) finishWith(resultCode, true);
		else {
			// Any other result clears started so the following onStart does not close the page;
			// request 41 with RESULT_OK and data swaps in the returned device and its copy.
			started = false;
			switch (requestCode) {
			case 41:
				if (data != null) {
					if (resultCode == RESULT_OK) {
						device = (DeviceRecord) data.getExtras().getSerializable("DEVICE");
						deviceCopy = device.copy();
						deviceChanged = true;
					}
				}
			}
		}
	}

	View.OnClickListener clickListener = new DoorbellClickListener(this);

	View.OnTouchListener touchListener = new DoorbellTouchListener(this);

	View.OnLongClickListener longClickListener = new DoorbellLongClickListener(this);

	CompoundButton.OnCheckedChangeListener checkedListener = new BacklightToggleListener(this);

	DialogInterface.OnClickListener dialogOkListener = new HomeDialogListener(this);

	DialogInterface.OnClickListener dialogCancelListener = new ExitConfirmListener(this);
//============================= Runnables ==================================

	private void finishWith(int result, boolean finish) {
		// With finish true, closing is raised before teardown so any later talk start or stop does
		// nothing. stopAll then unregisters handlers, stops RTSP and releases audio.
		if (finish) closing = true;
		stopAll();
		// startAudio resets this to false before it starts new threads; each live worker is also
		// interrupted here.
		stopRequested = true;
		if (inputThread != null && inputThread.isAlive()) inputThread.interrupt();
		if (playThread != null && playThread.isAlive()) playThread.interrupt();
		if (watchdogThread != null && watchdogThread.isAlive()) watchdogThread.interrupt();
		if (recordThread != null && recordThread.isAlive()) recordThread.interrupt();
		// onPause passes false, so it only stops work and leaves the activity open.
		if (finish) {
			setResult(result);
			finish();
		}
	}

	TimeoutListener timeoutListener = new TimeoutListener2(this);

	FFGLRender.OnRenderStatusListener renderStatusListener = new ScreenshotListener(this);

	@SuppressLint("HandlerLeak")
	Handler handler = new DoorbellMediaHandler(this);

	private void sendLongRequest(long longVal) {
		FrameBlock block;
		ChannelSettings node;
		byte[] data;
		// Writes longVal least significant byte first into payload[0..7]; for example 0x0102 gives
		// payload[0]=0x02, payload[1]=0x01 and zeros after. It is sent with a new ChannelSettings
		// and the argument 2.
		block = new FrameBlock();
		block.sequence = 122;
		block.subtype = 8;
		// Little endian.
		block.payload[0] = (byte) (longVal & 0xFFL);
		block.payload[1] = (byte) ((longVal >> 8) & 0xFFL);
		block.payload[2] = (byte) ((longVal >> 16) & 0xFFL);
		block.payload[3] = (byte) ((longVal >> 24) & 0xFFL);
		block.payload[4] = (byte) ((longVal >> 32) & 0xFFL);
		block.payload[5] = (byte) ((longVal >> 40) & 0xFFL);
		block.payload[6] = (byte) ((longVal >> 48) & 0xFFL);
		block.payload[7] = (byte) ((longVal >> 56) & 0xFFL);
		node = new ChannelSettings();
		data = block.toBytes();
		NetServiceClient.getInstance().sendData(data, node, 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_user_doorbell_media);
		sending = false;
		pollCount = 0;
		exiting = false;
		closing = false;
		flag = false;
		pending = false;
		// The DEVICE extra must be present, since copy() is called on it straight away; NODE may
		// be null, which makes sendSwitch return early.
		forceMode = getIntent().getIntExtra("FORCEMODE", 0);
		channel = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		// deviceCopy is the key onResume uses to look up per-device settings.
		deviceCopy = device.copy();
		messageDialog = new DialogManager(this);
		receiveForeground = new Receive_Foreground(this, device);
		started = false;

		// Finds UI.
		ImageView back = (ImageView) findViewById(R.id.imgBack_user_doorbell_media);
		ImageView home = (ImageView) findViewById(R.id.imgHome_user_doorbell_media);
		ImageView setup = (ImageView) findViewById(R.id.imgSetup_user_doorbell_media);
		nameText = (TextView) findViewById(R.id.txtName_user_doorbell_media);
		videoOpenToggle = (ToggleButton) findViewById(R.id.togglebtnVideoOpen_user_doorbell_media);
		mediaContainer = (LinearLayout) findViewById(R.id.llayoutMedia_user_doorbell_media);
		enableToggle = (ToggleButton) findViewById(R.id.togglebtnEnable_user_doorbell_media);
		ImageView info = (ImageView) findViewById(R.id.imgInformation_user_doorbell_media);
		ImageView intercept = (ImageView) findViewById(R.id.imgInterception_user_doorbell_media);
		push2talkView = (ImageView) findViewById(R.id.imgPush2Talk_user_doorbell_media);
		enableToggleLand = (ToggleButton) findViewById(R.id.togglebtnEnableLand_user_doorbell_media);
		push2talkLandView = (ImageView) findViewById(R.id.imgPush2TalkLand_user_doorbell_media);
		titleLayout = (RelativeLayout) findViewById(R.id.rlayoutTitle_user_doorbell_media);
		videoOpenLayout = (RelativeLayout) findViewById(R.id.rlayoutVideoOpen_user_doorbell_media);
		mediaFrameLayout = (RelativeLayout) findViewById(R.id.rlayoutMediaFrame_user_doorbell_media);
		// Margins are captured here, before any orientation change can alter them.
		LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) mediaFrameLayout.getLayoutParams();
		if (frameParams != null) {
			portraitTopMargin = frameParams.topMargin;
			portraitBottomMargin = frameParams.bottomMargin;
		}
		intraToolLayout = (LinearLayout) findViewById(R.id.llayoutIntraTool_user_doorbell_media);
		bottomToolLayout = (LinearLayout) findViewById(R.id.llayoutBottomTool_user_doorbell_media);

		deviceChanged = false;

		// Open mode
		if (kind == 2) mode = 2;
		// Direct or Proxy?
		else {
			// Kind 3 always takes proxy mode, even on an "SK-" network; kind 1 on an SSID such as
			// "SK-1234" gets mode 0.
			String ssidName = NetworkUtils.getWifiSsid(getApplicationContext());
			// Direct mode when connected to the device's own network.
			if (kind != 3 && ssidName.startsWith("SK-"))
				mode = 0;
			else mode = 1;
		}
		// startRender calls tcpBridge.start() whenever mode > 0 without a null check, so it relies
		// on the bridge being created here.
		if (mode > 0) {
			// Create the local TCP bridge.
			tcpBridge = new TcpBridge(5999);
			// Data arriving through the bridge goes to the same listener as data from the network
			// client.
			tcpBridge.setDataListener(dataListener);
		}
		// Start the state.
		state = 3;
		// Configuration storage.
		appSettings = new AppSettings(getApplicationContext());
		// Device specific
		if (kind == 0) nameText.setText("智慧門鈴1號");
		else refreshTitle();
		// Clicks.
		back.setClickable(true);
		back.setOnClickListener(clickListener);
		home.setClickable(true);
		home.setOnClickListener(clickListener);
		setup.setClickable(true);
		setup.setOnClickListener(clickListener);
		enableToggle.setClickable(true);
		enableToggle.setOnClickListener(clickListener);
		enableToggleLand.setClickable(true);
		enableToggleLand.setOnClickListener(clickListener);
		info.setClickable(true);
		info.setOnClickListener(clickListener);
		intercept.setClickable(true);
		intercept.setOnClickListener(clickListener);

		// The video toggle reacts to checked changes, including the setChecked(false) done in
		// onPause, not to clicks.
		videoOpenToggle.setOnCheckedChangeListener(checkedListener);
    }

	final void sendSwitch(boolean on) {
    	ArrayList<DeviceRecord> devices;
    	// Only doorbell entries with the same serialHigh and serialCode 17 or 302 qualify, and
    	// only the first match is changed.
    	if (channel == null) return;

    	devices = null;
    	// Kind 1 uses entries, 3 uses externalEntries and 2 uses serverEntries. Any other kind, and a
    	// null channel, send nothing.
    	if (kind == 1) devices = channel.entries;
    	else if (kind == 3) devices = channel.externalEntries;
    	else if (kind == 2) devices = channel.serverEntries;

    	if (devices != null) {
        	for (DeviceRecord d : devices) {
        		// Only the first matching doorbell is switched.
        		if ((d.serialHigh == device.serialHigh) && ((d.serialCode == 17) ||
        				(d.serialCode == 302))) {
        				targetSerial = d.serialLow;

        			// The record in the channel list is changed in place: on gives flags 0x22 and
        			// off gives 0x20. It is then written into a PlayerProfile with accountIndex 64
        			// and sent.
        			if (on) d.flags = 2;
    				else d.flags = 0;

    				d.flags |= 0x20;
    				FrameBlock block = new FrameBlock();
    				block.sequence = 29;
    				PlayerProfile p = new PlayerProfile();
    				d.writeTo(p);
    				p.accountIndex = 64;
    				block.payload = p.toBytes();
    				block.subtype = -36;
    				NetServiceClient.getInstance().sendData(block.toBytes());
    				break;
        		}
        	}
    	}
    }

	final void refreshTitle() {
		nameText.setText(device.name);
    	// Serial codes 7 and 301 show defaultChecked instead of device.enabled; the portrait and
    	// landscape toggles are always set together.
    	if (device.serialCode == 7 || device.serialCode == 301) {
			enableToggle.setChecked(defaultChecked);
			enableToggleLand.setChecked(defaultChecked);
		}
		else {
			enableToggle.setChecked(device.enabled);
			enableToggleLand.setChecked(device.enabled);
		}
	}

	final void finishCancel() {
		finishWith(-77, true);
	}

	final void saveScreenshot(View targetView, int width, int height, String path) {
		// Does not continue if target view is null or no filepath.
		if (targetView == null || width <= 0 || height <= 0 || path.equals("")) return;
		// Captures the view through its drawing cache and writes a PNG, where the quality value of
		// 90 has no effect. On success it posts message 1 to the handler; a file error shows a
		// toast.
		targetView.buildDrawingCache();
		Bitmap bitmap = targetView.getDrawingCache();
		if (bitmap == null) return;
		try {
			FileOutputStream outStream = new FileOutputStream(path);
			if (outStream != null) {
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
					outStream.flush();
				} finally {
					outStream.close();
				}
				handler.sendEmptyMessage(1);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Screenshot Fail", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Screenshot Fail", Toast.LENGTH_SHORT).show();
		}
		targetView.destroyDrawingCache();
	}

	/**
	 * Call this to turn screen lock status on or off
	 */
    private void setWakeLock(boolean enabled) {
    	// Each enable builds a new screen-bright lock and replaces the reference; onPause catches
    	// the RuntimeException that release can throw when the lock is not held.
    	if (enabled) {
    		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE); wakeLock =
    				pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyWakelockTag");
    		wakeLock.acquire();
    	}
    	else {
    		if (wakeLock != null) {
    			wakeLock.release();
    		}
    	}
	}

	final boolean startRender() {
		// If is started, does not run.
		if (rtsp != null && rtsp.isStart()) return true;

		// Reset layout.
		mediaContainer.removeAllViews();

		// In case is proxy or open mode, start TCP Bridge server
		if (mode > 0) tcpBridge.start();
		// The GL renderer is kept across calls, while rtsp is nulled by stopStream and stopAll and
		// rebuilt here around that renderer.
		if (glRender == null) glRender = new FFGLRender();
		if (rtsp == null) rtsp = new FFRTSP(glRender, null, 0x00);
		// Create our rendering surface
		glRender.createRender(getApplicationContext());
		glRender.setStatusListener(renderStatusListener);
		mediaContainer.addView(glRender.getView());
		// Request a new frame to be loaded regardless of the current frame.
		glRender.requestFresh();
		// Start new thread for loading rtsp
		Thread tr = new Thread(renderRunnable);
		// Returns without waiting for RTSP, so true only means the start was launched. In modes 1
		// and 2 the bridge is already started at this point.
		tr.start();
		return true;
	}

	/**
	 * Assuming data is 16-bit little endian PCM.
	 */
	private boolean isLoud(byte[] data, int length) {
		int i, high, voiceCount;
		long readTime;

		// No data means false.
		if (data == null || length <= 0) return false;
		readTime = System.currentTimeMillis();
		// Reads length/2 little-endian samples, so an odd last byte is ignored. The low byte is
		// masked and the high byte sign-extended.
		high = length >> 1;
		voiceCount = high / 4;
		int sample = 0;
		short shortSample = 0;
		for (i = 0; i < high; i ++) {
			// For example, 1600 bytes give 800 samples and voiceCount 200, so the chunk is loud
			// only when more than 200 samples exceed ±2500.
			shortSample = (short)((data[i*2] & 0xFF) | ((short)data[i*2+1] << 8));  //convert from little endian
			if  (shortSample > 2500 || shortSample < -2500) {
				sample ++;
			}
		}
		// Loud when more than a quarter of the samples are loud.
		if (sample > voiceCount) return true;
		return false;
	}

	final void startAudio() {
		int trackBufferSize;
		if (audioRecord == null) {
			// Record buffer is twice the minimum for 8 kHz stereo 16-bit input, and the track
			// buffer four times its minimum.
			recordBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT) * 2;
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
		}
		// Recording starts only when the recorder initialized; the track is created but not
		// started here.
		if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			audioRecord.startRecording();
		}
		if (audioTrack == null) {
			trackBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT) * 4;
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, trackBufferSize, AudioTrack.MODE_STREAM);
		}
		// In case is not running.
		if (watchdogThread == null || !watchdogThread.isAlive()) {
			// stopRequested is cleared before each new thread so a stop left over from an earlier
			// pause does not apply to it.
			watchdogThread = null;
			stopRequested = false;
			watchdogThread = new Thread(watchdogRunnable);
			watchdogThread.start();
		}
		// In case is not running.
		if (recordThread == null || !recordThread.isAlive()) {
			recordThread = null;
			stopRequested = false;
			recordThread = new Thread(playbackRunnable);
			recordThread.start();
		}
	}

	final void stopStream() {
		if (mode > 0 && tcpBridge != null) tcpBridge.stop();
		// Nulling rtsp makes startRender build a new player next time and lets callers treat null
		// as no image stream.
		if (rtsp != null && rtsp.isStart()) rtsp.stop();
		// Reference removed. We use this param to check in if
		// there is an image stream.
		rtsp = null;
	}

	final void stopAll() {
		// Handlers are unregistered first, then video stops, then audio is released.
		unregisterMedia();
		if (rtsp != null && rtsp.isStart()) rtsp.stop();
		rtsp = null;
		if (audioRecord != null) {
			// AudioRecord.stop throws IllegalStateException when the recorder was never
			// initialized; release still follows.
			try {
				audioRecord.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			audioRecord.release();
		}
		audioRecord = null;
		if (audioTrack != null) {
			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) audioTrack.stop();
			audioTrack.release();
		}
		audioTrack = null;
	}

    final void registerMedia() {
    	// Opens port 51501 on the network name in mode 2, or on exHost for kind 3 and host
    	// otherwise in mode 1; mode 0 registers nothing.
    	NetServiceClient s = NetServiceClient.getInstance();
    	// Open mode.
    	if (mode == 2) s.registerHandler((byte)0, s.getNetName(), 51501);
    	// Proxy mode.
    	else if (mode == 1) {
    		if (kind == 3) s.registerHandler((byte)0, channel.exHost, 51501);
    		else s.registerHandler((byte)0, channel.host, 51501);
    	}
    }

    final void registerPorts() {
    	NetServiceClient nc;
    	nc = null;

    	// Modes 1 and 2 use ports 51499 and 51498, and mode 0 uses the device's direct address on
    	// 5172 and 5173. unregisterMedia removes these same ports for the current mode, so mode
    	// must not change in between.
    	if (mode == 2) {
    		nc = NetServiceClient.getInstance();
    		nc.registerHandler((byte)0, nc.getNetName(), 51499);
    		nc.registerHandler((byte)0, nc.getNetName(), 51498);
    	} else if (mode == 1) {
    		nc = NetServiceClient.getInstance();
    		if (kind == 3) {
    			nc.registerHandler((byte)0, channel.exHost, 51499);
        		nc.registerHandler((byte)0, channel.exHost, 51498);
    		} else {
    			nc.registerHandler((byte)0, channel.host, 51499);
        		nc.registerHandler((byte)0, channel.host, 51498);
    		}
    	} else {
    		nc = NetServiceClient.getInstance();
        	nc.registerHandler((byte)3, device.directAddress, 5172);
        	nc.registerHandler((byte)2, device.directAddress, 5173);
    	}
    }

	private void unregisterMedia() {
		NetServiceClient nc = NetServiceClient.getInstance();
		if (mode > 0) {
			nc.unregisterHandler(51501);
			nc.unregisterHandler(51499);
			nc.unregisterHandler(51498);
			if (tcpBridge != null) tcpBridge.stop();
		} else {
	    	// Clean up old stuff.
			nc.unregisterHandler(5172);
	    	nc.unregisterHandler(5173);
		}
	}

    final void sendHeader() {
    	// Kind 0 sends nothing; otherwise the header carries only channel.boxId, with every other
    	// serial field zero.
    	if (kind == 0) return;
		FrameBlock block = new FrameBlock();
		block.sequence = 27;
		Header h = new Header();
		h.serialHigh = channel.boxId;
		h.serialLow = 0L;
		h.serialType = 0;
		h.serialCode = 0;
		block.payload = h.toBytes();
		block.subtype = 19;
		NetServiceClient.getInstance().sendData(block.toBytes());
    }

    final void sendTalkStart() {
    	// No talk start, once closing mode is enabled.
    	if (closing || sending) return;
    	// The sending guard lets only one start go out until sendTalkStop clears it.
    	sending = true;
    	FrameBlock frameBlock = new FrameBlock();
		frameBlock.sequence = 96;
		Token tk = new Token();
		tk.header.serialHigh = device.serialHigh;
		tk.header.serialLow = device.serialLow;
		tk.header.serialType = device.serialType;
		tk.header.serialCode = device.serialCode;
		tk.kind = 1;
		tk.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(this).getBytes(), 24);
		if (mode == 0) tk.tail = 1;
		else if (mode == 1) tk.tail = 2;
		else tk.tail = 0;
		frameBlock.payload = tk.toBytes();
		frameBlock.subtype = 45;
		NetServiceClient.getInstance().sendData(frameBlock.toBytes());
		// No playing while talking to the doorbell.
		if (audioTrack != null) {
			// Playback is stopped once the start token has been sent.
			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) audioTrack.stop();
		}
    }

    /**
     * Stop talk method.
     */
    final void sendTalkStop() {
    	// No talk stop, once closing mode is enabled.
		if (closing || !sending) return;
		// Sends token kind 3 with the same header, address and tail layout as sendTalkStart, and
		// only after a start.
		sending = false;
		FrameBlock frameBlock = new FrameBlock();
		frameBlock.sequence = 96;
		Token tk = new Token();
		tk.header.serialHigh = device.serialHigh;
		tk.header.serialLow = device.serialLow;
		tk.header.serialType = device.serialType;
		tk.header.serialCode = device.serialCode;
		tk.kind = 3;
		tk.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(this).getBytes(), 24);
		if (mode == 0) tk.tail = 1;
		else if (mode == 1) tk.tail = 2;
		else tk.tail = 0;
		frameBlock.payload = tk.toBytes();
		frameBlock.subtype = 45;
		NetServiceClient.getInstance().sendData(frameBlock.toBytes());
    }

    private boolean isPortrait() {
    	// Compares the display's pixel size rather than the Configuration, so a square screen
    	// counts as landscape.
    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// True when the screen is taller than wide.
		return dm.widthPixels < dm.heightPixels;
    }

    private void updateLayout() {
    	// Portrait mode.
    	if (isPortrait()) {
    		enableToggleLand.setVisibility(View.GONE);
    		push2talkLandView.setVisibility(View.GONE);
    		nameText.setVisibility(View.VISIBLE);
    		titleLayout.setVisibility(View.VISIBLE);
    		videoOpenLayout.setVisibility(View.VISIBLE);
    		intraToolLayout.setVisibility(View.VISIBLE);
    		bottomToolLayout.setVisibility(View.VISIBLE);
    		mediaFrameLayout.setBackgroundResource(R.drawable.img_doorbell_media_screen);
    		// Portrait gives the frame height 0 with weight 0.7 so the layout sizes it, horizontal
    		// margins of 20 and 18 dp, and the saved top and bottom margins.
    		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mediaFrameLayout.getLayoutParams();
    		if (params != null) {
    			params.leftMargin = (int) (DisplayUtils.dpToPx(20.0f, getApplicationContext()));
    			params.rightMargin = (int) (DisplayUtils.dpToPx(18.0f, getApplicationContext()));
    			params.topMargin = portraitTopMargin;
    			params.bottomMargin = portraitBottomMargin;
    			params.height = 0;
    			params.weight = 0.7f;
    			mediaFrameLayout.setLayoutParams(params);
    		}
    	} else {	// Landscape mode.
    		nameText.setVisibility(View.GONE);
    		titleLayout.setVisibility(View.GONE);
    		videoOpenLayout.setVisibility(View.GONE);
    		intraToolLayout.setVisibility(View.GONE);
    		bottomToolLayout.setVisibility(View.GONE);
    		enableToggleLand.setVisibility(View.VISIBLE);
    		push2talkLandView.setVisibility(View.VISIBLE);
    		mediaFrameLayout.setBackgroundResource(R.drawable.img_background_black);
    		// Landscape makes the frame fill its parent with weight 0 and -10 margins on every
    		// side, while the title and tool bars are hidden.
    		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mediaFrameLayout.getLayoutParams();
    		if (params != null) {
    			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
    			params.weight = 0.0f;
    			params.setMargins(-10, -10, -10, -10);
    			mediaFrameLayout.setLayoutParams(params);
    		}
    	}
    }

	@Override
	protected void onDestroy() {
		// Closes the settings store opened in onCreate.
		super.onDestroy();
		if (appSettings != null) appSettings.close();
	}

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout is rebuilt only when the orientation really changes.
		super.onConfigurationChanged(newConfig);
		// Check if the status has the correct orientation
		if (orientation != newConfig.orientation) {
			updateLayout();
			// Apply new orientation
			orientation = newConfig.orientation;
		}
	}

    @Override
	protected void onStart() {
		super.onStart();
		if (started) {
			setResult(-77);
			finish();
		} else {
			started = true;
			// Clear message notification
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification id is the device serialLow cast to int, so only its low 32 bits are
			// used; 1 is used when there is no device.
			if (device != null) notificationManager.cancel((int) device.serialLow);
			else notificationManager.cancel(1);
			if (kind != 0) {
				startAudio();
				updateLayout();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Kind 0 never connected, so there is nothing to stop.
		if (kind == 0) return;

		try {
			setWakeLock(false);
		} catch(RuntimeException e) {
			e.printStackTrace();
		}
		// Unless backgrounded is set, token kinds 7 and then 5 go out in one reused frame with
		// subtype 0x0C.
		if (!backgrounded) {
			FrameBlock frame = new FrameBlock();
			NetServiceClient s = NetServiceClient.getInstance();
			frame.sequence = 96;
			frame.subtype = 0x0C;
			Token tk = new Token();
			tk.header.serialHigh = device.serialHigh;
			tk.header.serialLow = device.serialLow;
			tk.header.serialType = device.serialType;
			tk.header.serialCode = device.serialCode;
			tk.kind = 7;
			tk.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(this).getBytes(), 24);
			if (mode == 0) tk.tail = 1;
			else if (mode == 1) tk.tail = 2;
			else tk.tail = 0;
			frame.payload = tk.toBytes();
			s.sendData(frame.toBytes());
			tk.kind = 5;
			frame.payload = tk.toBytes();
			s.sendData(frame.toBytes());
		}
		// Unchecking fires the checked listener before teardown begins.
		videoOpenToggle.setChecked(false);
		// Close the active dialogue
		messageDialog.dismissLoading();
		// Stop all audio & data
		finishWith(0, false);
		// Runs after finishWith(0, false) so handlers and the stream are stopped before the shared
		// client is released.
		unregisterMedia();
		if (rtsp != null && rtsp.isStart()) rtsp.stop();
		rtsp = null;
		//============================= Servers ==================================
		NetServiceClient.getInstance().release();
		//============================= Servers ==================================
		receiveForeground.unregister();
		// The dialog manager is reset last, after the foreground receiver is unregistered.
		messageDialog.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (kind == 0) return;

		// Clears flags an earlier pause or back press may have left set; the queue itself is
		// created only once and then kept.
		backgrounded = false;
		sending = false;
		exiting = false;
		stopRequested = false;
		resumed = false;
		pending = false;
		// Create a new queue.
		if (queue == null) { queue = new ConcurrentLinkedQueue(); }
		// Needs a stored settings entry for deviceCopy's serials, since videoStandTime is read
		// from the result directly.
		baseVolume = appSettings.getDevice(deviceCopy.serialHigh, deviceCopy.serialLow).videoStandTime;
		if (videoOpenToggle.isChecked()) volume = 0xFF;
		else volume = baseVolume;
		pollCount = 0;
		if (device != null) {
			state = 3;
		}
		pollCounter = 0;
		receiveForeground.register();
		ChannelSettings node = channel;
		// Connects for exactly one serial, this device's serialLow.
		long[] single = new long[1];
		single[0] = device.serialLow;
		if (forceMode == 2) {
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind,
					single, dataListener, connectListener, 1);
		} else {
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind,
					single, dataListener, connectListener);
		}
		// The timeout thread is started again only when none is alive.
		if (backThread == null || !backThread.isAlive()) {
			backThread =  new Thread(backRunnable);
			backFlag = false;
			backThread.start();
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press for kinds other than 0 does not leave: it sets state 6, marks
		// closing and starts the timeout thread. Later presses while closing are ignored, and only
		// kind 0 or exiting reaches the default back action.
		if (kind != 0 && !exiting) {
			if (closing) return;
			state = 6;
			pollCount = 0;
			closing = true;
			if (backThread == null || !backThread.isAlive()) {
				backThread = new Thread(backRunnable);
				backFlag = false;
				backThread.start();
			}
			return;
		}
		super.onBackPressed();
	}

}
