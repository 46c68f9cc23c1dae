/*
 * Shows a doorbell's live video and runs two-way 8 kHz stereo audio, switching between two network
 * paths chosen from the launch intent and the current Wi-Fi name. onCreate reads node, kind and
 * device from the intent, picks deviceMode, and builds a TcpBridge only when deviceMode is above
 * 0. onStart and onResume start the capture and playback threads, connect NetServiceClient with
 * dataListener and statusListener, and start the exit thread. onPause sends two notice frames and
 * tears the session down without finishing. Any result code of -77 or below passes up the screen
 * stack, so one cancel closes every stacked screen.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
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
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.TcpBridge;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.Token;
import com.box.satrizon.utility.DisplayUtils;
import com.box.satrizon.utility.NetworkUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressLint("Wakelock")
public class ActivityUserDoorbellMedia extends Activity {

	public static final short mediaCodes[] = {7, 10, 26, 28, 301, 204};

	/**
	 * Message code posted to uiHandler by saveScreenshot, only after the PNG file has been written
	 * and closed.
	 */
	static final int SCREENSHOT_SUCCESS = 1;

	/**
	 * These three ports are used when deviceMode is 1 or 2. sendStopCommands registers the server
	 * port alone, sendStartCommands registers the other two as a pair, and unregisterCommands
	 * removes all three.
	 */
	private static final int NETSERVICE_APNS_PORT           = 51499;
	private static final int NETSERVICE_APNS_RTSP_PORT      = 51498;
	private static final int NETSERVICE_APNS_SERVER_PORT    = 51501;
	/**
	 * Used only when deviceMode is 0. sendStartCommands also registers the next port, 5173, and
	 * unregisterCommands removes both.
	 */
	private static final int NETSERVICE_IOTGW_PORT     		= 5172;

	/**
	 * startAudio recreates playThread and recordThread whenever they are not alive. stopSession
	 * interrupts all four threads that are still alive.
	 */
	Thread playThread;
	Thread videoThread;
	Thread recordThread;
	Thread renderThread;
	private Thread exitThread;
	ChannelSettings node;
	DeviceRecord device;
	FFRTSP rtsp;
	FFGLRender glRender;
	String savePath;
	/**
	 * Read from the "KIND" extra. With 0, onPause and onResume return early and back goes straight
	 * back. With 2, deviceMode is forced to 2. With 3, port registration uses node.exHost in place
	 * of node.host.
	 */
	int kind;
	boolean deviceChanged;
	private int forceMode;

	/**
	 * Set once in onCreate to 0, 1 or 2. It picks which ports are registered and whether discovery
	 * exists.
	 */
	int deviceMode;

	DataListener dataListener = new DoorbellMediaReceiver(this);				// TCP 傳回來的資料
	Runnable screenshotTask = new MediaStateLoop(this);
	Runnable idleTask = new ActivityLevelMonitor(this);

	TimeoutListener talkListener = new ConnectTimeoutListener(this);

	RelativeLayout titleLayout;
	RelativeLayout videoOpenLayout;
	RelativeLayout mediaFrame;
	TextView titleView;
	ToggleButton videoToggle;
	LinearLayout mediaLayout;
	ToggleButton enableToggle;
	TextView enableText;
	ImageView push2TalkView;
	ToggleButton landscapeToggle;
	ImageView push2TalkLandView;
	LinearLayout intraToolLayout;
	LinearLayout bottomToolLayout;
	private Receive_Foreground foregroundReceiver;

	/**
	 * Set to 3 on create and resume, and to 6 on the first back press. It is volatile so the
	 * threads this class starts see the writes.
	 */
	volatile int doorbellState;
	boolean ready;
	boolean finishing;
	boolean skipNotify;
	boolean paused;
	boolean exitRequested;
	boolean muted;

	volatile int exitCounter;
	boolean sessionReady;
	AppSettings deviceStore;
	DeviceRecord deviceInfo;
	DialogManager widgetController;

	// 視訊 / 音訊變數
	volatile ConcurrentLinkedQueue<byte[]> audioQueue;
	AudioTrack audioTrack;
	AudioRecord audioRecord;
	int recordBufferSize;
	boolean stopRequested;

	/**
	 * 255 when videoToggle is checked, otherwise maxVolume, which onResume reads from the stored
	 * device's videoStandTime.
	 */
	volatile int volume;
	int maxVolume;

	volatile int retries;
	ConnectRetryController heartbeat;
	int retryCount;
	int pendingResult;
	/**
	 * Set on the first onStart and cleared only by onActivityResult when a child returns a code
	 * above -77.
	 */
	private boolean resultSent;
	/**
	 * Set by onStart when resultSent is already true, and consumed by the next onResume.
	 */
	private boolean restartCheck;

	/**
	 * Releases media first: this unregisters port handlers, stops rtsp and frees the audio
	 * objects. It then sets stopRequested and interrupts every live worker. Only with isCancel
	 * does it set the result and finish. onPause passes false, so the Activity stays alive for a
	 * later resume.
	 */
	final void stopSession(int result, boolean isCancel) {
		if (isCancel) exitRequested = true;
		exitFlag = true;
		widgetController.dismissLoading();
		releaseMedia();
		// startAudio clears this flag again whenever it spawns fresh threads.
		stopRequested = true;
		if (videoThread != null && videoThread.isAlive()) videoThread.interrupt();
		if (renderThread != null && renderThread.isAlive()) renderThread.interrupt();
		if (recordThread != null && recordThread.isAlive()) recordThread.interrupt();
		if (playThread != null && playThread.isAlive()) playThread.interrupt();
		if (isCancel) {
			setResult(result);
			finish();
		}
	}

	private long lastTapTime = 0;
	private boolean touchHandled = false;
	private int lastOrientation = -1;
	/**
	 * Captured from the layout in onCreate, so updateOrientationLayout can restore them after
	 * landscape has set every margin to -10.
	 */
	private int portraitTopMargin;
	private int portraitBottomMargin;

	View.OnClickListener clickListener = new DoorbellMediaClickListener(this);

	View.OnTouchListener touchListener = new PushToTalkTouchListener(this);

	View.OnLongClickListener longClickListener = new TalkLongClickListener(this);

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new MediaMessageHandler(this);

	//擷取圖片
	final void saveScreenshot(View v, int w, int h, String filePath) {
		if (v == null) return;
		if (w <= 0 || h <= 0) return;
		if (filePath.equals("")) return;
		v.buildDrawingCache();
		Bitmap bitmap = v.getDrawingCache();

		if (bitmap != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(filePath);
				if (fos != null) {
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
						fos.flush();
					} finally {
						fos.close();
					}
					// Sent only after close has returned. If flush or close throws, the
					// IOException branch shows a toast and no success message goes out.
					uiHandler.sendEmptyMessage(SCREENSHOT_SUCCESS);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Screenshot Fail", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Screenshot Fail", Toast.LENGTH_SHORT).show();
			}
			// Runs after either catch as well, so the drawing cache is freed even when the write
			// fails.
			v.destroyDrawingCache();
		}
	}

	Runnable streamTask = new RtspStartTask(this);
	Runnable recordTask = new AudioCaptureTask(this);
	Runnable playTask = new AudioPlaybackTask(this);

	PowerManager.WakeLock wakeLock = null;

	/**
	 * Passing true builds and acquires a new lock each call. Passing false releases the most
	 * recently built one, and onPause wraps that release in a RuntimeException catch.
	 */
	void setWakeLock(boolean acquired){
		if(acquired){
			wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "MyWakelockTag");
			wakeLock.acquire();
		}else{
			if(wakeLock != null) wakeLock.release();
		}
	}

	/**
	 * Does nothing unless no stream exists or it has not started. It clears mediaLayout, starts
	 * discovery in deviceMode 1 or 2, reuses glRender, adds its view, and runs streamTask on a new
	 * thread. It returns true on every path.
	 */
	final boolean startStream() {
		if (rtsp == null || rtsp.isStart() == false) {
			mediaLayout.removeAllViews();
			if (deviceMode > 0) {
				discovery.start();
			}
			if (glRender == null) glRender = new FFGLRender();
			if (rtsp == null) rtsp = new FFRTSP(glRender, null, 0);
			// Called even when glRender is reused, because removeAllViews has just detached its
			// previous view.
			glRender.createRender(getApplicationContext());
			glRender.setStatusListener(renderStatusListener);
			mediaLayout.addView(glRender.getView());
			glRender.requestFresh();
			new Thread(streamTask).start();
		}
		return true;
	}

	FFGLRender.OnRenderStatusListener renderStatusListener = new ScreenshotListener(this);


	/**
	 * Safe to call repeatedly, because onStart and onResume both call it. Existing recorder, track
	 * and live threads are kept, and only missing ones are built. All audio is 8000 Hz, stereo,
	 * 16-bit PCM.
	 */
	final void startAudio() {
		if (audioRecord == null) {
			// The record buffer is twice the platform minimum and the playback buffer four times
			// it. For example, a 640-byte minimum gives 1280 bytes for recording and 2560 for
			// playback.
			recordBufferSize = 2 * AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
		}
		// Recording starts only when the recorder initialized. A failed recorder is kept, and its
		// thread still starts.
		if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			audioRecord.startRecording();
		}
		if (audioTrack == null) {
			int bufSize = 4 * AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
		}
		if (recordThread == null || recordThread.isAlive() == false) {
			recordThread = null;
			// Cleared before each new thread starts, so a stop left over from stopSession does not
			// apply to it.
			stopRequested = false;
			recordThread = new Thread(recordTask);
			recordThread.start();
		}
		if (playThread == null || playThread.isAlive() == false) {
			playThread = null;
			stopRequested = false;
			playThread = new Thread(playTask);
			playThread.start();
		}
	}

	/**
	 * Stops discovery and the stream and drops rtsp so the next startStream builds a fresh one.
	 * glRender is kept for reuse.
	 */
	final void releaseStream() {
		if (deviceMode > 0 && discovery != null) {
			discovery.stop();
		}
		if (rtsp != null && rtsp.isStart()) {
			rtsp.stop();
		}
		rtsp = null;
	}

	/**
	 * Fields are nulled after release so startAudio and startStream build new objects. The track
	 * is stopped only when it is not already stopped.
	 */
	final void releaseMedia() {
		unregisterCommands();
		if (rtsp != null && rtsp.isStart()) {
			rtsp.stop();
		}
		rtsp = null;
		if (audioRecord != null) {
			// An IllegalStateException from stop is caught; the recorder is still released and
			// dropped afterwards so startAudio builds a new one.
			try {
				audioRecord.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			audioRecord.release();
		}
		audioRecord = null;
		if (audioTrack != null) {
			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				audioTrack.stop();
			}
			audioTrack.release();
		}
		audioTrack = null;
	}

	// Sends the timestamp as 8 little-endian bytes
	void sendTimestamp(long msec) {
		FrameBlock ft = new FrameBlock();
		ft.sequence = (byte) 122;
		ft.subtype = (byte) 0x08;
		ft.payload[0] = (byte) ((msec) & 0xFF);
		ft.payload[1] = (byte) ((msec >> 8) & 0xFF);
		ft.payload[2] = (byte) ((msec >> 16) & 0xFF);
		ft.payload[3] = (byte) ((msec >> 24) & 0xFF);
		ft.payload[4] = (byte) ((msec >> 32) & 0xFF);
		ft.payload[5] = (byte) ((msec >> 40) & 0xFF);
		ft.payload[6] = (byte) ((msec >> 48) & 0xFF);
		ft.payload[7] = (byte) ((msec >> 56) & 0xFF);
		ChannelSettings cs = new ChannelSettings();
		NetServiceClient.getInstance().sendData(ft.toBytes(), cs, 2);
	}

	/**
	 * Registers handler byte 0 on the server port. The host is the client's net name in mode 2,
	 * node.exHost for kind 3, and node.host otherwise. Mode 0 registers nothing.
	 */
	final void sendStopCommands() {
		NetServiceClient ns = NetServiceClient.getInstance();
		if (deviceMode == 2) {
			ns.registerHandler(Byte.valueOf((byte) 0), ns.getNetName(), NETSERVICE_APNS_SERVER_PORT);
		} else if (deviceMode == 1) {
			if (this.kind == 3) {
				ns.registerHandler(Byte.valueOf((byte) 0), node.exHost, NETSERVICE_APNS_SERVER_PORT);
			} else {
				ns.registerHandler(Byte.valueOf((byte) 0), node.host, NETSERVICE_APNS_SERVER_PORT);
			}
		}
	}

	/**
	 * Modes 1 and 2 register handler byte 0 on two ports, choosing the host the same way
	 * sendStopCommands does. Mode 0 registers byte 3 on 5172 and byte 2 on 5173 at device.textX.
	 */
	final void sendStartCommands() {
		NetServiceClient ns = NetServiceClient.getInstance();
		if (deviceMode == 2) {
			ns.registerHandler(Byte.valueOf((byte) 0), ns.getNetName(), NETSERVICE_APNS_PORT);
			ns.registerHandler(Byte.valueOf((byte) 0), ns.getNetName(), NETSERVICE_APNS_RTSP_PORT);
		} else if (deviceMode == 1) {
			if (this.kind == 3) {
				ns.registerHandler(Byte.valueOf((byte) 0), node.exHost, NETSERVICE_APNS_PORT);
				ns.registerHandler(Byte.valueOf((byte) 0), node.exHost, NETSERVICE_APNS_RTSP_PORT);
			} else {
				ns.registerHandler(Byte.valueOf((byte) 0), node.host, NETSERVICE_APNS_PORT);
				ns.registerHandler(Byte.valueOf((byte) 0), node.host, NETSERVICE_APNS_RTSP_PORT);
			}
		} else {
			ns.registerHandler(Byte.valueOf((byte) 3), device.textX, NETSERVICE_IOTGW_PORT);
			ns.registerHandler(Byte.valueOf((byte) 2), device.textX, NETSERVICE_IOTGW_PORT + 1);
		}
	}

	/**
	 * Removes handlers by port only. Modes 1 and 2 remove all three ports whether or not each was
	 * registered, and also stop discovery.
	 */
	private void unregisterCommands() {
		NetServiceClient ns = NetServiceClient.getInstance();
		if (deviceMode > 0) {
			ns.unregisterHandler(NETSERVICE_APNS_SERVER_PORT);
			ns.unregisterHandler(NETSERVICE_APNS_PORT);
			ns.unregisterHandler(NETSERVICE_APNS_RTSP_PORT);
			if (discovery != null) discovery.stop();
		} else {
			ns.unregisterHandler(NETSERVICE_IOTGW_PORT);
			ns.unregisterHandler(NETSERVICE_IOTGW_PORT + 1);
		}
	}

	ConnectListener statusListener = new DoorbellConnectListener2(this);										// TCP 連不連得上


	/**
	 * A TcpBridge on port 5999, created in onCreate only when deviceMode is above 0. Callers check
	 * deviceMode before using it.
	 */
	TcpBridge discovery;

	/**
	 * Returns early without a node or when kind is 0. Otherwise it sends two subtype 19 frames.
	 * The first has sequence 27 and a header carrying only boxId, sent by the default route. The
	 * second has sequence -78 and deviceInfo's serial fields, sent with node and kind.
	 */
	final void sendDeviceInfo() {
		if (node == null || kind == 0) return;
		FrameBlock databot = new FrameBlock();
		databot.sequence = (byte) 27;
		Header header = new Header();
		header.serialHigh = node.boxId;
		header.serialLow = 0L;
		header.serialCode = 0;
		header.serialType = 0;
		databot.payload = header.toBytes();
		databot.subtype = (byte) 19;
		NetServiceClient.getInstance().sendData(databot.toBytes());
		databot = new FrameBlock();
		databot.sequence = (byte) -78;
		Header header2 = new Header();
		header2.serialHigh = node.boxId;
		header2.serialLow = deviceInfo.serialLow;
		header2.serialCode = deviceInfo.serialCode;
		header2.serialType = deviceInfo.serialType;
		databot.payload = header2.toBytes();
		databot.subtype = (byte) 19;
		NetServiceClient.getInstance().sendData(databot.toBytes(), node, kind);
	}

	long exitTimeout = 5000L;

	/**
	 * Cleared before each exitThread start and set again by stopSession.
	 */
	boolean exitFlag = false;

	Runnable exitTask = new DelayedStartTask(this);

	/**
	 * Both toggles mirror device.flagAf. onCreate skips this for kind 0 and uses a fixed title
	 * instead.
	 */
	final void refreshDeviceViews() {
		titleView.setText(device.name);
		enableText.setText(device.textAd);
		enableToggle.setChecked(device.flagAf);
		landscapeToggle.setChecked(device.flagAf);
	}

	/**
	 * -77 is the exit code for this screen chain. onActivityResult closes on any code at or below
	 * it, and onResume also reports it, so one cancel unwinds every stacked screen.
	 */
	final void finishWithCancel() {
		stopSession(-77, true);
	}

	CompoundButton.OnCheckedChangeListener checkedListener = new VolumeToggleListener(this);

	DialogInterface.OnClickListener dialogListener = new DialogGoHomeListener(this);

	DialogInterface.OnClickListener confirmListener = new DialogExitListener(this);

	/**
	 * Compares pixel sizes rather than the configuration, so a square display counts as landscape.
	 */
	private boolean isPortrait() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels < dm.heightPixels;
	}

	/**
	 * Portrait shows the toolbars, restores the saved vertical margins, and uses height 0 with
	 * weight 0.7 to share the column. Landscape hides them, fills the parent, and sets -10 on
	 * every side so the frame reaches past the parent's edges.
	 */
	private void updateOrientationLayout() {
		if (isPortrait()) {
			landscapeToggle.setVisibility(View.GONE);
			push2TalkLandView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			videoOpenLayout.setVisibility(View.VISIBLE);
			intraToolLayout.setVisibility(View.VISIBLE);
			bottomToolLayout.setVisibility(View.VISIBLE);
			mediaFrame.setBackgroundResource(R.drawable.img_doorbell_media_screen);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mediaFrame.getLayoutParams();
			if (params != null) {
				params.leftMargin = (int) DisplayUtils.dpToPx(20.0f, getApplicationContext());
				params.rightMargin = (int) DisplayUtils.dpToPx(18.0f, getApplicationContext());
				params.topMargin = portraitTopMargin;
				params.bottomMargin = portraitBottomMargin;
				params.height = 0;
				params.weight = 0.7f;
				mediaFrame.setLayoutParams(params);
			}
		} else {
			titleView.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			videoOpenLayout.setVisibility(View.GONE);
			intraToolLayout.setVisibility(View.GONE);
			bottomToolLayout.setVisibility(View.GONE);
			landscapeToggle.setVisibility(View.VISIBLE);
			push2TalkLandView.setVisibility(View.VISIBLE);
			mediaFrame.setBackgroundResource(R.drawable.img_background_black);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mediaFrame.getLayoutParams();
			if (params != null) {
				params.height = LinearLayout.LayoutParams.MATCH_PARENT;
				params.weight = 0f;
				int radius = -10;
				params.setMargins(radius, radius, radius, radius);
				mediaFrame.setLayoutParams(params);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode <= -77) {
			stopSession(resultCode, true);
		} else {
			// Clearing resultSent here stops the next onResume from treating the return from a
			// child as a stale restart.
			resultSent = false;
			switch (requestCode) {
				case 41:
					if (data != null && resultCode == RESULT_OK) {
						Bundle bundle = data.getExtras();
						device = (DeviceRecord) bundle.getSerializable("DEVICE");
						deviceInfo = device.copy();
						deviceChanged = true;
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (kind == 0 || finishing) {
			super.onBackPressed();
		} else {
			if (exitRequested) {
				super.onBackPressed();
			} else {
				doorbellState = 6;
				exitCounter = 0;
				exitRequested = true;
				if (exitThread == null || exitThread.isAlive() == false) {
					exitThread = new Thread(exitTask);
					exitFlag = false;
					exitThread.start();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (lastOrientation != newConfig.orientation){
			int deviceType = newConfig.orientation;
			updateOrientationLayout();
			lastOrientation = newConfig.orientation;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_user_doorbell_media);

		ready = false;
		exitCounter = 0;
		finishing = false;
		exitRequested = false;
		muted = false;
		sessionReady = false;
		forceMode = getIntent().getIntExtra("FORCEMODE", 0);
		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		// Kept as a separate copy from device. onActivityResult refreshes both together.
		deviceInfo = device.copy();

		widgetController = new DialogManager(this);
		foregroundReceiver = new Receive_Foreground(this, device);
		resultSent = false;

		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_doorbell_media);
		ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_doorbell_media);
		ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_doorbell_media);

		titleLayout = (RelativeLayout) findViewById(R.id.rlayoutTitle_user_doorbell_media);
		titleView = (TextView) findViewById(R.id.txtName_user_doorbell_media);
		videoOpenLayout = (RelativeLayout) findViewById(R.id.rlayoutVideoOpen_user_doorbell_media);
		videoToggle = (ToggleButton) findViewById(R.id.togglebtnVideoOpen_user_doorbell_media);

		mediaFrame = (RelativeLayout) findViewById(R.id.rlayoutMediaFrame_user_doorbell_media);
		// Read here, before any landscape change, so the saved values are the layout's own
		// portrait margins.
		LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) mediaFrame.getLayoutParams();
		if (frameParams != null) {
			portraitTopMargin = frameParams.topMargin;
			portraitBottomMargin = frameParams.bottomMargin;
		}
		mediaLayout = (LinearLayout) findViewById(R.id.llayoutMedia_user_doorbell_media);
		enableToggle = (ToggleButton) findViewById(R.id.togglebtnEnable_user_doorbell_media);
		enableText = (TextView) findViewById(R.id.txtEnable_user_doorbell_media);
		ImageView imgInformation = (ImageView) findViewById(R.id.imgInformation_user_doorbell_media);
		ImageView imgInterception = (ImageView) findViewById(R.id.imgInterception_user_doorbell_media);
		push2TalkView = (ImageView) findViewById(R.id.imgPush2Talk_user_doorbell_media);
		intraToolLayout = (LinearLayout) findViewById(R.id.llayoutIntraTool_user_doorbell_media);
		landscapeToggle = (ToggleButton) findViewById(R.id.togglebtnEnableLand_user_doorbell_media);
		push2TalkLandView = (ImageView) findViewById(R.id.imgPush2TalkLand_user_doorbell_media);

		bottomToolLayout = (LinearLayout) findViewById(R.id.llayoutBottomTool_user_doorbell_media);
		deviceChanged = false;
		if (kind == 2) {
			deviceMode = 2;
		} else {
			String ssid = NetworkUtils.getWifiSsid(getApplicationContext());
			if (kind != 3 && ssid.startsWith("SK-")) {
				deviceMode = 0;
			} else {
				deviceMode = 1;
			}
		}
		if (deviceMode > 0) {
			discovery = new TcpBridge(5999);
			discovery.setListener(dataListener);
		}
		doorbellState = 3;

		deviceStore = new AppSettings(getApplicationContext());
		if (kind == 0) {
			titleView.setText("智慧門鈴1號");
		} else {
			refreshDeviceViews();
		}

		imgBack.setClickable(true);
		imgBack.setOnClickListener(clickListener);
		imgHome.setClickable(true);
		imgHome.setOnClickListener(clickListener);
		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(clickListener);

		enableToggle.setClickable(true);
		enableToggle.setOnClickListener(clickListener);
		landscapeToggle.setClickable(true);
		landscapeToggle.setOnClickListener(clickListener);
		imgInformation.setClickable(true);
		imgInformation.setOnClickListener(clickListener);
		imgInterception.setClickable(true);
		imgInterception.setOnClickListener(clickListener);

		push2TalkView.setOnTouchListener(touchListener);//長按講話 放開關閉
		push2TalkView.setLongClickable(true);
		push2TalkView.setOnLongClickListener(longClickListener);
		push2TalkLandView.setOnTouchListener(touchListener);//長按講話 放開關閉
		push2TalkLandView.setLongClickable(true);
		push2TalkLandView.setOnLongClickListener(longClickListener);

		videoToggle.setOnCheckedChangeListener(checkedListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (deviceStore != null) {
			deviceStore.close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (kind == 0) return;//考量未辨識狀況
		try{
			setWakeLock(false);
		}catch (RuntimeException rexcp){
			rexcp.printStackTrace();
		}
		if (!skipNotify) {
			FrameBlock frame = new FrameBlock();
			NetServiceClient cr = NetServiceClient.getInstance();
			frame.sequence = (byte) 96;
			frame.subtype = (byte) 0x0C;
			Token data = new Token();
			data.header.serialHigh = device.serialHigh;
			data.header.serialLow = device.serialLow;
			data.header.serialType = device.serialType;
			data.header.serialCode = device.serialCode;
			data.kind = (byte) 0x07;
			// copyOf pads with zeros or cuts to exactly 24 bytes. For example, a 12-character
			// address gives 12 bytes followed by 12 zeros.
			data.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(this).getBytes(), 24);
			if (deviceMode == 0) {
				data.tail = 0x01;
			} else if (deviceMode == 1) {
				data.tail = 0x02;
			} else {
				data.tail = 0x00;
			}
			frame.payload = data.toBytes();
			cr.sendData(frame.toBytes());
			data.kind = (byte) 0x05;
			frame.payload = data.toBytes();
			cr.sendData(frame.toBytes());
		}
		// Unchecking runs checkedListener, so the video toggle reads as off on return.
		videoToggle.setChecked(false);
		widgetController.dismissLoading();
		stopSession(RESULT_CANCELED, false);
		unregisterCommands();
		if (rtsp != null && rtsp.isStart()) {
			rtsp.stop();
		}
		rtsp = null;
		NetServiceClient.getInstance().release();
		foregroundReceiver.unregister();
		if (heartbeat != null) {
			heartbeat.stop();
			heartbeat = null;
		}
		widgetController.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult has run by now, so a flag still set means no child result came back.
		if (restartCheck) {
			restartCheck = false;
			if (resultSent) {
				setResult(-77);
				finish();
			} else {
				resultSent = true;
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(device != null ? (int) device.serialLow : 1);
				if (kind != 0) {
					startAudio();
					updateOrientationLayout();
				}
			}
		}
		if (kind == 0) return;//考量未辨識狀況
		skipNotify = false;
		ready = false;
		finishing = false;
		stopRequested = false;
		paused = false;
		sessionReady = false;
		// onPause released the audio; a resume without a stop gets no onStart to restart it.
		if (audioRecord == null) startAudio();
		if (audioQueue == null) audioQueue = new ConcurrentLinkedQueue();
		// The volume ceiling comes from the stored record for this device, looked up by
		// deviceInfo's serials.
		maxVolume = deviceStore.getDevice(deviceInfo.serialHigh, deviceInfo.serialLow).videoStandTime;
		if (videoToggle.isChecked()) {
			volume = 255;
		} else {
			volume = maxVolume;
		}
		exitCounter = 0;
		if (device != null) doorbellState = 3;
		retries = 0;
		foregroundReceiver.register();

		// This local array holds only device.serialLow and shadows the deviceInfo field for the
		// rest of the method.
		long []deviceInfo = {device.serialLow};
		// A forceMode of 2 uses the connect overload with a trailing 1. Every other value uses the
		// default overload.
		if (forceMode == 2) {
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, deviceInfo, dataListener, statusListener, 1);
		} else {
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, deviceInfo, dataListener, statusListener);
		}
		if (exitThread == null || exitThread.isAlive() == false){
			exitThread = new Thread(exitTask);
			exitFlag = false;
			exitThread.start();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// If resultSent is still true, onResume decides after onActivityResult whether it ran since
		// the last start, and if not the screen finishes with -77 instead of reopening.
		if (resultSent) {
			restartCheck = true;
		} else {
			resultSent = true;
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if(device != null){
				// The notification id is serialLow cast to int, or 1 when there is no device,
				// matching the cancel in onResume.
				int deviceKey = (int)device.serialLow;
				manager.cancel(deviceKey);
			}else {
				manager.cancel(1);
			}
			if (kind != 0) {
				startAudio();
				updateOrientationLayout();
			}
		}
	}
}
